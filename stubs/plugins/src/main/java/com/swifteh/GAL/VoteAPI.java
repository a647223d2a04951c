package com.swifteh.GAL;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the GAListener plug-in and its vote API. Its console command records a vote:
 *
 * <pre>
 * vote &lt;player&gt;     one more vote of the player, cast now
 * </pre>
 */
public class VoteAPI extends JavaPlugin {
	private static final Map<String, Integer> totals = new HashMap<String, Integer>();
	private static final Map<String, Long> lastVotes = new HashMap<String, Long>();

	public static int getVoteTotal(Player player) {
		return totals.getOrDefault(player.getName(), 0);
	}

	/**
	 * The time of the player's last vote in milliseconds, 0 before the first.
	 */
	public static long getLastVoteTime(Player player) {
		return lastVotes.getOrDefault(player.getName(), 0L);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length != 1) {
			return false;
		}
		totals.merge(args[0], 1, Integer::sum);
		lastVotes.put(args[0], System.currentTimeMillis());
		sender.sendMessage(args[0] + " has voted");
		return true;
	}
}
