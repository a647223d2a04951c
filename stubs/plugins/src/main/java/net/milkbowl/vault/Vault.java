package net.milkbowl.vault;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Vault plug-in: it registers itself as the economy and the chat service, in every
 * world alike, and answers from what its console command sets:
 *
 * <pre>
 * vault &lt;player&gt; balance|prefix|suffix|group &lt;value&gt;
 * vault &lt;group&gt; prefix|suffix &lt;value&gt;
 * </pre>
 *
 * A player without a balance has none.
 */
public class Vault extends JavaPlugin implements Economy, Chat {
	private final Map<String, String> values = new HashMap<String, String>();

	@Override
	public void onEnable() {
		getServer().getServicesManager().register(Economy.class, this, this);
		getServer().getServicesManager().register(Chat.class, this, this);
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length < 3) {
			return false;
		}
		values.put(args[0] + " " + args[1], String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
		sender.sendMessage("Vault: " + args[1] + " of " + args[0] + " set");
		return true;
	}

	@Override
	public double getBalance(Player player) {
		return Double.parseDouble(values.getOrDefault(player.getName() + " balance", "0"));
	}

	@Override
	public String getPlayerPrefix(Player player) {
		return values.get(player.getName() + " prefix");
	}

	@Override
	public String getPlayerSuffix(Player player) {
		return values.get(player.getName() + " suffix");
	}

	@Override
	public String getPrimaryGroup(String world, Player player) {
		return values.get(player.getName() + " group");
	}

	@Override
	public String getGroupPrefix(World world, String group) {
		return values.get(group + " prefix");
	}

	@Override
	public String getGroupSuffix(World world, String group) {
		return values.get(group + " suffix");
	}
}
