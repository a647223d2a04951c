package org.bukkit.entity;

import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit entity.
 */
public interface Entity extends CommandSender {
	EntityType getType();
}
