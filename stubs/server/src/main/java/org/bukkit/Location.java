package org.bukkit;

/**
 * Stand-in for a Bukkit location, of which the plug-in reads the world and the block coordinates.
 * The stand-in server has no beds, so it makes none.
 */
public interface Location {
	World getWorld();

	int getBlockX();

	int getBlockY();

	int getBlockZ();
}
