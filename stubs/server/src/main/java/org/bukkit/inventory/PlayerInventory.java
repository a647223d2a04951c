package org.bukkit.inventory;

/**
 * Stand-in for a player's inventory; an empty slot holds null.
 */
public interface PlayerInventory {
	ItemStack[] getContents();
}
