/*
 * Static entry point through which other plugins add placeholders to the shared
 * `PlaceholderReplacer`. It returns false on duplicates and on any exception, after printing the
 * stack trace.
 */
package me.stst.placeholders;

import me.stst.jsonchat.Main;

public class PlaceholderAPI {

	/**
	 * `Main.replacer` is read once, when this class initializes; later reassignments of that field
	 * are not seen here.
	 */
	static private PlaceholderReplacer replacer = Main.replacer;
	
	public static boolean addPlaceholder(PlaceholderIn pl){
		try{
			return replacer.addPlaceholder(pl);
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	
	public static boolean addPlaceholderCollection(PlaceholderColletion plc){
		try{
			return replacer.addPlaceholderCollection(plc);
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
	}
	
}
