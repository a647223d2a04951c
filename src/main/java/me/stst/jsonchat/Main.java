/*
 * Runs a Bukkit chat plugin whose state lives in static fields shared with the listeners and Util.
 * onEnable makes sure a companion plugin is loaded, registers listeners, fills config defaults and
 * reads settings through Util.getValuesConf; it then starts a database sync when MySQL is on and
 * may open a TCP client. onCommand handles jsonchat, msg/pm, r, status and socialspy, reading and
 * writing the shared maps of reply targets, player info, socialspy flags and message templates.
 * Private messages are built as two FancyMessages from the Format chosen for each player and then
 * copied to socialspy viewers.
 */
package me.stst.jsonchat;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.stst.jsonchat.fanciful.FancyMessage;
import me.stst.jsonchat.tcp.Client;
import me.stst.jsonchat.placeholders.PlaceholderReplacer;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; every field is static and protected, so classes in this package read and
 * change it directly, while the static accessors at the end serve code in other packages.
 */
public class Main extends JavaPlugin {
	
	protected static String defaultstatus = "not set";
	/**
	 * Colored tag put in front of almost every reply this class sends.
	 */
	protected static String prefix = ChatColor.DARK_GRAY + "[" + ChatColor.GREEN + "JSONChat" + ChatColor.DARK_GRAY + "] ";
	protected static Chat chat;
	/**
	 * Candidate formats; Util.getBestFormat picks one per player from this list for private
	 * messages and socialspy lines.
	 */
	protected static List<Format> formats;
	
	/**
	 * Maps each blocked word to its replacement; censurelist prints it in the order of
	 * censureWords.
	 */
	protected static HashMap<String, String> censureDatabase;
	protected static List<String> censureWords;
	protected static boolean debug = false;
	
	/**
	 * Reply targets: the key is a player who can use /r, the value is who that reply goes to; /msg
	 * stores recipient to sender, and /r stores the target back to the replier.
	 */
	protected static HashMap<Player, Player> replydb = new HashMap<Player, Player>();
	/**
	 * Reply templates looked up by key, such as "noperm", "fewargs", "notonline", "stat" and
	 * "statset"; several go through Util.placeholderReplace first.
	 */
	protected static HashMap<String, String> messagesdb = new HashMap<String, String>();
	/**
	 * Socialspy line pieces under the keys "first", "seperator" and "end", placed around the two
	 * player parts in doSocialSpy.
	 */
	protected static HashMap<String, String> msgformatdb = new HashMap<String, String>();
	/**
	 * Per-player status and counters; the commands call statusdb.get(player) without a null check,
	 * so online players are expected to have an entry.
	 */
	protected static HashMap<Player, PlayerInfo> statusdb = new HashMap<Player, PlayerInfo>();
	/**
	 * Socialspy switch per player; a player with no entry is treated as off by sendSocialSpy.
	 */
	protected static HashMap<Player, Boolean> socialspydb = new HashMap<Player, Boolean>();
	protected static HashMap<String, JsonPlaceholder> customplaceholdersdb = new HashMap<String, JsonPlaceholder>();
	protected static HashMap<String, Message> jsonmsgsdb = new HashMap<String, Message>();
	
	/**
	 * Status length cap; a status that reaches this length is cut to its first maxstatlen
	 * characters.
	 */
	protected static Integer maxstatlen = 16;
	/**
	 * When false, /status only answers with the "statnen" message.
	 */
	protected static boolean staten = true;
	protected static Economy econ = null;
	protected static DateFormat dateformat;
	protected static PlaceholderReplacer replacer;
	
	/**
	 * Chat log file, named with the time the plugin was enabled.
	 */
	protected static File log;
	
	/**
	 * Connection and statement used for per-player status rows when mysqlen is true; both are
	 * closed in onDisable.
	 */
	protected static Connection mysqlcon;
	protected static Statement mysqlsta;
	protected static boolean mysqlen;
	
	protected static boolean papien;
	protected static boolean mvpapien;
	
	/**
	 * TCP client, created in onEnable only when Client.enabled is set; it stays null if creating
	 * it fails.
	 */
	protected static Client client;
	protected static boolean isClient;
	protected static String clientUUID;
	
	public void onEnable(){
		// If ActionAPI is not running, the jar bundled in this plugin's classpath is copied into
		// plugins/, then loaded and enabled. Any failure disables this plugin and returns early,
		// so no listeners or tasks get registered.
		if (!getServer().getPluginManager().isPluginEnabled("ActionAPI")){
			getLogger().info("Coping ActionAPI to plugins folder");
			URL input = this.getClass().getResource("/ActionAPI.jar");
			try {
				
				File file = new File("plugins/ActionAPI.jar");
				FileUtils.copyURLToFile(input, file);
				getLogger().info("Loading ActionAPI.jar");
				Plugin actionAPI = Bukkit.getPluginManager().loadPlugin(file);
				Bukkit.getPluginManager().enablePlugin(actionAPI);
				
			} catch (Exception e1) {
				e1.printStackTrace();
				getLogger().info("Error while loading/coping ActionAPI");
				getServer().getPluginManager().disablePlugin(this);
				return;
			}
		}
		
		// Listener registration; ChatListener and CommandListener get this instance, and the other
		// two need none.
		getServer().getPluginManager().registerEvents(new ChatListener(this), this);
		getServer().getPluginManager().registerEvents(new QuitListener(), this);
		getServer().getPluginManager().registerEvents(new JoinListener(), this);
		getServer().getPluginManager().registerEvents(new CommandListener(this), this);
		// ConfDefs adds default values; copyDefaults(true) then makes saveConfig write any missing
		// keys to the config file.
		ConfDefs confDefs = new ConfDefs(this);
		confDefs.confDefaults();
		
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		
		// runTask runs on the first server tick, after every plugin has enabled, so Vault chat and
		// economy providers registered by other plugins can be found then.
		getServer().getScheduler().runTask(this, () -> {
			if (getServer().getPluginManager().isPluginEnabled("Vault")){
				setupChat();
				setupEconomy();
			}
		});
		
		// Loads config values into the static fields; mysqlen must be set here before the sync
		// check below reads it.
		Util.getValuesConf(this);
		
		try{
			// The file name uses day.month.year_hour-minute-second, so each enable writes to a new
			// ChatLog file under plugins/JSONChat.
			DateFormat dat = new SimpleDateFormat("dd.MM.yyyy_HH-mm-ss");  
			log = new File("plugins/JSONChat/ChatLog_" + dat.format(new Date()) + ".txt");
		}catch(Exception ex){
			getLogger().info("Error while creating the log file");
			ex.printStackTrace();
		}
		
		if(mysqlen){
			// Util.doSync runs on the main thread every 100 ticks (about five seconds at 20 ticks
			// per second), starting 100 ticks after enable.
			getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
				
				@Override
				public void run() {
					Util.doSync();
				}
			}, 100L, 100L);
			
		}
		
		// Players already online, for example after a plugin reload, get no real join event, so
		// the join handler is fed a made-up event for each of them to create their per-player
		// entries.
		for(Player p : Bukkit.getOnlinePlayers()){
			JoinListener jl = new JoinListener();
			jl.onJoin(new PlayerJoinEvent(p, ChatColor.YELLOW + p.getName() + " joined the game"));
		}
		
		isClient = getConfig().getBoolean("Client.enabled");
		if(isClient){
			try{
				// Client.host is split at its first colon, so "localhost:1234" gives host
				// "localhost" and port 1234. A value without a colon or with a non-numeric port
				// throws, and the catch only logs a warning, leaving client null.
				String host = getConfig().getString("Client.host");
				client = new Client(host.substring(0, host.indexOf(':')), Integer.parseInt(host.substring(host.indexOf(':') + 1)), getConfig().getString("Client.name"), getConfig().getString("Client.password"), getConfig().getLong("Client.reconnect_delay"));
			}catch(Exception ex){
				getLogger().warning("Error while creating client: " + ex.getMessage());
			}
		}
	}

	public void onDisable(){
		// Statement is closed before its connection; an SQLException is swallowed so the client
		// shutdown below still runs.
		try{
			if(mysqlen){
				mysqlsta.close();
				mysqlcon.close();
			}
		}catch(SQLException e){
		}
		// client is null when creating it failed in onEnable, hence the extra check.
		if(isClient && client != null){
			client.stop();
		}
	}
	
	/**
	 * Stores Vault's economy provider in econ when one is registered; returns whether econ is set,
	 * and false on any exception.
	 */
	private boolean setupEconomy() {
        try{
			RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.economy.Economy.class);
	        if (economyProvider != null) {
	            econ = economyProvider.getProvider();
	        }
	
	        return (econ != null);
        }catch(Exception ex){
        	return false;
        }
    }
	
    /**
     * Same lookup as setupEconomy, for Vault's chat provider, stored in chat.
     */
    private boolean setupChat(){
    	try{
	        RegisteredServiceProvider<Chat> chatProvider = Bukkit.getServer().getServicesManager().getRegistration(net.milkbowl.vault.chat.Chat.class);
	        if (chatProvider != null) {
	            chat = chatProvider.getProvider();
	        }
	
	        return (chat != null);
    	}catch(Exception ex){
    		return false;
    	}
    }
    
    /**
     * Dispatches on the command name and returns true for each command it knows, even on bad
     * input, so Bukkit prints no usage text. It returns false only for an unknown command name or
     * for /r from the console.
     */
    @SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
    	
    	Player p;
		if(command.getName().equalsIgnoreCase("jsonchat")){
			if(args.length==0){
				sender.sendMessage(prefix + ChatColor.GRAY + "JSONChat Version " + getDescription().getVersion() + " by exampledev");
			}
    		// The first argument selects the subcommand, matched case-insensitively.
    		if(args.length >= 1){
    			switch(args[0].toLowerCase()){
    			case "reload":
    				if(sender.hasPermission("jsonchat.reload")){
    					// Reload order: re-read the config, re-read the values, then cancel every
    					// task of this plugin so the old sync task stops before a new one is
    					// scheduled below.
    					reloadConfig();
    					Util.getValuesConf(this);
    					getServer().getScheduler().cancelTasks(this);
    					if(mysqlen){
    						for(Player players : Bukkit.getOnlinePlayers()){                                              
    							try {                                                                                       
    								// Reloads each online player's row by UUID from the JSONChat
    								// table into a fresh PlayerInfo; an SQLException for one
    								// player is printed, and the loop moves on to the next player.
    								ResultSet rs = mysqlsta.executeQuery("SELECT * FROM JSONChat WHERE UUID = '" + players.getUniqueId().toString() + "';");  
    								rs.next();
    								// Stored statuses hold backticks where the text had
    								// apostrophes; they are turned back into single quotes here.
    								String status = rs.getString("status").replaceAll("`", "'");
    	    						long msgsent = rs.getLong("messages_sent");
    	    						long pmssent = rs.getLong("pms_sent"); 
    	    						PlayerInfo playerInfo = new PlayerInfo(status, msgsent, pmssent);
    	    						statusdb.put(players, playerInfo);
    	    						rs.close();
    							} catch(SQLException ex){
    								ex.printStackTrace();
    							}
    						}
    						getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
    							@Override
    							public void run() {
    								Util.doSync();
    							}
    						}, 100L, 100L);
    					}
    					sender.sendMessage(prefix + ChatColor.GRAY + "Config reloaded!");
    					Util.doLog("Config reloaded", "Info");
    				}else{
    					if(!sender.hasPermission("jsonchat.reload"))
    		    			sender.sendMessage(prefix + messagesdb.get("noperm"));
    				}
    				break;
    			case "censurelist":
    				if(sender.hasPermission("jsonchat.censurelist")){
		    			sender.sendMessage(prefix + ChatColor.RED + "List of blocked words"); 
		    			for(String s : censureWords){
		    				sender.sendMessage(ChatColor.RED + " " + s + " -> " + censureDatabase.get(s));
		    			}
		    			Util.doLog(sender.getName() + " has looked into the censurelist", "Info");
    				}else{
    					if(!sender.hasPermission("jsonchat.censurelist"))
    		    			sender.sendMessage(prefix + messagesdb.get("noperm"));
    				}
					break;	
    			case "parse":
    				// A console sender is rejected because the placeholders are resolved against
    				// the sender as a Player.
    				if((sender instanceof ConsoleCommandSender)){
    					sender.sendMessage(prefix + "This command can be executed only ingame");
    					break;
    				}
    				if(sender.hasPermission("jsonchat.parse")){
	    				if(args.length >= 2){
	    					// Only args[1] is parsed, so the text to test must be a single word;
	    					// any extra words are ignored.
	    					String msg = Util.placeholderReplace(args[1], (Player)sender);
	    					sender.sendMessage(msg);
	    				}else{
	    					sender.sendMessage(prefix + messagesdb.get("fewargs"));
	    				}
    				}else{
    					sender.sendMessage(prefix + messagesdb.get("noperm"));
    				}
    				break;
    			case "help":
    				if(sender.hasPermission("jsonchat.help")){
    					sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+===========================================+");
	    				sender.sendMessage(ChatColor.GREEN + "  JSONChat Help:");
	    				sender.sendMessage(ChatColor.GRAY + "  /jsonchat reload: Reloads the config");
	    				sender.sendMessage(ChatColor.GRAY + "  /jsonchat censurelist: Shows all blocked words");
	    				sender.sendMessage(ChatColor.GRAY + "  /jsonchat parse <placeholder>: Shows the replacement of that placeholder");
	    				sender.sendMessage(ChatColor.GRAY + "  /msg <player> <message>: Sends a private message");
	    				sender.sendMessage(ChatColor.GRAY + "  /pm <player> <message>: Sends a private message");
	    				sender.sendMessage(ChatColor.GRAY + "  /r <message>: Replies to a private message");
	    				sender.sendMessage(ChatColor.GRAY + "  /status set <status>: Sets your own status");
	    				sender.sendMessage(ChatColor.GRAY + "  /status setother <player> <status>: Sets the status to others");
	    				sender.sendMessage(ChatColor.GRAY + "  /status <player>: Shows the status of the player");
	    				sender.sendMessage(ChatColor.GRAY + "  /status: Shows your own status");
	    				sender.sendMessage(ChatColor.GRAY + "  /socialspy (on|off): Enables/disables socialspy");
	    				sender.sendMessage(ChatColor.GRAY + "  /socialspy (on|off) <player>: Enables/disables socialspy for others");
	    				sender.sendMessage(ChatColor.DARK_GRAY + "" + ChatColor.STRIKETHROUGH + "+===========================================+");
    				}else{
    					if(!sender.hasPermission("jsonchat.help"))
    		    			sender.sendMessage(prefix + messagesdb.get("noperm"));
    				}
    				break;
    			default:
    			    sender.sendMessage(prefix + ChatColor.RED + "Unknown argument"); 
    				break;
    			}
    		}
    			return true;
    	}else if(command.getName().equalsIgnoreCase("msg") || command.getName().equalsIgnoreCase("pm")){
    		// Player branch: builds formatted messages, records the reply target, notifies
    		// socialspy viewers, logs and counts the message.
    		if(!(sender instanceof ConsoleCommandSender)){
    			if(args.length >= 2){
    				// The target must be online and the sender needs jsonchat.pm; the else branch
    				// reports which of the two checks failed.
    				if(Bukkit.getPlayer(args[0])!=null && sender.hasPermission("jsonchat.pm")){
            			// Words after the target name are joined with single spaces, e.g. args
            			// ["Bob", "hi", "there"] gives "hi there".
            			String msg = getMessage(args, 1);
            			p = Bukkit.getPlayer(sender.getName());
            			Player destp = Bukkit.getPlayer(args[0]);
            			
            			// Each side's header is built from the other party's format: the sender's
            			// copy uses the recipient's Format to show the recipient, and the
            			// recipient's copy uses the sender's Format to show the sender.
            			Format send = Util.getBestFormat(formats, destp);
            			Format dest = Util.getBestFormat(formats, p);
            			
            			// Color codes are translated only for senders with jsonchat.writecolor;
            			// otherwise they stay as typed.
            			if(sender.hasPermission("jsonchat.writecolor"))
    						msg = Util.tcc(msg);
            				
            			FancyMessage fsend = new FancyMessage("");
            			FancyMessage fdest = new FancyMessage("");
            			
            			
            			send.constructPmSender(destp, fsend);
            			dest.constructPmDest(p, fdest);
            			
            			send.constructMsg(p, fsend, msg);
            			dest.constructMsg(p, fdest, msg);
            			
            			fsend.send(p);
            			fdest.send(destp);
            			// Lets the recipient answer this sender with /r.
            			replydb.put(destp, p);
            			
            			doSocialSpy(p, destp, msg);
            			
            			getLogger().info(p.getName() + " -> " + destp.getName() + " : " + msg);
            			Util.doLog(p.getName() + " -> " + destp.getName() + ": " + msg, "PrivateMessage");
            			// Counts the message in the sender's PlayerInfo; this needs a statusdb
            			// entry for the sender.
            			statusdb.get(p).incrementPmsent();
    				}else{
						if(Bukkit.getPlayer(args[0])==null)
							sender.sendMessage(prefix + messagesdb.get("notonline"));
						else if(!sender.hasPermission("jsonchat.pm"))
							sender.sendMessage(prefix + messagesdb.get("noperm"));
    				}
            	}else{
            		sender.sendMessage(prefix + messagesdb.get("fewargs"));
            	}
    			return true;
    		}else{
    			// Console branch: sends plain text with color codes always translated, and does no
    			// reply tracking, socialspy, logging or counting.
    			if(args.length >= 2){
            		if(Bukkit.getPlayer(args[0]) != null){
            			String msg = getMessage(args, 1);
            			Player destp = Bukkit.getPlayer(args[0]);
 
            			sender.sendMessage("[me -> " + args[0] + "]" + msg);
            			destp.sendMessage(Util.tcc(msg));
            		}else{
            			sender.sendMessage(prefix + messagesdb.get("notonline"));
            		}
            	}else{
            		sender.sendMessage(prefix + messagesdb.get("fewargs"));
            	}
    		}
    		return true;
    	}else if(command.getName().equalsIgnoreCase("r")){
    		if(!(sender instanceof ConsoleCommandSender)){
	    		if(args.length >= 1){
	    			if(sender.hasPermission("jsonchat.pm")){
		    			p = Bukkit.getPlayer(sender.getName());
		    			String msg = getMessage(args, 0);
		    			
		    			Format dest = Util.getBestFormat(formats, Bukkit.getPlayer(sender.getName()));
		    			// Target is whoever was last stored for this player in replydb by /msg or
		    			// /r.
		    			Player destp = replydb.get(p);
		    			// The reply goes out only when a target exists and is still online; with
		    			// no target the sender gets "noreply".
		    			if((destp != null && destp.isOnline())){
		    				Format send = Util.getBestFormat(formats, destp);
		    				if(sender.hasPermission("jsonchat.writecolor"))
		    					msg = Util.tcc(msg);
		    				
		    				FancyMessage fsend = new FancyMessage("");
		        			FancyMessage fdest = new FancyMessage("");
		        			
		        			// Builds both copies the same way as /msg, with each header taken from
		        			// the other party's format.
		        			send.constructPmSender(destp, fsend);
		        			dest.constructPmDest(p, fdest);
		        			
		        			send.constructMsg(p, fsend, msg);
		        			dest.constructMsg(p, fdest, msg);
		        			
		        			fsend.send(p);
		        			fdest.send(destp);
		        			
		        			Util.doLog(p.getName() + " -> " + destp.getName() + ": " + msg, "PrivateMessage");
			    			getLogger().info(p.getName() + " -> " + destp.getName() + ": " + msg);
			    			
			    			doSocialSpy(p, destp, msg);
			    			
			    			statusdb.get(p).incrementPmsent();
		    			}else{
		    				if(destp == null){
		    					sender.sendMessage(prefix + messagesdb.get("noreply"));
		    				}else if(!destp.isOnline()){
		    					
		    				}
		    			}
		    			// Stores the replier as the target's reply partner, so the two can keep
		    			// answering each other with /r.
		    			replydb.put(destp,  Bukkit.getPlayer(sender.getName()));
	    			}else{
						sender.sendMessage(prefix + messagesdb.get("noperm"));
	    			}
	    		}else{
	    			sender.sendMessage(prefix + messagesdb.get("fewargs"));
	    		}
    		}else{
				sender.sendMessage(prefix + "This command can be executed only ingame");
				return false;
			}
    		return true;
    	}else if(command.getName().equalsIgnoreCase("status")){
			if(!(sender instanceof ConsoleCommandSender)){
				p = Bukkit.getPlayer(sender.getName());
				// Without args[0] the switch is skipped and the args.length == 0 check below shows
				// the sender's own status.
				if(staten){
					if(args.length > 0){
						switch(args[0].toLowerCase()){
						case "setother":
							if(args.length >= 3){
								// Needs jsonchat.status.set_others and an online target; the
								// else-if chain picks the noperm or notonline reply.
								if(p.hasPermission("jsonchat.status.set_others") && Bukkit.getPlayer(args[1])!=null){
									String status = getMessage(args, 2);
									if(sender.hasPermission("jsonchat.status.color"))
										status = Util.tcc(status);
									// Length is checked after color translation, so color codes
									// count toward the cap. With maxstatlen 16, a 17-character
									// status is cut to its first 16, and a 15-character one is
									// kept whole.
									if(status.length()<maxstatlen)
										statusdb.get(Bukkit.getPlayer(args[1])).setStatus(status);
									else
										statusdb.get(Bukkit.getPlayer(args[1])).setStatus(status.substring(0, maxstatlen));
				
									// The confirmation is filled in for the target, and the
									// target's notice ("statsetbo") is filled in for the player
									// who set it.
									sender.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("statseto"), Bukkit.getPlayer(args[1])));
									Bukkit.getPlayer(args[1]).sendMessage(prefix + Util.placeholderReplace(messagesdb.get("statsetbo"), p));
				            		Util.doLog(sender.getName() + ": changed the status of " + args[1] + " to " + status, "StatusUpdate");
								}else if(!p.hasPermission("jsonchat.status.set_others")){
									p.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("noperm"), p));
								}else if(p.hasPermission("jsonchat.status.set_others") && Bukkit.getPlayer(args[1])==null){
									p.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("notonline"), p));
								}
							}else{
								 p.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("fewargs"), p));
							}
							break;
						case "set":
							if(args.length >= 2){
								if(p.hasPermission("jsonchat.status.set_self")){
									String status = getMessage(args, 1);
									if(sender.hasPermission("jsonchat.status.color"))
										status = Util.tcc(status);
									// Same cap as setother: only a status shorter than maxstatlen
									// is stored whole.
									if(status.length()<maxstatlen)
										statusdb.get(p).setStatus(status);
									else
										statusdb.get(p).setStatus(status.substring(0, maxstatlen));
									
									sender.sendMessage(prefix +  Util.placeholderReplace(messagesdb.get("statset"), p));
									Util.doLog(p.getName() + " has updated his status to " + status, "StatusUpdate");
								}else{
									if(!p.hasPermission("jsonchat.status.set_self"))
										 if(args[0].equalsIgnoreCase("set"))
											 p.sendMessage(prefix + messagesdb.get("noperm"));
								}
							}else{
								p.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("fewargs"), p));
							}
							break;
						default:
							// Any other first word is taken as a player name whose status is
							// shown, which needs jsonchat.status.get_others.
							if(p.hasPermission("jsonchat.status.get_others") && Bukkit.getPlayer(args[0])!=null){
								sender.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("stato"),  Bukkit.getPlayer(args[0])));
							}else if(!p.hasPermission("jsonchat.status.get_others")){
								p.sendMessage(prefix + messagesdb.get("noperm"));
							}else if(p.hasPermission("jsonchat.status.get_others") && Bukkit.getPlayer(args[0])==null){
								p.sendMessage(prefix + messagesdb.get("notonline"));
							}
							break;
						}
					}
					if(args.length == 0){
						 sender.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("stat"), p));
					}	
				}else{
					sender.sendMessage(prefix + messagesdb.get("statnen"));
				}
			}else{
				sender.sendMessage(prefix + "This command can be executed only ingame");
			}
			return true;
		}else if(command.getName().equalsIgnoreCase("socialspy")){
			if(!(sender instanceof ConsoleCommandSender)){
				// For players, no argument gives "fewargs", one argument toggles their own
				// socialspy, and two or more toggle it for the player named in args[1].
				if(args.length == 0){		
					sender.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("fewargs"), Bukkit.getPlayer(sender.getName())));
				} 
				if(args.length == 1){
					p = Bukkit.getPlayer(sender.getName());
					switch(args[0].toLowerCase()){
					case "on":
						if(sender.hasPermission("jsonchat.socialspy.set_self")){
							socialspydb.put(p, true);
							p.sendMessage(prefix + ChatColor.RED + "Socialspy enabled");
							Util.doLog(sender.getName() + ": has enabled socialspy", "SocialSpy");
						}else{
							p.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("noperm"), p));
						}
						break;
					case "off":
						if(sender.hasPermission("jsonchat.socialspy.set_self")){
							socialspydb.put(p, false);
							p.sendMessage(prefix + ChatColor.RED + "Socialspy disabled");
							Util.doLog(sender.getName() + ": has disabled socialspy", "SocialSpy");
						}else{
							p.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("noperm"), p));
						}
						break;
						default:
							p.sendMessage(prefix + ChatColor.RED + "Unknown argument"); 
							break;
					}
				} else if(args.length > 1){
					switch(args[0].toLowerCase()){
					case "on":
						if(sender.hasPermission("jsonchat.socialspy.set_others")){
							Player p1 = Bukkit.getPlayer(args[1]);
							if(p1 == null){
								sender.sendMessage(prefix + messagesdb.get("notonline"));
								break;
							}
							socialspydb.put(p1, true);
							sender.sendMessage(prefix + ChatColor.RED + "Socialspy enabled for " + p1.getName());
							p1.sendMessage(prefix + ChatColor.RED + "Socialspy enabled");
							Util.doLog(sender.getName() + ": has enabled socialspy for " + args[1], "SocialSpy");
						}else{
							sender.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("noperm"), Bukkit.getPlayer(sender.getName())));
						}
						break;
					case "off":
						if(sender.hasPermission("jsonchat.socialspy.set_others")){
							Player p1 = Bukkit.getPlayer(args[1]);
							if(p1 == null){
								sender.sendMessage(prefix + messagesdb.get("notonline"));
								break;
							}
							socialspydb.put(p1, false);
							sender.sendMessage(prefix + ChatColor.RED + "Socialspy disabled for " + p1.getName());
							p1.sendMessage(prefix + ChatColor.RED + "Socialspy disabled");
							Util.doLog(sender.getName() + ": has disabled socialspy for " + args[1], "SocialSpy");
						}else{
							sender.sendMessage(prefix + Util.placeholderReplace(messagesdb.get("noperm"), Bukkit.getPlayer(sender.getName())));
						}
						break;
						default:
							sender.sendMessage(prefix + ChatColor.RED + "Unknown argument"); 
							break;
					}
							
				}
				return true;
			}else{
				// Console form needs a mode and a player name; "on" and "off" are checked
				// separately, and any other mode or a single argument sends nothing back.
				if(args.length > 1){
					if(args[0].equalsIgnoreCase("on")){
						Player p1 = Bukkit.getPlayer(args[1]);
						if(p1 == null){
							sender.sendMessage(prefix + messagesdb.get("notonline"));
							return true;
						}
						socialspydb.put(p1, true);
						sender.sendMessage(prefix + ChatColor.RED + "Socialspy enabled for " + p1.getName());
						p1.sendMessage(prefix + ChatColor.RED + "Socialspy enabled");
						Util.doLog("Console: has enabled socialspy for " + args[1], "SocialSpy");
					}if(args[0].equalsIgnoreCase("off")){
						Player p1 = Bukkit.getPlayer(args[1]);
						if(p1 == null){
							sender.sendMessage(prefix + messagesdb.get("notonline"));
							return true;
						}
						socialspydb.put(p1, false);
						sender.sendMessage(prefix + ChatColor.RED + "Socialspy disabled for " + p1.getName());
						p1.sendMessage(prefix + ChatColor.RED + "Socialspy disabled");
						Util.doLog("Console: has disabled socialspy for " + args[1], "SocialSpy");
					}
				}
				return true;
			}
		}else{
			return false;
		}
    }

    /**
     * Joins msg[index] through the last element with single spaces; it returns null when index is
     * past the end, and each caller first checks that at least one word is there.
     */
    private String getMessage(String[] msg, int index){
    	String ret=null;
	    for(int i = index; i < msg.length; i++){
			if(ret == null){
				ret = msg[i];
			}else{
				ret = ret + " " + msg[i];
			}
		}
		return ret;
    }
    
    /**
     * Sends the text to every online player who has the given permission.
     */
    private void sendMsgPerm(String msg, String perm){
    	for(Player p : Bukkit.getOnlinePlayers()){
    		if(p.hasPermission(perm)){
    			p.sendMessage(msg);
    		}
    	}
    }
    
    /**
     * A viewer needs both the permission and a socialspy entry set to true; a missing entry counts
     * as off, so players never switched on get nothing.
     */
    private void sendSocialSpy(FancyMessage msg, String perm){
    	for(Player p : Bukkit.getOnlinePlayers()){
    		if(p.hasPermission(perm)){
    			if(socialspydb.get(p)!=null){
    				if(socialspydb.get(p)){
    					msg.send(p);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Builds one line: a red "[Socialspy] " tag, the "first" piece, the sender's part, the
     * "seperator" piece, the recipient's part, the "end" piece and then the message. Each player
     * part comes from that player's own best Format, and the line goes to viewers holding
     * jsonchat.socialspy.
     */
    public void doSocialSpy(Player sender, Player dest, String message){
    	FancyMessage sp = new FancyMessage(ChatColor.RED + "[Socialspy] ");
		
		sp.then(msgformatdb.get("first"));
		
		Format spsender = Util.getBestFormat(formats, sender);
		Format spdest = Util.getBestFormat(formats, dest);
		
		spsender.constructPlayerPart(sp, sender);
		sp.then(msgformatdb.get("seperator"));
		spdest.constructPlayerPart(sp, dest);
		sp.then(msgformatdb.get("end"));
		sp.then(message);
		
		sendSocialSpy(sp, "jsonchat.socialspy");
    }

	public static DateFormat getDateformat() {
		return dateformat;
	}

	/**
	 * Static accessors give code outside this package, such as the tcp and placeholders packages,
	 * access to fields that protected only opens to this package and subclasses.
	 */
	public static PlaceholderReplacer getReplacer() {
		return replacer;
	}

	public static Client getClient() {
		return client;
	}

	public static void setClient(Client client) {
		Main.client = client;
	}

	public static String getClientUUID() {
		return clientUUID;
	}

	public static void setClientUUID(String clientUUID) {
		Main.clientUUID = clientUUID;
	}

}
