package me.stst.voteparty;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the VoteParty plug-in. Its console command sets the party's figures and a player's
 * rewards:
 *
 * <pre>
 * voteparty needed|total|max|countdown|given &lt;number&gt;
 * voteparty &lt;player&gt; votes|party|onvote|noluck &lt;number&gt;
 * </pre>
 */
public class Main extends JavaPlugin {
	private static final SettingsProvider settings = new SettingsProvider();

	public static SettingsProvider getSettingsProvider() {
		return settings;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length == 2) {
			settings.values.put(args[0], Integer.parseInt(args[1]));
		} else if (args.length == 3 && getServer().getPlayer(args[0]) != null) {
			Player player = getServer().getPlayer(args[0]);
			settings.getStats().computeIfAbsent(player, stats -> new Stats()).values.put(args[1], Integer.parseInt(args[2]));
		} else {
			return false;
		}
		sender.sendMessage("VoteParty: " + String.join(" ", args));
		return true;
	}
}
