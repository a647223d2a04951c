/*
 * Static access points for other code to the plugin's shared state held in Main: date format,
 * economy and chat hooks, per-player status and counters, the placeholder replacer and custom
 * commands.
 */
package me.stst.jsonchat;

import java.text.DateFormat;

import me.stst.jsonchat.placeholders.PlaceholderReplacer;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class JSONChatAPI
{
    public static DateFormat getDateformat()
    {
        return Main.dateformat;
    }

    public static Economy getEconomy()
    {
        return Main.econ;
    }

    public static Chat getChat()
    {
        return Main.chat;
    }

    public static String getStatus(Player player)
    {
        return Main.statusdb.get(player).getStatus();
    }

    public static long getMessagesSent(Player player)
    {
        return Main.statusdb.get(player).getMessagessent();
    }

    public static long getPmMessagesSent(Player player)
    {
        return Main.statusdb.get(player).getPmsent();
    }

    /**
     * The plugin argument is not used; every caller gets the same replacer.
     */
    public static PlaceholderReplacer getReplacer(Plugin plugin)
    {
        return Main.replacer;
    }

    /**
     * An unknown name ends in the caught NullPointerException, so nothing is sent and no error is
     * reported.
     */
    public static void sendCustomCommand(String name, Player player)
    {
        try
        {
            Main.jsonmsgsdb.get(name).send(player);
        }
        catch (NullPointerException e)
        {
        }


    }
}
