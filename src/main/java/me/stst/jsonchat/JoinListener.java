/*
 * Stores a PlayerInfo in Main.statusdb for each joining player, at lowest priority so that later
 * listeners and ChatListener find it. When the database is enabled and holds a row for the
 * player's UUID, status and counters come from that row; otherwise the player starts with the
 * default status.
 */
package me.stst.jsonchat;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Listener for player join
 */
public class JoinListener implements Listener
{
    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event)
    {

        // Get player's info from database
        if (Main.mysqlen)
        {
            try
            {
                // The row is looked up by the UUID string, so it does not depend on the player's
                // name.
                ResultSet rs = Main.mysqlsta.executeQuery("SELECT * FROM JSONChat WHERE UUID = '" + event.getPlayer().getUniqueId().toString() + "';");
                if (rs.next())
                {
                    // Each backtick in the stored status is turned back into a single quote.
                    String status = rs.getString("status").replaceAll("`", "'");
                    long msgsent = rs.getLong("messages_sent");
                    long pmssent = rs.getLong("pms_sent");
                    PlayerInfo playerInfo = new PlayerInfo(status, msgsent, pmssent);
                    Main.statusdb.put(event.getPlayer(), playerInfo);
                    rs.close();
                    // Returning skips the default entry below; no row, a disabled database or an
                    // SQLException all fall through to it.
                    return;
                }
            }
            catch (SQLException e)
            {

            }


        }

        PlayerInfo playerInfo = new PlayerInfo(Main.defaultstatus);
        Main.statusdb.put(event.getPlayer(), playerInfo);

    }

}
