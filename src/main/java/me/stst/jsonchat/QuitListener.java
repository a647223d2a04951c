/*
 * On player quit, removes the player from the replydb, statusdb and socialspydb maps in Main, but
 * only when replydb holds a non-null value for that player.
 */
package me.stst.jsonchat;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitListener implements Listener{
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		Player p = e.getPlayer();
		if (Main.replydb.get(p) != null){
			Main.replydb.remove(p);
			Main.statusdb.remove(p);
			Main.socialspydb.remove(p);
		}
	}
}
