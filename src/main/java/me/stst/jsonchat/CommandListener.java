package me.stst.jsonchat;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.Plugin;

/**
 * Listener for custom commands
 *
 *
 */
public class CommandListener implements Listener
{
    private Plugin pl;

    public CommandListener(Plugin pl)
    {
        this.pl = pl;

    }


    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event)
    {
        String cmd = event.getMessage();
        // The leading '/' is dropped and the whole remaining text is the key. "/rules" looks up
        // "rules", but "/rules 2" does not.
        Message msg = Main.jsonmsgsdb.get(cmd.substring(1));
        if (msg != null)
        {
            event.setCancelled(true);
            msg.send(event.getPlayer());
            // After the message is sent, a configured follow-up command runs as the player, but
            // only if it is non-empty. It is configured as typed, "/money", and dispatched
            // without the slash.
            if (msg.getCommand() != null)
            {
                if (msg.getCommand().length() > 0)
                {
                    pl.getServer().dispatchCommand(event.getPlayer(), msg.getCommand().replaceFirst("^/", ""));
                }
            }
        }
    }
}
