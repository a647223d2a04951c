package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit 1.8 server interface, with only the members that the plug-in calls.
 */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	ServicesManager getServicesManager();

	boolean dispatchCommand(CommandSender sender, String commandLine);

	/**
	 * The online player whose name is the shortest that starts with the given one, ignoring case.
	 */
	Player getPlayer(String name);

	Collection<? extends Player> getOnlinePlayers();

	int getMaxPlayers();

	String getVersion();

	List<World> getWorlds();

	String getMotd();
}
