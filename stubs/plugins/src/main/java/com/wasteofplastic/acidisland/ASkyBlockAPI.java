package com.wasteofplastic.acidisland;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the AcidIsland plug-in and its API. Its console command gives a player an island:
 *
 * <pre>
 * acidisland &lt;player&gt; &lt;level&gt;     the player's island, at this level
 * </pre>
 */
public class ASkyBlockAPI extends JavaPlugin {
	private static ASkyBlockAPI instance;
	private final Map<UUID, Integer> levels = new HashMap<UUID, Integer>();

	public static ASkyBlockAPI getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
	}

	/**
	 * The level of the player's island, 0 without one.
	 */
	public int getIslandLevel(UUID player) {
		return levels.getOrDefault(player, 0);
	}

	public boolean hasIsland(UUID player) {
		return levels.containsKey(player);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		Player player = args.length == 2 ? getServer().getPlayer(args[0]) : null;
		if (player == null) {
			return false;
		}
		levels.put(player.getUniqueId(), Integer.parseInt(args[1]));
		sender.sendMessage(player.getName() + "'s island is at level " + args[1]);
		return true;
	}
}
