/*
 * Shows chat from the "JSONChat" channel to every online player. It handles only "CHAT" commands
 * whose second word is not this server's client UUID.
 */
package me.stst.jsonchat.tcp;

import java.net.Socket;

import me.stst.jsonchat.Main;
import me.stst.jsonchat.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Server listener class which handles input from other servers and simply broadcasts it to current server. 
 */
public class JCListener implements Client.ServerListener {

	@Override
	public void onMessageReceived(Message m, Socket from) {
		if(m.getChannel().equals("JSONChat")) {
			String[] args = m.getMessage().split(" ");
			if(args.length >= 1) {
				switch(args[0]) {
					case "CHAT":
						if(args.length >= 2) {
							if(!args[1].equals(Main.getClientUUID())) {
								// The first attachment must be a serialized FancyMessage string.
								// It is deserialized once and the same object is sent to every
								// player.
								FancyMessage fancyMessage = FancyMessage.deserialize((String) m.getAttachments().get(0));
								
								for(Player player : Bukkit.getOnlinePlayers()) {
									fancyMessage.send(player);
								}
							}
						}
						break;
					default: break;
				}
			}
		}
	}

}
