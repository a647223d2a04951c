package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for a plug-in's plugin.yml: its name, main class, version, the plug-ins it loads after
 * and its commands.
 */
public class PluginDescriptionFile {
	private final Map<?, ?> yaml;

	public PluginDescriptionFile(Map<?, ?> yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		return (String) yaml.get("name");
	}

	public String getMain() {
		return (String) yaml.get("main");
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	public List<String> getSoftDepend() {
		List<String> ret = new ArrayList<String>();
		if (yaml.get("softdepend") instanceof List) {
			for (Object name : (List<?>) yaml.get("softdepend")) {
				ret.add(String.valueOf(name));
			}
		}
		return ret;
	}

	/**
	 * Gives sorted lower-cased command names; Bukkit returns a map from each command to its
	 * properties.
	 */
	public Set<String> getCommands() {
		Set<String> ret = new TreeSet<String>();
		if (yaml.get("commands") instanceof Map) {
			for (Object name : ((Map<?, ?>) yaml.get("commands")).keySet()) {
				ret.add(String.valueOf(name).toLowerCase());
			}
		}
		return ret;
	}
}
