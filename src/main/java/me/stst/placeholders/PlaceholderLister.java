/*
 * Prints each category from `getAllPlaceholders` with its names in braces, then the total count of
 * names printed.
 */
package me.stst.placeholders;

import java.util.HashMap;
import java.util.List;

public class PlaceholderLister {
	
	public static void main(String[] args){
		HashMap<String,List<String>> placeholders = new PlaceholderReplacer().getAllPlaceholders();
		int i = 0;
		for(String s : placeholders.keySet()){
			System.out.println(s + ":");
			for(String pl : placeholders.get(s)){
				System.out.println("  {" + pl + "}");
				i++;
			}
		}
		System.out.println(i);
	}
	
}
