package org.bukkit.entity;

/**
 * Stand-in for Bukkit's entity types; players are the only entities of the stand-in server.
 */
public enum EntityType {
	PLAYER
}
