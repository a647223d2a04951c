package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's join event. The stand-in server shows no join messages.
 */
public class PlayerJoinEvent extends PlayerEvent {
	public PlayerJoinEvent(Player player, String joinMessage) {
		super(player);
	}
}
