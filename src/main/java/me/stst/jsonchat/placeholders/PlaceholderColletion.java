package me.stst.jsonchat.placeholders;

import java.util.List;

/**
 * Groups placeholders under one category name.
 */
public interface PlaceholderColletion {
	
	/**
	 * 
	 * @return List of the placeholder strings without {}
	 */
	public List<String> getPlaceholders();
	public String getCategory();
	/**
	 * These entries are what gets registered.
	 */
	public List<PlaceholderIn> getReplacer();
}
