package org.bukkit.plugin;

import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Stand-in for a Bukkit plug-in, with only the members that the plug-in calls.
 */
public interface Plugin {
	String getName();

	PluginDescriptionFile getDescription();

	boolean isEnabled();

	Server getServer();

	Logger getLogger();

	FileConfiguration getConfig();
}
