package org.bukkit.event.entity;

import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's damage event. The plug-in reads only the damager of an
 * EntityDamageByEntityEvent.
 */
public abstract class EntityDamageEvent extends Event {
}
