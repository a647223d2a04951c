package org.bukkit;

/**
 * Stand-in for a Bukkit world, of which the plug-in reads the name alone.
 */
public interface World {
	String getName();
}
