package me.stst.jsonchat.placeholders;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements no PlaceholderColletion. Its replacer list stays empty, so it registers no entries.
 */
public class PBungee {
	private List<String> placeholders=new ArrayList<String>();
	private List<PlaceholderIn> replacer=new ArrayList<PlaceholderIn>();
	
	public List<PlaceholderIn> getReplacer(){
		return replacer;
	}
	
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
