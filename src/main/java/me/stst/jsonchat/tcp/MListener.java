/*
 * Logs the server's reply to a login on the "MAIN" channel. "LOGIN SUCCEEDED" logs info, "LOGIN"
 * with any other second word logs a warning, and "LOGIN" alone or any other command does nothing.
 */
package me.stst.jsonchat.tcp;

import java.net.Socket;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class MListener implements Client.ServerListener {

	@Override
	public void onMessageReceived(Message m, Socket from) {
		Logger logger = Bukkit.getPluginManager().getPlugin("JSONChat").getLogger();
		if(m.getChannel().equals("MAIN")) {
			String[] args = m.getMessage().split(" ");
			if(args.length >= 1) {
				switch(args[0]) {
					case "LOGIN":
						if(args.length >= 2) {
							if(args[1].equals("SUCCEEDED")) {
								logger.info("Login to server succeeded");
							} else {
								logger.warning("Login to server failed!");
							}
						}
						break;
					default: break;
				}
			}
		}
	}

}
