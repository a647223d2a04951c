/*
 * Contract for a named category of placeholder resolvers.
 */
package me.stst.placeholders;

import java.util.List;

public interface PlaceholderColletion{
	
	public String getCategory();
	public List<PlaceholderIn> getReplacer();
	public List<String> getPlaceholders();

}
