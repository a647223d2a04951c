package net.milkbowl.vault.chat;

import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's chat service, with only the members that the plug-in calls.
 */
public interface Chat {
	String getPlayerPrefix(Player player);

	String getPlayerSuffix(Player player);

	String getPrimaryGroup(String world, Player player);

	String getGroupPrefix(World world, String group);

	String getGroupSuffix(World world, String group);
}
