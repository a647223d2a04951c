package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;
import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for CraftBukkit's player: a player of the stand-in server, played from its console. It
 * has the permissions given when it joined (an op has all), holds an item in its first slot,
 * remembers who hit it last, and keeps and prints every message it receives, JSON messages as their
 * JSON. Equal players have the same UUID, which comes from the name, as on a server in offline
 * mode.
 */
public class CraftPlayer implements Player {
	private final String name;
	private final UUID uuid;
	private final boolean op;
	private final Set<String> permissions;
	private final World world;
	private final long joined = System.currentTimeMillis();
	private final EntityPlayer handle = new EntityPlayer();
	private final ItemStack[] contents = new ItemStack[36];
	private final List<String> received = new CopyOnWriteArrayList<String>();
	private boolean online = true;
	private EntityDamageEvent lastDamageCause;
	private final Spigot spigot = new Spigot() {
		@Override
		public String getLocale() {
			return "en_US";
		}

		@Override
		public void sendMessage(BaseComponent... components) {
			receive(ComponentSerializer.toString(components));
		}
	};

	public CraftPlayer(String name, boolean op, Set<String> permissions, World world) {
		this.name = name;
		this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		this.op = op;
		this.permissions = permissions;
		this.world = world;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	/**
	 * Every message this player has received, in order.
	 */
	public List<String> getReceived() {
		return received;
	}

	public void setItemInHand(ItemStack item) {
		contents[0] = item;
	}

	public void setLastDamageCause(EntityDamageEvent lastDamageCause) {
		this.lastDamageCause = lastDamageCause;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	private void receive(String message) {
		received.add(message);
		System.out.println("[" + name + "] " + message);
	}

	@Override
	public void sendMessage(String message) {
		receive(message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public EntityType getType() {
		return EntityType.PLAYER;
	}

	@Override
	public boolean isOnline() {
		return online;
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	@Override
	public boolean isDead() {
		return false;
	}

	@Override
	public boolean isFlying() {
		return false;
	}

	@Override
	public double getHealth() {
		return 20.0;
	}

	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	public float getExp() {
		return 0;
	}

	/**
	 * The experience points from this level to the next, by Minecraft 1.8's rule.
	 */
	@Override
	public int getExpToLevel() {
		int level = getLevel();
		return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
	}

	@Override
	public long getFirstPlayed() {
		return joined;
	}

	@Override
	public long getLastPlayed() {
		return joined;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public Location getBedSpawnLocation() {
		return null;
	}

	@Override
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	@Override
	public ItemStack getItemInHand() {
		return contents[0] == null ? new ItemStack(Material.AIR, 0) : contents[0];
	}

	@Override
	public PlayerInventory getInventory() {
		return () -> contents;
	}

	@Override
	public Spigot spigot() {
		return spigot;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CraftPlayer && ((CraftPlayer) other).uuid.equals(uuid);
	}

	@Override
	public int hashCode() {
		return uuid.hashCode();
	}
}
