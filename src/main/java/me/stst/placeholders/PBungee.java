package me.stst.placeholders;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements no PlaceholderColletion and registers no entries; only the category is reachable from
 * outside.
 */
public class PBungee {
	private List<String> placeholders=new ArrayList<String>();
	
	public String getCategory(){
		return "Bungee";
	}
	/**
	 * Every key, "bungeecount" included, comes back exactly as given.
	 */
	private String getReplacement(String placeholder){
		String ret;
		switch (placeholder.toLowerCase()) {
		case "bungeecount":
			ret=placeholder;
			break;
		default: ret=placeholder;
			break;
		}
		return ret;
	}
	
}
