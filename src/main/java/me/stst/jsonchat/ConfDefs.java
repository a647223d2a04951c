/*
 * Registers default values for every config key the plugin reads: messages, settings, one chat
 * format, one JSON placeholder, an example custom command and the client connection. Through
 * Bukkit's addDefault, these values answer getConfig lookups for keys the file lacks, so this must
 * run before anything reads the config, such as Format.getFromConfig.
 */
package me.stst.jsonchat;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

public class ConfDefs
{
    private Plugin pl;

    public ConfDefs(Plugin plugin)
    {
        pl = plugin;
    }

    /**
     * Only registers defaults; it neither reads nor saves the config.
     */
    public void confDefaults()
    {
        pl.getConfig().addDefault("Messages.prefix", "&8[&aJSONChat&8] ");
        pl.getConfig().addDefault("Messages.player_not_online", "&cThis player is not online");
        pl.getConfig().addDefault("Messages.no_permission", "&cYou don't have permissions to do that");
        pl.getConfig().addDefault("Messages.no_one_reply", "&cThere is no one you could reply");
        pl.getConfig().addDefault("Messages.to_few_args", "&7To few arguments");
        pl.getConfig().addDefault("Messages.status_not_enabled", "&cStatus is not enabled");
        // Text in braces, such as {player} or {status}, marks a placeholder that is filled in
        // where the message is used.
        pl.getConfig().addDefault("Messages.status_set_other", "&7Status of {player} set to {status}!");
        pl.getConfig().addDefault("Messages.status_set_by_other", "&7Your status has been set by {player}");
        pl.getConfig().addDefault("Messages.status_set", "&7Your status changed to {status}");
        pl.getConfig().addDefault("Messages.status", "&7Your status is {status}");
        pl.getConfig().addDefault("Messages.status_others", "&7{player}'s status is {status}");

        // Each entry holds two parts separated by a semicolon.
        List<String> censure = new ArrayList<String>();
        censure.add("<3;\u2665");
        censure.add(":cloud:;\u2601");
        censure.add(":star:;\u2605");
        pl.getConfig().addDefault("Settings.censure", censure);
        pl.getConfig().addDefault("Settings.debug", false);
        pl.getConfig().addDefault("Settings.default_status", "not set");
        pl.getConfig().addDefault("Settings.PlaceholderAPI_enabled", false);
        pl.getConfig().addDefault("Settings.MVdWPlaceholderAPI_enabled", false);
        pl.getConfig().addDefault("Settings.msg.first", "&8[");
        pl.getConfig().addDefault("Settings.msg.me", "&cme");
        pl.getConfig().addDefault("Settings.msg.seperator", " &8-> ");
        pl.getConfig().addDefault("Settings.msg.end", "&8] ");
        pl.getConfig().addDefault("Settings.status.enabled", true);
        pl.getConfig().addDefault("Settings.status.max_length", 20);
        pl.getConfig().addDefault("Settings.date_format", "HH:mm:ss dd.MM.yyyy");
        pl.getConfig().addDefault("Settings.database.enabled", false);
        pl.getConfig().addDefault("Settings.database.driver", "com.mysql.jdbc.Driver");
        pl.getConfig().addDefault("Settings.database.adress", "jdbc:mysql://ip:port/database");
        pl.getConfig().addDefault("Settings.database.user", "root");
        pl.getConfig().addDefault("Settings.database.password", "123");

        // The Formats.default keys follow the layout that Format.getFromConfig and
        // FormatElement.getFromConfig build: for the prefix element the path is
        // Formats.default.prefix, and appending "_enabled", "_tooltip" and "_onclick" gives the
        // three sibling keys below.
        pl.getConfig().addDefault("Formats.default.priority", 0);
        // Onclick values start with a tag, [URL], [EXECUTE] or [SUGGEST];
        // Format.constructPlayerPart keeps what follows the first ']' as the link, command or
        // suggestion.
        pl.getConfig().addDefault("Formats.default.prefix_onclick", "[URL]https://www.spigotmc.org");
        pl.getConfig().addDefault("Formats.default.prefix_enabled", true);
        pl.getConfig().addDefault("Formats.default.prefix", "{prefix} ");
        // A one-item list holding the empty string, shared by the prefix and suffix tooltips; in
        // constructPlayerPart it gives an empty tooltip with no newline, because max is 0.
        List<String> emptyTooltip = new ArrayList<String>();
        emptyTooltip.add("");
        pl.getConfig().addDefault("Formats.default.prefix_tooltip", emptyTooltip);
        pl.getConfig().addDefault("Formats.default.player_onclick", "[EXECUTE]/tpa {player}");
        pl.getConfig().addDefault("Formats.default.player_enabled", true);
        pl.getConfig().addDefault("Formats.default.player", "{player}");
        List<String> playerTooltip = new ArrayList<String>();
        playerTooltip.add("Click to send a tpa request");
        pl.getConfig().addDefault("Formats.default.player_tooltip", playerTooltip);
        pl.getConfig().addDefault("Formats.default.suffix_tooltip", emptyTooltip);
        pl.getConfig().addDefault("Formats.default.suffix_onclick", "");
        // With suffix disabled, FormatElement reads only this flag and constructPlayerPart adds no
        // suffix segment.
        pl.getConfig().addDefault("Formats.default.suffix_enabled", false);
        pl.getConfig().addDefault("Formats.default.suffix", "{suffix}");
        pl.getConfig().addDefault("Formats.default.seperator", " &7&l> ");
        // Format.getFromConfig takes the character at index 1, so "&f" yields 'f' for
        // ChatColor.getByChar.
        pl.getConfig().addDefault("Formats.default.chat_color", "&f");

        // The keys under JSONPlaceholders.money match the fields of JsonPlaceholder, apart from an
        // onclick-enabled flag, for which no default is set.
        pl.getConfig().addDefault("JSONPlaceholders.money.text", "{money}");
        pl.getConfig().addDefault("JSONPlaceholders.money.tooltip_enabled", true);
        List<String> moneyTooltip = new ArrayList<String>();
        moneyTooltip.add("&6This player has {money}");
        pl.getConfig().addDefault("JSONPlaceholders.money.tooltip", moneyTooltip);
        pl.getConfig().addDefault("JSONPlaceholders.money.onclick", "[SUGGEST]/money pay {player}");
        pl.getConfig().addDefault("JSONPlaceholders.money.color", "&6");

        List<String> exampleText = new ArrayList<String>();
        exampleText.add("&6You have [money]");
        exampleText.add("&6Your item in hand [hand]");
        pl.getConfig().addDefault("CustomCommands.example.text", exampleText);
        pl.getConfig().addDefault("CustomCommands.example.enabled", false);
        pl.getConfig().addDefault("CustomCommands.example.type", "normal");
        // Given with its slash as typed; CommandListener removes the leading slash before
        // dispatching it as the player.
        pl.getConfig().addDefault("CustomCommands.example.command", "/money");

        pl.getConfig().addDefault("Client.enabled", false);
        pl.getConfig().addDefault("Client.host", "localhost:5625");
        pl.getConfig().addDefault("Client.password", "abc");
        pl.getConfig().addDefault("Client.name", "mcserver1_jsc");
        pl.getConfig().addDefault("Client.reconnect_delay", 3000);
        // A new random UUID is made on every call, so the client id stays the same across restarts
        // only if the saved config holds a value.
        pl.getConfig().addDefault("Client.uuid", UUID.randomUUID().toString());
    }
}
