package me.stst.jsonchat.placeholders;

import me.stst.jsonchat.JSONChatAPI;

import org.bukkit.plugin.Plugin;

/**
 * Holds the replacer of the last plugin that registered anything. Each call overwrites it.
 */
public class PlaceholderAPI {
	private static PlaceholderReplacer replacer = null;

	/**
	 * 
	 * Adds a placeholder to the replacer list
	 * 
	 * @param pl
	 *            -Placeholder to add
	 * @param plugin
	 *            -Plugin which is registering the placeholder
	 * @return True if success; false if fail
	 *
	 */
	public static boolean addPlaceholder(PlaceholderIn pl, Plugin plugin) {
		// Any exception is printed and reported as false rather than passed to the caller.
		replacer = JSONChatAPI.getReplacer(plugin);
		try {
			return replacer.addPlaceholder(pl);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Adds a placeholder collection to the replacer list
	 * 
	 * @param plc Placeholder collection to add
	 * @param plugin Plugin which is registering the placeholder
	 * @return True if success false otherwise 
	 */
	
	public static boolean addPlaceholderCollection(PlaceholderColletion plc, Plugin plugin) {
		// If the collection stops on a duplicate, the entries before it stay registered.
		replacer=JSONChatAPI.getReplacer(plugin);
		try{
			return replacer.addPlaceholderCollection(plc);
		}	catch (Exception ex){
			ex.printStackTrace();
		}
		return false;
		
	}
}
