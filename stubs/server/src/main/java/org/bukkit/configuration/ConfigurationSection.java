package org.bukkit.configuration;

import java.util.Set;

/**
 * Stand-in for a section of a Bukkit configuration, of which the plug-in reads the keys.
 */
public class ConfigurationSection {
	private final Set<String> keys;

	public ConfigurationSection(Set<String> keys) {
		this.keys = keys;
	}

	/**
	 * The keys directly under this section; the plug-in asks for no deeper ones.
	 */
	public Set<String> getKeys(boolean deep) {
		return keys;
	}
}
