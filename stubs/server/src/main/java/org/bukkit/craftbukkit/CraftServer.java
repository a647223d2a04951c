/*
 * Runs console lines on the main thread while a daemon thread ticks the scheduler every 50 ms.
 * Every entry point that touches players, plug-ins or the scheduler is synchronized on this
 * server, so ticks, console lines and commands never overlap.
 */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the CraftBukkit 1.8 server, run in a folder with plugins/: it loads and enables the
 * plug-in jars there, ticks 20 times a second and reads console lines. A few lines play players:
 *
 * <pre>
 * join &lt;name&gt; [op] [permission ...]   the player joins with these permissions (op: all)
 * chat &lt;name&gt; &lt;line&gt;                  the player types a chat line or a /command
 * hold &lt;name&gt; &lt;material&gt; [amount]     the player holds an item (air: nothing)
 * hit &lt;name&gt; &lt;by&gt;                    the player is hit by another player
 * quit &lt;name&gt;                         the player leaves
 * stop                                disables the plug-ins and exits
 * </pre>
 *
 * Any other line is a command that the console runs. Each message a player receives is printed
 * after the player's name in brackets.
 */
public class CraftServer implements Server {
	private final PluginManager pluginManager = new PluginManager(this);
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final List<World> worlds = Collections.singletonList(() -> "world");
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public void sendMessage(String message) {
			System.out.println(message);
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public String getName() {
			return "CONSOLE";
		}
	};

	public static void main(String[] args) throws IOException, InterruptedException {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		CraftServer server = new CraftServer();
		server.start();
		Thread ticks = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(50);
					server.tick();
				}
			} catch (InterruptedException ex) {
			}
		});
		ticks.setDaemon(true);
		ticks.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.isBlank()) {
					server.command(line.trim());
				}
			} catch (RuntimeException ex) {
				System.out.println("Cannot run '" + line + "': " + ex);
			}
		}
		server.stop();
		System.exit(0);
	}

	/**
	 * Loads and enables the plug-ins in plugins/ under the working folder.
	 */
	public synchronized void start() {
		Bukkit.setServer(this);
		pluginManager.loadPlugins(new File("plugins"));
	}

	public synchronized void stop() {
		pluginManager.disablePlugins();
	}

	public synchronized void tick() {
		scheduler.tick();
	}

	/**
	 * Runs one console line.
	 */
	public synchronized void command(String line) {
		String[] words = line.split(" ");
		CraftPlayer player = words.length > 1 ? players.get(words[1].toLowerCase()) : null;
		if (Arrays.asList("chat", "hold", "hit", "quit").contains(words[0]) && player == null) {
			System.out.println("No player is called " + (words.length > 1 ? words[1] : ""));
			return;
		}
		switch (words[0]) {
		case "join":
			boolean op = words.length > 2 && words[2].equals("op");
			player = new CraftPlayer(words[1], op, new HashSet<String>(Arrays.asList(words).subList(op ? 3 : 2, words.length)), worlds.get(0));
			players.put(words[1].toLowerCase(), player);
			pluginManager.callEvent(new PlayerJoinEvent(player, ChatColor.YELLOW + words[1] + " joined the game"));
			break;
		case "chat":
			String[] chat = line.split(" ", 3);
			chat(player, chat.length > 2 ? chat[2] : "");
			break;
		case "hold":
			player.setItemInHand(new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1));
			break;
		case "hit":
			player.setLastDamageCause(new EntityDamageByEntityEvent(players.get(words[2].toLowerCase())));
			break;
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			players.remove(words[1].toLowerCase());
			player.setOnline(false);
			break;
		default:
			dispatchCommand(console, line);
		}
	}

	/**
	 * Both events are called synchronously on the console thread. Listeners can cancel the event,
	 * but the text that goes on is always the line as typed. Bukkit fires AsyncPlayerChatEvent off
	 * the main thread and sends the event's own message, in its format, to its recipients. It also
	 * dispatches the preprocess event's message.
	 */
	private void chat(CraftPlayer player, String line) {
		if (line.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, line);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				dispatchCommand(player, line.substring(1));
			}
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			System.out.println("<" + player.getName() + "> " + line);
			for (Player online : getOnlinePlayers()) {
				online.sendMessage("<" + player.getName() + "> " + line);
			}
		}
	}

	@Override
	public synchronized boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		JavaPlugin plugin = pluginManager.getCommandOwner(words[0]);
		if (plugin == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			return plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
		} catch (Throwable ex) {
			plugin.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "' in plugin " + plugin.getName(), ex);
			return true;
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	@Override
	public synchronized Player getPlayer(String name) {
		Player found = null;
		for (CraftPlayer player : players.values()) {
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length())) {
				found = player;
			}
		}
		return found;
	}

	@Override
	public synchronized Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<CraftPlayer>(players.values());
	}

	/**
	 * These are fixed in this stub, unlike Bukkit, which reads them from the server's settings.
	 */
	@Override
	public int getMaxPlayers() {
		return 20;
	}

	@Override
	public String getVersion() {
		return "stand-in (MC: 1.8.8)";
	}

	@Override
	public List<World> getWorlds() {
		return worlds;
	}

	@Override
	public String getMotd() {
		return "A Minecraft Server";
	}
}
