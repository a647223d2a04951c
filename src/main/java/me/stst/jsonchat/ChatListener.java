/*
 * Turns each permitted chat line into a JSON chat message that the plugin sends itself. The sender
 * needs jsonchat.chat.send and the event must not be cancelled. A line starting with '@' from a
 * holder of jsonchat.staffchat.send goes only to holders of jsonchat.staffchat.receive; any other
 * line goes to holders of jsonchat.chat.receive. Both paths pick a format through
 * Util.getBestFormat, cancel the server's own broadcast, log the line and raise the sender's
 * counter in Main.statusdb.
 */
package me.stst.jsonchat;

import com.google.common.collect.Lists;

import me.stst.jsonchat.fanciful.FancyMessage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.Plugin;

public class ChatListener implements Listener
{
    /**
     * Used only for its logger.
     */
    private Plugin pl;

    public ChatListener(Plugin plugin)
    {
        pl = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent e)
    {
        Player p = e.getPlayer();
        // The else branch also takes events that were already cancelled for a sender who has the
        // permission, and such a sender gets no reply.
        if (p.hasPermission("jsonchat.chat.send") && !e.isCancelled())
        {
            if(p.hasPermission("jsonchat.staffchat.send") && e.getMessage().charAt(0) == '@')
            {
                Format form = Util.getBestFormat(Main.formats, p);
                if (form == null)
                {
                    // Without a format the event keeps running, so the server shows the line as
                    // ordinary chat and the sent counter is not raised.
                    e.setCancelled(false);
                    return;
                }
                // Cancelling keeps the server from also broadcasting the plain text next to the
                // JSON message.
                e.setCancelled(true);
                // substring(1) drops the marker, so "@hi" is shown as "hi" after a red [StaffChat]
                // segment, while the two log calls below still record "@hi".
                FancyMessage fm = form.construct(p, e.getMessage().substring(1), new FancyMessage(ChatColor.RED + "[StaffChat]"));
                pl.getLogger().info("[StaffChat] " + p.getName() + " : " + e.getMessage());
                Util.doLog(p.getName() + ": " + e.getMessage(), "StaffChat");
                for (Player player : Bukkit.getOnlinePlayers())
                {
                    if (player.isOnline() && player.hasPermission("jsonchat.staffchat.receive"))
                    {
                        fm.send(player);
                    }
                }
            }
            else
            {
                Format form = Util.getBestFormat(Main.formats, p);
                if (form == null)
                {
                    e.setCancelled(false);
                    return;
                }
                e.setCancelled(true);
                // The empty FancyMessage is the start that the format appends the player part,
                // separator and text to.
                FancyMessage fm = form.construct(p, e.getMessage(), new FancyMessage(""));
                pl.getLogger().info(p.getName() + " : " + e.getMessage());
                Util.doLog(p.getName() + ": " + e.getMessage(), "PublicChat");
                for (Player player : Bukkit.getOnlinePlayers())
                {
                    if (player.isOnline() && player.hasPermission("jsonchat.chat.receive"))
                    {
                        fm.send(player);
                    }
                }
                // Only public chat is forwarded over the client connection, when there is one.
                // Staff chat stays on this server.
                if (Main.getClient() != null)
                {
                    Main.getClient().send(new me.stst.jsonchat.tcp.Message("JSONChat", "CHAT " + Main.getClientUUID(), Lists.<Object>newArrayList(fm.toJSONString())));
                }
            }
            // Both branches reach this unless the format was null; it expects JoinListener to have
            // stored an entry for this player.
            Main.statusdb.get(e.getPlayer()).incrementMessagessent();
        }
        else
        {
            if (!p.hasPermission("jsonchat.chat.send"))
            {
                p.sendMessage(Main.prefix + Main.messagesdb.get("noperm"));
            }
        }
    }
}
