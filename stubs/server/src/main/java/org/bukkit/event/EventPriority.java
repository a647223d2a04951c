package org.bukkit.event;

/**
 * Stand-in for Bukkit's listener priorities, in the order they are called.
 */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
