package org.bukkit.event;

/**
 * Stand-in for a Bukkit event: the server passes it to every listener method that takes it.
 */
public abstract class Event {
}
