/*
 * One placeholder name and its per-player replacement value.
 */
package me.stst.placeholders;

import org.bukkit.entity.Player;

public interface PlaceholderIn {
	
	public Object getReplacement(Player player);
	public String getPlaceholder();
	
}
