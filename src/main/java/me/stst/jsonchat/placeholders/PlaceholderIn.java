package me.stst.jsonchat.placeholders;

import org.bukkit.entity.Player;

/**
 * Implement this once for each placeholder name.
 */
public interface PlaceholderIn {
	/**
	 * 
	 * @param player
	 *            Player to get the replacement for
	 * @return Replacement object for this placeholder
	 */
	public Object getReplacement(Player player);

	/**
	 * 
	 * @return Placeholder as String without {}
	 */
	public String getPlaceholder();
}
