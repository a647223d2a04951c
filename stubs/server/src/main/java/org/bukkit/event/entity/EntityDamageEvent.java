package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's damage event, of which the plug-in reads the damaged entity. Nothing in the
 * stand-in server deals damage, so it makes none.
 */
public abstract class EntityDamageEvent extends Event {
	public abstract Entity getEntity();

	public EntityType getEntityType() {
		return getEntity().getType();
	}
}
