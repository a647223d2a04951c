/*
 * Serves server-wide Bukkit values as named placeholders. The constructor registers seven entries,
 * each pairing a lowercase name with a lookup that runs only when called, so no value is cached.
 * The deprecated getReplacement repeats the same lookups as a string switch, so a new placeholder
 * must be added in both places for the two paths to agree.
 */
package me.stst.jsonchat.placeholders;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.stst.jsonchat.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PBukkit implements PlaceholderColletion{

	/**
	 * Filled once by the constructor, and that registration order is the order getPlaceholders
	 * reports.
	 */
	private List<PlaceholderIn> replacer=new ArrayList<PlaceholderIn>();
	
	public PBukkit() {
		PlaceholderIn maxplayers=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return Bukkit.getMaxPlayers();
			}
			@Override
			public String getPlaceholder() {
				return "maxplayers";
			}
		};
		replacer.add(maxplayers);
		
		
		PlaceholderIn bukkitversion=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return Bukkit.getVersion();
			}
			@Override
			public String getPlaceholder() {
				return "bukkitversion";
			}
		};
		replacer.add(bukkitversion);
		
		
		PlaceholderIn worldscount=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return Bukkit.getWorlds().size();
			}
			@Override
			public String getPlaceholder() {
				return "worldscount";
			}
		};
		replacer.add(worldscount);
		
		
		PlaceholderIn servermotd=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return Bukkit.getMotd();
			}
			@Override
			public String getPlaceholder() {
				return "servermotd";
			}
		};
		replacer.add(servermotd);
		

		PlaceholderIn pluginscount=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return Bukkit.getPluginManager().getPlugins().length;
			}
			@Override
			public String getPlaceholder() {
				return "pluginscount";
			}
		};
		replacer.add(pluginscount);
		
		PlaceholderIn time=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Uses the date format shared through Main, so changing that format changes this
				// placeholder's output too.
				return Main.getDateformat().format(new Date());
			}
			@Override
			public String getPlaceholder() {
				return "time";
			}
		};
		replacer.add(time);
		
		PlaceholderIn onlineplayers=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return Bukkit.getOnlinePlayers().size();
			}
			@Override
			public String getPlaceholder() {
				return "onlineplayers";
			}
		};
		replacer.add(onlineplayers);
		
	}
	
	
	@Override
	public String getCategory() {
		return "Bukkit";
	}
	@Override
	public List<String> getPlaceholders() {
		List<String> pl=new ArrayList<String>();
		// A new list is built on every call, so editing the result does not touch the registered
		// entries.
		for(PlaceholderIn re:replacer){
			pl.add(re.getPlaceholder());
		}
		return pl;
	}
	@Override
	public List<PlaceholderIn> getReplacer() {
		// Returns the field itself, not a copy, so a caller adding or removing entries changes
		// what this collection exposes.
		return replacer;
	}
	@SuppressWarnings("deprecation")
	@Deprecated
	public String getReplacement(String placeholder, Player player) {
		String ret;
		// Matching ignores case, for example "MaxPlayers" lowers to "maxplayers" and returns the
		// player limit as text.
		switch (placeholder.toLowerCase()) {
		case "maxplayers":
			ret=Integer.toString(Bukkit.getMaxPlayers());
			break;
		case "bukkitversion":
			ret=Bukkit.getVersion();
			break;
		case "worldscount":
			ret=Integer.toString(Bukkit.getWorlds().size());
			break;
		case "servermotd":
			ret=Bukkit.getMotd();
			break;
		case "pluginscount":
			ret=Integer.toString(Bukkit.getPluginManager().getPlugins().length);
			break;
		case "time":
			ret=Main.getDateformat().format(new Date());
			break;
		case "onlineplayers":
			ret=Integer.toString(Bukkit.getOnlinePlayers().size());
			break;
		// Unknown names come back unchanged in their original case, for example "Foo" stays "Foo".
		default: ret=placeholder;
			break;
		}

		return ret;
	}

}
