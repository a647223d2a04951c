package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's economy service, with only the members that the plug-in calls.
 */
public interface Economy {
	double getBalance(Player player);
}
