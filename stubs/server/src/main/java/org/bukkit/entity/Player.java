package org.bukkit.entity;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Bukkit/Spigot 1.8 player, with only the members that the plug-in calls.
 */
public interface Player extends Entity {
	boolean isOnline();

	UUID getUniqueId();

	boolean isOp();

	boolean isDead();

	boolean isFlying();

	double getHealth();

	int getLevel();

	float getExp();

	int getExpToLevel();

	long getFirstPlayed();

	long getLastPlayed();

	World getWorld();

	/**
	 * Null while the player has slept in no bed.
	 */
	Location getBedSpawnLocation();

	/**
	 * Null while nothing has damaged the player.
	 */
	EntityDamageEvent getLastDamageCause();

	ItemStack getItemInHand();

	PlayerInventory getInventory();

	Spigot spigot();

	/**
	 * Spigot's additions to the player.
	 */
	abstract class Spigot {
		public abstract String getLocale();

		public abstract void sendMessage(BaseComponent... components);
	}
}
