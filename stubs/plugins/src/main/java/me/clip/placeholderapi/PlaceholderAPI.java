package me.clip.placeholderapi;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the PlaceholderAPI plug-in: it replaces each %name% that its console command
 * has set, for every player alike:
 *
 * <pre>
 * papi &lt;name&gt; &lt;value&gt;
 * </pre>
 */
public class PlaceholderAPI extends JavaPlugin {
	private static final Map<String, String> values = new HashMap<String, String>();

	public static String setPlaceholders(Player player, String text) {
		for (Map.Entry<String, String> value : values.entrySet()) {
			text = text.replace("%" + value.getKey() + "%", value.getValue());
		}
		return text;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length < 2) {
			return false;
		}
		values.put(args[0], String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
		sender.sendMessage("PlaceholderAPI: %" + args[0] + "% set");
		return true;
	}
}
