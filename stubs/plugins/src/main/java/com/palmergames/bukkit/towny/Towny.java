package com.palmergames.bukkit.towny;

import com.palmergames.bukkit.towny.object.TownBlock;
import com.palmergames.bukkit.towny.object.TownyUniverse;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Towny plug-in. Its console command sets the towns and their residents:
 *
 * <pre>
 * towny resident &lt;player&gt; &lt;town&gt;          the player lives in the town
 * towny town &lt;town&gt; &lt;key&gt; &lt;value&gt;         public, open, capital, upkeep: true or false;
 *                                         plottax, embassyplottax, commercialplottax,
 *                                         balance: a figure; mayor: a resident
 * towny town &lt;town&gt; home|claim &lt;x&gt; &lt;z&gt;    the home block, or one more town block
 * </pre>
 */
public class Towny extends JavaPlugin {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		TownyUniverse data = TownyUniverse.getDataSource();
		if (args.length == 3 && args[0].equals("resident")) {
			data.addResident(args[1], args[2]);
		} else if (args.length == 4 && args[0].equals("town")) {
			data.getTown(args[1]).set(args[2], args[3]);
		} else if (args.length == 5 && args[0].equals("town")) {
			data.getTown(args[1]).claim(new TownBlock(Integer.parseInt(args[3]), Integer.parseInt(args[4])), args[2].equals("home"));
		} else {
			return false;
		}
		sender.sendMessage("Towny: " + String.join(" ", args));
		return true;
	}
}
