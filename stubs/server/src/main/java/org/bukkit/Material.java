package org.bukkit;

/**
 * Stand-in for Bukkit's materials: air and a few items a player of the stand-in server can hold.
 */
public enum Material {
	AIR, STONE, DIRT, COBBLESTONE, WOOD, APPLE, BREAD, IRON_INGOT, GOLD_INGOT, DIAMOND, DIAMOND_SWORD
}
