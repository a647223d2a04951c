/*
 * Holds one custom message from config (its lines, an enabled flag and a type) and sends it when
 * asked. send renders each line for each recipient: '&' color codes are translated, placeholders
 * are filled for that recipient, and bracketed JSON placeholders become a FancyMessage with no
 * permission check. The type picks the recipients: "normal" sends to the given player, "broadcast"
 * to online players, and "broadcastwp" to online players holding "jsonchat.messages." plus the
 * name. A disabled message, or any other type, sends nothing.
 */
package me.stst.jsonchat;

import java.util.List;

import me.stst.jsonchat.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Message {
	private List<String> lines;
	private boolean enabled;
	private String type;
	private String name;
	private String command;
	private Plugin pl;
	
	public Message(String name, List<String> text, boolean enabled, String type, String command, Plugin pl){
		this.name = name;
		this.lines = text;
		this.enabled = enabled;
		this.type = type;
		this.command = command;
		this.pl = pl;
	}
	public void send(final Player p){
		if(enabled){
			// Matched in lower case, so "Broadcast" in config selects the broadcast case; a null
			// type throws NullPointerException here.
			switch(type.toLowerCase()){
			case "normal":
				for(String s:lines){
					s = Util.placeholderReplace(Util.tcc(s), p);
					FancyMessage temp = Util.replaceJson(s,new FancyMessage(""), p, false);
					temp.send(p);
				}
				break;
			case "broadcast":
				for(Player player:Bukkit.getOnlinePlayers()){
				if(player.isOnline()){
					for(String s:lines){
						// Each line is rendered again for each recipient so that placeholders show
						// that recipient's own values.
						s = Util.placeholderReplace(Util.tcc(s), player);
						FancyMessage temp = Util.replaceJson(s,new FancyMessage(""),player, false);
						temp.send(player);
					}
				}
				}
				break;
			case "broadcastwp":
				for(Player player:Bukkit.getOnlinePlayers()){
				if(player.hasPermission("jsonchat.messages."+name) && player.isOnline()){
					for(String s:lines){
						s = Util.placeholderReplace(Util.tcc(s), player);
						FancyMessage temp = Util.replaceJson(s,new FancyMessage(""),player, false);
						temp.send(player);
					}
				}
				}
				break;
			default:
				break;
			}
		}
	}
	public List<String> getLines() {
		return lines;
	}
	public void setLines(List<String> lines) {
		this.lines = lines;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public Plugin getPl() {
		return pl;
	}
	public void setPl(Plugin pl) {
		this.pl = pl;
	}
	
}
