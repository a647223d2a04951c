/*
 * Loads the plugin config into Main's shared static fields, renders chat text with bracketed
 * placeholders into FancyMessage JSON, and keeps player data in an optional SQL database.
 * getValuesConf runs the loaders in turn, then reads the scalar settings and calls setupDB.
 * replaceJson reads the placeholders that getJsonPlaceholdersConf stores in
 * Main.customplaceholdersdb, so that loader must run before any rendering. doSync writes the
 * players held in Main.statusdb back as rows in the table that createTable makes.
 */
package me.stst.jsonchat;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import me.stst.jsonchat.fanciful.FancyMessage;
import me.stst.jsonchat.placeholders.PlaceholderReplacer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Util {
	private static ScriptEngineManager scriptEngineManager = new ScriptEngineManager();
	private static ScriptEngine nashorn = scriptEngineManager.getEngineByName("nashorn");
	
	/**
	 * Order matters here: the prefix is read from messagesdb only after getMessagesConf fills it,
	 * and setupDB runs last because it checks Main.mysqlen, which is set just above. The formats,
	 * censure, message and message-format collections are replaced or cleared, but the JSON
	 * placeholder and custom command maps only get entries put, so keys dropped from config remain
	 * in them.
	 */
	protected static void getValuesConf(Plugin pl){
		Util.getFormatsConf(pl);
		Util.getCensureConfig(pl);
		Util.getMessagesConf(pl);
		Util.getMsgFormatConf(pl);
		Util.getJsonPlaceholdersConf(pl);
		Util.getJsonMessageConf(pl);
		Main.dateformat = new SimpleDateFormat(pl.getConfig().getString("Settings.date_format"));
		Main.prefix = Main.messagesdb.get("prefix");
		Main.maxstatlen = pl.getConfig().getInt("Settings.status.max_length");
		Main.staten = pl.getConfig().getBoolean("Settings.status.enabled");
		Main.debug = pl.getConfig().getBoolean("Settings.debug");
		Main.defaultstatus = pl.getConfig().getString("Settings.default_status");
		Main.mysqlen = pl.getConfig().getBoolean("Settings.database.enabled");
		Main.papien = pl.getConfig().getBoolean("Settings.PlaceholderAPI_enabled");
		Main.mvpapien = pl.getConfig().getBoolean("Settings.MVdWPlaceholderAPI_enabled");
		Main.replacer = new PlaceholderReplacer();
		Main.clientUUID = pl.getConfig().getString("Client.uuid");
		Util.setupDB(pl);
	}
	/**
	 * Builds one Format per direct key under "Formats", loads its settings from that subsection
	 * and names it after the key; the list is replaced, not cleared.
	 */
	protected static void getFormatsConf(Plugin pl){
		Set<String> paths = pl.getConfig().getConfigurationSection("Formats").getKeys(false);
		Main.formats = new ArrayList<Format>();
		for(String f:paths){
			Format format = new Format(pl);
			format.getFromConfig("Formats."+f);
			format.setName(f);
			Main.formats.add(format);
		}
	}
	/**
	 * Turns '&' codes into Minecraft's section-sign codes, so "&aHi" becomes "Hi" in green; an '&'
	 * before a character that is not a code is left as is.
	 */
	public static String tcc(String s){
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	/**
	 * With their settings on, PlaceholderAPI and then MVdWPlaceholderAPI replace their placeholders
	 * before this plugin's own.
	 */
	public static String placeholderReplace(String text, Player p){
		if(Main.papien)
			text = me.clip.placeholderapi.PlaceholderAPI.setPlaceholders(p, text);
		if(Main.mvpapien)
			text = be.maximvdw.placeholderapi.PlaceholderAPI.replacePlaceholders(p, text);
		return Main.getReplacer().replaceString(text, p);
		
	}
	/**
	 * Returns the highest-priority format among those the player holds "jsonchat.format.<name>"
	 * for, or null if there is none. The strict comparison keeps the earlier format on a tie: with
	 * permitted A(5), B(10) and C(10), the result is B. Starting from Long.MIN_VALUE lets any
	 * higher priority win the first comparison.
	 */
	protected static Format getBestFormat(List<Format> formats, Player p){
		Format ret = null;
		long pr = Long.MIN_VALUE;
		for(Format format:formats){
			if(p.hasPermission("jsonchat.format."+format.getName())){
				if(pr < format.getPriority()){
					ret = format;
					pr = format.getPriority();
				}
			}
		}
		return ret;
	}
	protected static void getCensureConfig(Plugin pl){
		List<String> temp = pl.getConfig().getStringList("Settings.censure");
		// Existing collections are cleared in place rather than replaced, so references already
		// held to them see the new contents.
		if(Main.censureDatabase == null){
			Main.censureDatabase = new HashMap<String, String>();
		}
		else {
			Main.censureDatabase.clear();
		}
		if(Main.censureWords == null){
			Main.censureWords = new ArrayList<String>();
		}
		else {
			Main.censureWords.clear();
		}
		// Each entry has the form "word;replacement" and is split at its first ';', so "bad;***"
		// maps "bad" to "***"; entries without ';' are skipped.
		for(String s:temp){
			if(s.contains(";") && s.length() > 1){
				Main.censureDatabase.put(s.substring(0, s.indexOf(';')), s.substring(s.indexOf(';')+1));
				Main.censureWords.add(s.substring(0, s.indexOf(';')));
			}
		}
	}
	protected static void getMessagesConf(Plugin pl){
		// Keys are short internal names for paths under "Messages"; '&' codes in each value are
		// translated once, at load time.
		Main.messagesdb.clear();
		Main.messagesdb.put("prefix", tcc(pl.getConfig().getString("Messages.prefix")));
		Main.messagesdb.put("notonline", tcc(pl.getConfig().getString("Messages.player_not_online")));
		Main.messagesdb.put("noperm", tcc(pl.getConfig().getString("Messages.no_permission")));
		Main.messagesdb.put("noreply", tcc(pl.getConfig().getString("Messages.no_one_reply")));
		Main.messagesdb.put("fewargs", tcc(pl.getConfig().getString("Messages.to_few_args")));
		Main.messagesdb.put("statnen", tcc(pl.getConfig().getString("Messages.status_not_enabled")));
		Main.messagesdb.put("statseto", tcc(pl.getConfig().getString("Messages.status_set_other")));
		Main.messagesdb.put("statsetbo", tcc(pl.getConfig().getString("Messages.status_set_by_other")));
		Main.messagesdb.put("statset", tcc(pl.getConfig().getString("Messages.status_set")));
		Main.messagesdb.put("stat", tcc(pl.getConfig().getString("Messages.status")));
		Main.messagesdb.put("stato", tcc(pl.getConfig().getString("Messages.status_others")));
	}
	protected static void getMsgFormatConf(Plugin pl){
		Main.msgformatdb.clear();
		Main.msgformatdb.put("first",tcc(pl.getConfig().getString("Settings.msg.first")));
		Main.msgformatdb.put("me",tcc(pl.getConfig().getString("Settings.msg.me")));
		Main.msgformatdb.put("seperator",tcc(pl.getConfig().getString("Settings.msg.seperator")));
		Main.msgformatdb.put("end",tcc(pl.getConfig().getString("Settings.msg.end")));
	}
	/**
	 * Appends one line per call to Main.log, opening and closing the file each time; doLog("x",
	 * "INFO") at noon writes "[12:00:00: INFO]x". An IOException is caught, and nothing is written
	 * or reported.
	 */
	public static void doLog(String s, String level){
		try{
			final DateFormat df = new SimpleDateFormat("HH:mm:ss");
			final BufferedWriter writer = new BufferedWriter(new FileWriter(Main.log, true));
			writer.append("["+df.format(new Date())+": "+level+"]"+s);
			writer.newLine();
			writer.close();
		}
		catch (final IOException e){
			
		}
	}
	/**
	 * Each key under "CustomCommands" becomes a Message stored in jsonmsgsdb under that key. The
	 * key also serves as the name in the broadcastwp permission check.
	 */
	protected static void getJsonMessageConf(Plugin pl){
		final Set<String> cmds = pl.getConfig().getConfigurationSection("CustomCommands").getKeys(false);
		for(String s:cmds){
			String cmd = s;
			s = "CustomCommands."+s;
			Message temp = new Message(cmd, pl.getConfig().getStringList(s+".text"), pl.getConfig().getBoolean(s+".enabled"), pl.getConfig().getString(s+".type"), pl.getConfig().getString(s+".command"), pl);
			Main.jsonmsgsdb.put(cmd, temp);
		}
	}
	/**
	 * Each key under "JSONPlaceholders" becomes a JsonPlaceholder stored under that key, which is
	 * the exact token that replaceJson looks up.
	 */
	protected static void getJsonPlaceholdersConf(Plugin pl){
		final Set<String> pls = pl.getConfig().getConfigurationSection("JSONPlaceholders").getKeys(false);
		for(String s:pls){
			String name = s;
			s = "JSONPlaceholders."+s;
			String oc = pl.getConfig().getString(s+".onclick");
			// Clicking is enabled only when the onclick text contains [SUGGEST], [EXECUTE] or
			// [URL].
			boolean ocen = oc.contains("[SUGGEST]") || oc.contains("[EXECUTE]") || oc.contains("[URL]");
			// The color is the second character of the string, so "&b" gives ChatColor.AQUA; a
			// color string shorter than two characters throws StringIndexOutOfBoundsException.
			JsonPlaceholder placeholder = new JsonPlaceholder(name,pl.getConfig().getString(s+".text"), pl.getConfig().getBoolean(s+".tooltip_enabled"), pl.getConfig().getStringList(s+".tooltip"), pl.getConfig().getString(s+".onclick"), ChatColor.getByChar(pl.getConfig().getString(s+".color").charAt(1)), ocen);
			Main.customplaceholdersdb.put(name, placeholder);
		}
	}
	
	/**
	 * Splits text at each bracketed token and appends to msg, in order, the plain text before the
	 * token and then the token's replacement; msg is returned. The token "hand", in any case,
	 * shows the held item when it is not air; other tokens are looked up in customplaceholdersdb.
	 * With dopermcheck, the player needs jsonchat.placeholders.hand or
	 * jsonchat.placeholders.<name>. Plain segments and unreplaced tokens take the given color.
	 */
	public static FancyMessage replaceJson(String text, FancyMessage msg,ChatColor color, Player p, boolean dopermcheck){
		// The lazy group makes "[a] and [b]" yield the tokens "a" and "b" instead of one token "a]
		// and [b"; "[]" never matches because .+ needs at least one character.
		final Pattern pattern = Pattern.compile("\\[(.+?)\\]");
		final Matcher matcher = pattern.matcher(text);
		int i = 0;
		while (matcher.find()) {
			boolean set = false;
			msg.then(text.substring(i, matcher.start())).color(color);
			final boolean handok = !p.getItemInHand().getType().equals(Material.AIR);
			if(dopermcheck){
				if(handok && matcher.group(1).equalsIgnoreCase("hand") && p.hasPermission("jsonchat.placeholders.hand")){
					// Renders as the amount, 'x' and the material name in aqua, with the item
					// shown on hover; 16 stone shows "16xSTONE".
					msg.then(Integer.toString(p.getItemInHand().getAmount())+"x"+p.getItemInHand().getType().name()).color(ChatColor.AQUA).itemTooltip(p.getItemInHand());
					set = true;
				}
				if(!set){
					// The lookup uses the token text exactly, so it is case-sensitive, unlike the
					// "hand" check.
					final JsonPlaceholder replacement = Main.customplaceholdersdb.get(matcher.group(1));
					if(replacement != null && p.hasPermission("jsonchat.placeholders."+replacement.getName())){
						msg.then(placeholderReplace(tcc(replacement.getText()),p)).color(replacement.getColor());
						if(replacement.isTooltipenabled()){
							String tooltip = "";
							int j = 0;
							// max is the last index, so the lines are joined with a newline
							// between them and none at the end: "a" and "b" give "a", newline,
							// "b".
							final int max = replacement.getTooltip().size()-1;
							for(String s:replacement.getTooltip()){
								tooltip+= placeholderReplace(tcc(s), p) ;
								if(j < max){
									tooltip+="\n";
								}
								j++;
							}
							msg.tooltip(tooltip);
						}
						// The action is the text after the first ']', trimmed, so "[EXECUTE]
						// /spawn" yields "/spawn"; each tag that is found applies that same text.
						if(replacement.isOnclickenabled()){
							final String oc = replacement.getOnclick();
							if(oc.contains("[URL]")){
								msg.link(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[EXECUTE]")){
								msg.command(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[SUGGEST]")){
								msg.suggest(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
						}
						set = true;
					}
				}
			}
			else {
				if(handok && matcher.group(1).equalsIgnoreCase("hand")){
					msg.then(Integer.toString(p.getItemInHand().getAmount())+"x"+p.getItemInHand().getType().name()).color(ChatColor.AQUA).itemTooltip(p.getItemInHand());
					set = true;
				}
				if(!set){
					final JsonPlaceholder replacement = Main.customplaceholdersdb.get(matcher.group(1));
					if(replacement != null){
						msg.then(placeholderReplace(tcc(replacement.getText()),p)).color(replacement.getColor());
						if(replacement.isTooltipenabled()){
							// In this branch, the tooltip lines go to FancyMessage as a list
							// rather than as one joined string.
							ArrayList<String> tooltip = new ArrayList<>();
						
							for(String s:replacement.getTooltip()){
								tooltip.add(placeholderReplace(tcc(s), p)) ;
							}
							msg.tooltip(tooltip);
						}
						if(replacement.isOnclickenabled()){
							final String oc = replacement.getOnclick();
							if(oc.contains("[URL]")){
								msg.link(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[EXECUTE]")){
								msg.command(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[SUGGEST]")){
								msg.suggest(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
						}
						set = true;
					}
				}
			}
			
			// A token with no replacement, or one whose permission the player lacks, is appended
			// verbatim with its brackets, e.g. "[foo]".
			if(!set){
				msg.then(matcher.group(0)).color(color);
			}
			i = matcher.end();
		}
		// Appends the text after the last token, or the whole text when no token was found.
		msg.then(text.substring(i, text.length())).color(color);
		return msg;
	}
	/**
	 * Handles tokens the same way as the overload above, but plain segments and unreplaced tokens
	 * get no color call, and with dopermcheck the tooltip is passed as a list of lines.
	 */
	public static FancyMessage replaceJson(String text, FancyMessage msg, Player p, boolean dopermcheck){
		final Pattern pattern = Pattern.compile("\\[(.+?)\\]");
		final Matcher matcher = pattern.matcher(text);
		int i = 0;
		while (matcher.find()) {
			boolean set = false;
			msg.then(text.substring(i, matcher.start()));
			final boolean handok = !p.getItemInHand().getType().equals(Material.AIR);
			if(dopermcheck){
				if(handok && matcher.group(1).equalsIgnoreCase("hand") && p.hasPermission("jsonchat.placeholders.hand")){
					msg.then(Integer.toString(p.getItemInHand().getAmount())+"x"+p.getItemInHand().getType().name()).color(ChatColor.AQUA).itemTooltip(p.getItemInHand());
					set = true;
				}
				if(!set){
					final JsonPlaceholder replacement = Main.customplaceholdersdb.get(matcher.group(1));
					if(replacement != null && p.hasPermission("jsonchat.placeholders."+replacement.getName())){
						msg.then(placeholderReplace(tcc(replacement.getText()),p)).color(replacement.getColor());
						if(replacement.isTooltipenabled()){
							ArrayList<String> tooltip = new ArrayList<>();
							
							for(String s:replacement.getTooltip()){
								tooltip.add(placeholderReplace(tcc(s), p)) ;
							}
							msg.tooltip(tooltip);
						}
						if(replacement.isOnclickenabled()){
							final String oc = replacement.getOnclick();
							if(oc.contains("[URL]")){
								msg.link(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[EXECUTE]")){
								msg.command(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[SUGGEST]")){
								msg.suggest(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
						}
						set = true;
					}
				}
			}
			else {
				if(handok && matcher.group(1).equalsIgnoreCase("hand")){
					msg.then(Integer.toString(p.getItemInHand().getAmount())+"x"+p.getItemInHand().getType().name()).color(ChatColor.AQUA).itemTooltip(p.getItemInHand());
					set = true;
				}
				if(!set){
					final JsonPlaceholder replacement = Main.customplaceholdersdb.get(matcher.group(1));
					if(replacement != null){
						msg.then(placeholderReplace(tcc(replacement.getText()),p)).color(replacement.getColor());
						if(replacement.isTooltipenabled()){
							ArrayList<String> tooltip = new ArrayList<>();
							
							for(String s:replacement.getTooltip()){
								tooltip.add(placeholderReplace(tcc(s), p)) ;
							}
							msg.tooltip(tooltip);
						}
						if(replacement.isOnclickenabled()){
							final String oc = replacement.getOnclick();
							if(oc.contains("[URL]")){
								msg.link(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[EXECUTE]")){
								msg.command(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
							if(oc.contains("[SUGGEST]")){
								msg.suggest(placeholderReplace(oc.substring(oc.indexOf(']')+1).trim(),p));
							}
						}
						set = true;
					}
				}
			}
			
			if(!set){
				msg.then(matcher.group(0));
			}
			i = matcher.end();
		}
		msg.then(text.substring(i, text.length()));
		return msg;
	}
	/**
	 * Connects only when Main.mysqlen is set; a driver or connection failure is logged and turns
	 * the database off by clearing that flag.
	 */
	protected static void setupDB(Plugin plugin){
		
		if(Main.mysqlen){
			
			try {
			
				// Class.forName loads the JDBC driver class named in config, so DriverManager can
				// find it for the address below.
				Class.forName(plugin.getConfig().getString("Settings.database.driver"));
				Main.mysqlcon = DriverManager.getConnection(plugin.getConfig().getString("Settings.database.adress"),plugin.getConfig().getString("Settings.database.user"),plugin.getConfig().getString("Settings.database.password"));
				// This one Statement is kept in Main.mysqlsta and reused by createTable.
				Main.mysqlsta = Main.mysqlcon.createStatement();
			}
			catch (ClassNotFoundException ex) {
				plugin.getLogger().warning("Can't find the driver!");
				ex.printStackTrace();
				Main.mysqlen = false;
			}
			catch (SQLException ex){
				plugin.getLogger().warning("Error while connecting to the mysql server");
				ex.printStackTrace();
				Main.mysqlen = false;
			}
			// When the driver or connection step failed above, the database stays off until the
			// next reload and this does nothing.
			createTable();
		}
	}
	/**
	 * Returns true when the database is off, since no table is needed, or when creation succeeds;
	 * it returns false only after an SQL error. The UNIQUE UUID column lets doSync's REPLACE INTO
	 * keep one row per player.
	 */
	protected static boolean createTable(){
		if(Main.mysqlen){
			try {
				Main.mysqlsta.executeUpdate("CREATE TABLE IF NOT EXISTS JSONChat (UUID varchar(255) NOT NULL, status long, messages_sent long, pms_sent long, UNIQUE (UUID));");
				return true;
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			return false;
		}
		return true;
	}
	/**
	 * Writes one row with REPLACE INTO for each player in statusdb, keyed by the UUID string. Each
	 * statement is closed by try-with-resources, and an SQL error for one player is printed
	 * without stopping the others.
	 */
	protected static void doSync(){
		if(Main.mysqlen){
			for(Player p:Main.statusdb.keySet()){
				try (PreparedStatement statement = Main.mysqlcon.prepareStatement("REPLACE INTO JSONChat (UUID, status, messages_sent, pms_sent)"+" VALUES " +"(?, ?, ?, ?)" + ";")) {
					statement.setString(1, p.getUniqueId().toString());
					// Single quotes in the status are turned into backticks before storing; the
					// counters are written as decimal strings, so 42 becomes "42".
					statement.setString(2, Main.statusdb.get(p).getStatus().replaceAll("'", "`"));
					statement.setString(3, Long.toString(Main.statusdb.get(p).getMessagessent()));
					statement.setString(4, Long.toString(Main.statusdb.get(p).getPmsent()));
					statement.executeUpdate();
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
