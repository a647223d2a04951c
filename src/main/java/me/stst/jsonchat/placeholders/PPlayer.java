/*
 * Supplies per-player placeholders under the "Player" category, each computed on demand from the
 * Player handed to it. The constructor fills replacer with anonymous PlaceholderIn entries, each
 * pairing a fixed lowercase key with code that reads live state from that Player. getPlaceholders
 * derives the key list from replacer, and getReplacer exposes the entries themselves. The
 * deprecated getReplacement(String, Player) repeats the same lookups through a case-insensitive
 * switch, turning each value into text and falling back to the key for unknown keys or null
 * results. getLastDamager is shared by both paths for the two last-damage keys.
 */
package me.stst.jsonchat.placeholders;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import me.stst.jsonchat.Main;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class PPlayer implements PlaceholderColletion{
	/**
	 * Filled once by the constructor, in registration order. Every key here also has a matching
	 * case in the string-based getReplacement, so a new entry needs a case there too if that path
	 * should resolve it.
	 */
	private List<PlaceholderIn> replacer=new ArrayList<PlaceholderIn>();
	
	/**
	 * Registers 23 entries. Primitive results are autoboxed into the Object return, so callers get
	 * Integer, Float, Double, Long or Boolean values.
	 */
	public PPlayer() {
		PlaceholderIn xp=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Progress toward the next level as a fraction from 0.0 to 1.0, not a point total.
				return player.getExp();
			}
			@Override
			public String getPlaceholder() {
				return "xp";
			}
		};
		replacer.add(xp);
		
		
		PlaceholderIn xp_lvl=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Points still needed to reach the next level, not the current level.
				return player.getExpToLevel();
			}
			@Override
			public String getPlaceholder() {
				return "xp_lvl";
			}
		};
		replacer.add(xp_lvl);
		
		PlaceholderIn level=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// The current level itself, unlike xp_lvl, which reports the points still missing.
				return player.getLevel();
			}
			@Override
			public String getPlaceholder() {
				return "level";
			}
		};
		replacer.add(level);
		
		
		PlaceholderIn locale=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Reached through player.spigot(), so this entry needs the Spigot API, not plain
				// Bukkit.
				return player.spigot().getLocale();
			}
			@Override
			public String getPlaceholder() {
				return "locale";
			}
		};
		replacer.add(locale);
		
		
		PlaceholderIn lastdamage_entitytype=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Gives the damager's EntityType constant name, or null when the last damage came
				// from no entity.
				return getLastDamager(player).map(damager -> damager.getType().name()).orElse(null);
			}
			@Override
			public String getPlaceholder() {
				return "lastdamage_entitytype";
			}
			
		};
		replacer.add(lastdamage_entitytype);
		
		
		PlaceholderIn lastdamage_opponent_name=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Same lookup as above, but gives the damager's name instead of its type.
				return getLastDamager(player).map(damager -> damager.getName()).orElse(null);
			}
			@Override
			public String getPlaceholder() {
				return "lastdamage_opponent_name";
			}
		};
		replacer.add(lastdamage_opponent_name);
		
		
		// The covariant String return narrows PlaceholderIn's Object. The method parameter shadows
		// this local, so player.getName() reads the argument.
		PlaceholderIn player=new PlaceholderIn() {
			@Override
			public String getReplacement(Player player) {
				return player.getName();
			}
			@Override
			public String getPlaceholder() {
				return "player";
			}
		};
		replacer.add(player);

		
		PlaceholderIn bed_x=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// getBlockX floors the coordinate to a block index, so an x of -0.5 yields -1.
				return player.getBedSpawnLocation().getBlockX();
			}
			@Override
			public String getPlaceholder() {
				return "bed_x";
			}
		};
		replacer.add(bed_x);
		

		PlaceholderIn bed_y=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return player.getBedSpawnLocation().getBlockY();
			}
			@Override
			public String getPlaceholder() {
				return "bed_y";
			}
		};
		replacer.add(bed_y);
		
		PlaceholderIn bed_z=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return player.getBedSpawnLocation().getBlockZ();
			}
			@Override
			public String getPlaceholder() {
				return "bed_z";
			}
		};
		replacer.add(bed_z);
		
		PlaceholderIn isflying=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Autoboxed to Boolean.
				return player.isFlying();
			}
			@Override
			public String getPlaceholder() {
				return "isflying";
			}
		};
		replacer.add(isflying);
		
		
		PlaceholderIn itemslotsused=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				int i=0;
				// Empty slots may be null or AIR, and both are skipped. With 36 slots holding 4
				// stacks, 3 AIR entries and 29 nulls, the count is 4.
				for(ItemStack item:player.getInventory().getContents()){
					if(item!=null)
						if(!item.getType().equals(Material.AIR))
							i++;
				}
				return i;
			}
			@Override
			public String getPlaceholder() {
				return "itemslotsused";
			}
		};
		replacer.add(itemslotsused);
		
		
		PlaceholderIn playeruuid=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// The standard 36-character hyphenated UUID form.
				return player.getUniqueId().toString();
			}
			@Override
			public String getPlaceholder() {
				return "playeruuid";
			}
		};
		replacer.add(playeruuid);
		
		
		PlaceholderIn isop=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return player.isOp();
			}
			@Override
			public String getPlaceholder() {
				return "isop";
			}
		};
		replacer.add(isop);
		
		
		PlaceholderIn isdead=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return player.isDead();
			}
			@Override
			public String getPlaceholder() {
				return "isdead";
			}
		};
		replacer.add(isdead);

		
		PlaceholderIn bed_world_name=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Names the world that holds the bed spawn, which can differ from the player's
				// current world.
				return player.getBedSpawnLocation().getWorld().getName();
			}
			@Override
			public String getPlaceholder() {
				return "bed_world_name";
			}
		};
		replacer.add(bed_world_name);
		
		
		PlaceholderIn lastplayed_formatted=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Formats the epoch-millisecond value; the lastplayed entry returns the raw long.
				return Main.getDateformat().format(player.getLastPlayed());
			}
			@Override
			public String getPlaceholder() {
				return "lastplayed_formatted";
			}
		};
		replacer.add(lastplayed_formatted);
		
		
		PlaceholderIn lastplayed=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Raw epoch milliseconds as a Long.
				return player.getLastPlayed();
			}
			@Override
			public String getPlaceholder() {
				return "lastplayed";
			}
		};
		replacer.add(lastplayed);
		
		
		PlaceholderIn health=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// The health value as a Double, for example 20.0.
				return player.getHealth();
			}
			@Override
			public String getPlaceholder() {
				return "health";
			}
		};
		replacer.add(health);
		
		
		PlaceholderIn world=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// The world the player is in now.
				return player.getWorld().getName();
			}
			@Override
			public String getPlaceholder() {
				return "world";
			}
		};
		replacer.add(world);
		
		
		PlaceholderIn ping=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Casts to the v1_8_R3 CraftPlayer to read the server handle's ping field. Any
				// other Player implementation throws ClassCastException, and the import ties this
				// class to that server build.
				return ((CraftPlayer)player).getHandle().ping;
			}
			@Override
			public String getPlaceholder() {
				return "ping";
			}
		};
		replacer.add(ping);
		
		
		PlaceholderIn firstplayed_formatted=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Same formatting as lastplayed_formatted, applied to the first-join time.
				return Main.getDateformat().format(player.getFirstPlayed());
			}
			@Override
			public String getPlaceholder() {
				return "firstplayed_formatted";
			}
		};
		replacer.add(firstplayed_formatted);
		
		
		PlaceholderIn firstplayed=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Raw epoch milliseconds, the unformatted twin of firstplayed_formatted.
				return player.getFirstPlayed();
			}
			@Override
			public String getPlaceholder() {
				return "firstplayed";
			}
		};
		replacer.add(firstplayed);
		
	
		
	}
	/**
	 * The entity that damaged the player last, empty when the last damage came from no entity.
	 */
	private static Optional<Entity> getLastDamager(Player player) {
		// Can be null when no damage has been recorded.
		EntityDamageEvent cause = player.getLastDamageCause();
		// instanceof is false for null, so a missing cause and a non-entity cause such as a fall
		// both give Optional.empty() without a separate null check.
		return cause instanceof EntityDamageByEntityEvent ? Optional.of(((EntityDamageByEntityEvent) cause).getDamager()) : Optional.empty();
	}
	/**
	 * Returns the backing list itself, so callers that add to it change what gets replaced.
	 */
	@Override
	public List<PlaceholderIn> getReplacer() {
		return replacer;
	}
	@Override
	public String getCategory() {
		return "Player";
	}
	@Override
	public List<String> getPlaceholders() {
		// A fresh copy on each call, so changing it leaves replacer untouched.
		List<String> pl=new ArrayList<String>();
		for(PlaceholderIn re:replacer){
			pl.add(re.getPlaceholder());
		}
		return pl;
	}
	/**
	 * String-based lookup that repeats each entry's logic and converts the result to text.
	 */
	@SuppressWarnings("deprecation")
	@Deprecated
	public String getReplacement(String placeholder, Player player) {
		String ret;
		// Only the input is lowercased, which works because every case label is lowercase. "XP"
		// and "xp" both reach the first case.
		switch (placeholder.toLowerCase()) {
		case "xp":
			// A fraction such as 0.5 renders as "0.5".
			ret=Float.toString(player.getExp());
			break;
		case "xp_lvl":
			// Float.toString widens the int: 7 needed points render as "7.0".
			ret=Float.toString(player.getExpToLevel());
			break;
		case "level":
			// Unlike xp_lvl, this keeps an int rendering, so level 7 prints "7".
			ret=Integer.toString(player.getLevel());
			break;
		case "locale":
			ret=player.spigot().getLocale();
			break;
		case "lastdamage_entitytype":
			// Null for a non-entity cause, which the fallback below turns into the key.
			ret=getLastDamager(player).map(damager -> damager.getType().name()).orElse(null);
			break;
		case "lastdamage_opponent_name":
			ret=getLastDamager(player).map(damager -> damager.getName()).orElse(null);
			break;
		case "player":
			ret=player.getName();
			break;
		case "bed_x":
			ret=Integer.toString(player.getBedSpawnLocation().getBlockX());
			break;
		case "bed_y":
			ret=Integer.toString(player.getBedSpawnLocation().getBlockY());
			break;
		case "bed_z":
			ret=Integer.toString(player.getBedSpawnLocation().getBlockZ());
			break;
		case "isflying":
			// Renders "true" or "false".
			ret=Boolean.toString(player.isFlying());
			break;
		case "itemslotsused":
			// Uses the same counting rule as the itemslotsused entry.
			int i=0;
			for(ItemStack item:player.getInventory().getContents()){
				if(item!=null)
					if(!item.getType().equals(Material.AIR))
						i++;
			}
			ret=Integer.toString(i);
			break;
		case "playeruuid":
			// Same text as the playeruuid entry.
			ret=player.getUniqueId().toString();
			break;
		case "isop":
			ret=Boolean.toString(player.isOp());
			break;
		case "isdead":
			ret=Boolean.toString(player.isDead());
			break;
		case "bed_world_name":
			ret=player.getBedSpawnLocation().getWorld().getName();
			break;
		case "lastplayed_formatted":
			ret=Main.getDateformat().format(player.getLastPlayed());
			break;
		case "lastplayed":
			// Digits of the epoch-millisecond value, with no formatting.
			ret=Long.toString(player.getLastPlayed());
			break;
		case "health":
			// Double.toString always shows a decimal, so 20 health becomes "20.0".
			ret=Double.toString(player.getHealth());
			break;
		case "world":
			ret=player.getWorld().getName();
			break;
		case "ping":
			// The same CraftPlayer cast as the ping entry, so the same server-build requirement
			// applies.
			ret=Integer.toString(((CraftPlayer)player).getHandle().ping);
			break;
		case "firstplayed_formatted":
			ret=Main.getDateformat().format(player.getFirstPlayed());
			break;
		case "firstplayed":
			// Digits of the epoch-millisecond value, the text form of the firstplayed entry.
			ret=Long.toString(player.getFirstPlayed());
			break;
		// Unknown keys are echoed back unchanged.
		default: ret=placeholder;
			break;
		}
		// A null result, such as a missing locale, falls back to the key as passed in.
		if(ret==null){
			ret=placeholder;
		}
		return ret;
	}
	
}
