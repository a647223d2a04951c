/*
 * A chat format: a chat color, a priority, a separator and three FormatElements (prefix, player,
 * suffix) that turn a player and a message into a FancyMessage. getFromConfig, or the full
 * constructor, must fill the elements first, because constructPlayerPart dereferences all three.
 * construct builds a public line (player part, separator, censored and colored text),
 * constructPmSender and constructPmDest build the two heads of a private message, and constructMsg
 * builds its body. censure rewrites the text using the patterns in Main.censureWords and the
 * replacements in Main.censureDatabase.
 */
package me.stst.jsonchat;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.stst.jsonchat.fanciful.FancyMessage;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * This class holds informations about formats
 *
 *
 */
public class Format
{
    private ChatColor color;
    /**
     * Read from config; nothing in this class compares it.
     */
    private long priority;
    private FormatElement prefix;
    private FormatElement player;
    private FormatElement suffix;
    private String seperator;
    private Plugin plugin;
    /**
     * Only setName sets this; getFromConfig leaves it unchanged.
     */
    private String name;

    public Format(Plugin pl, ChatColor color, long priority, FormatElement prefix, FormatElement player, FormatElement suffix, String seperator)
    {
        this.plugin = pl;
        this.color = color;
        this.priority = priority;
        this.prefix = prefix;
        this.player = player;
        this.suffix = suffix;
        this.seperator = seperator;

    }

    /**
     * Leaves every field but the plugin null until getFromConfig runs.
     */
    public Format(Plugin pl)
    {
        this.plugin = pl;
    }

    public ChatColor getColor()
    {
        return color;
    }

    public void setColor(ChatColor color)
    {
        this.color = color;
    }

    public long getPriority()
    {
        return priority;
    }

    public void setPriority(long priority)
    {
        this.priority = priority;
    }

    public FormatElement getPrefix()
    {
        return prefix;
    }

    public void setPrefix(FormatElement prefix)
    {
        this.prefix = prefix;
    }

    public FormatElement getPlayer()
    {
        return player;
    }

    public void setPlayer(FormatElement player)
    {
        this.player = player;
    }

    public FormatElement getSuffix()
    {
        return suffix;
    }

    public void setSuffix(FormatElement suffix)
    {
        this.suffix = suffix;
    }

    public void getFromConfig( String path)
    {
        // The value needs at least two characters: "&f" gives 'f' at index 1. ChatColor.getByChar
        // returns null for a character it does not know.
        color = ChatColor.getByChar(plugin.getConfig().getString(path + ".chat_color").charAt(1));
        priority = plugin.getConfig().getLong(path + ".priority");
        seperator = Util.tcc( plugin.getConfig().getString(path + ".seperator"));
        prefix = new FormatElement();
        // FormatElement appends its own suffixes to this path, reading keys such as
        // path.prefix_enabled.
        prefix.getFromConfig(path + ".prefix", plugin);

        player = new FormatElement();
        player.getFromConfig(path + ".player", plugin);

        suffix = new FormatElement();
        suffix.getFromConfig(path + ".suffix", plugin);
    }

    /**
     * Order of the result: player part, separator, then the message with the chat color prepended.
     * Censoring runs on the raw text before Util.tcc, and only senders with jsonchat.writecolor
     * get Util.tcc applied to their text. The method is synchronized, but the other construct
     * methods are not.
     */
    public synchronized FancyMessage construct(Player p, String message, FancyMessage msg)
    {

        // The elapsed time is measured only to be shown to debug users.
        long begin = new Date().getTime();
        constructPlayerPart(msg, p);

        msg.then(seperator);
        message = censure(message);

        if (p.hasPermission("jsonchat.writecolor"))
        {
            Util.replaceJson(Util.tcc(color + message), msg, color,  p, true);
        }
        else
        {
            Util.replaceJson(color + message, msg, color, p, true);
        }
        long ctime = new Date().getTime() - begin;

        // The timing line reaches the sender only when Main.debug is on and the sender has
        // jsonchat.debug.
        if(Main.debug)
        {
            if (p.hasPermission("jsonchat.debug"))
            {
                p.sendMessage(Main.prefix + ChatColor.GRAY + "Message constructed in " + Long.toString(ctime) + " ms");
            }
        }
        return msg;
    }

    public String getSeperator()
    {
        return seperator;
    }

    public void setSeperator(String seperator)
    {
        this.seperator = seperator;
    }

    public Plugin getPlugin()
    {
        return plugin;
    }

    public void setPlugin(Plugin plugin)
    {
        this.plugin = plugin;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }


    /**
     * Applies each pattern in turn to the output of the previous one, so later patterns see
     * earlier replacements. For "I <3 u" and the pattern "<3": j=0, match 2..4, append "I ", then
     * the replacement, then j=4, and the tail " u" is appended after the loop. A match with no
     * entry in the database is kept as it is.
     */
    private String censure(String text)
    {
        String s = text;
        for (int i = 0; i < Main.censureWords.size(); i++)
        {
            StringBuilder builder = new StringBuilder();
            // Entries are compiled as regular expressions, once per call and pattern, so
            // characters such as '.' or '*' in an entry act as regex syntax.
            Pattern pattern = Pattern.compile(Main.censureWords.get(i));
            Matcher matcher = pattern.matcher(s);
            int j = 0;
            while(matcher.find())
            {
                builder.append(s.substring(j, matcher.start()));
                // The lookup uses the lowercased match, so a database key containing capital
                // letters is never found.
                String replacement = Main.censureDatabase.get(matcher.group(0).toLowerCase());
                if (replacement == null)
                {
                    builder.append(matcher.group(0));
                }
                else
                {
                    builder.append(replacement);
                }
                j = matcher.end();

            }
            builder.append(s.substring(j, s.length()));
            s = builder.toString();
        }


        return s;
    }


    public FancyMessage constructPmSender(Player p, FancyMessage msg)
    {
        long begin = new Date().getTime();
        // With the config defaults this gives "[me -> " and then the player part and "] ", each
        // later part starting a new segment.
        msg.then(Main.msgformatdb.get("first") + Main.msgformatdb.get("me") + Main.msgformatdb.get("seperator"));
        msg = constructPlayerPart(msg, p);

        msg.then(Main.msgformatdb.get("end"));

        long ctime = new Date().getTime() - begin;

        if(Main.debug)
        {
            if (p.hasPermission("jsonchat.debug"))
            {
                p.sendMessage(Main.prefix + ChatColor.GRAY + "Message constructed in " + Long.toString(ctime) + " ms");
            }
        }
        return msg;
    }

    /**
     * Mirrors constructPmSender: the sender's part comes first, and the separator, "me" and the
     * closing text follow.
     */
    public FancyMessage constructPmDest(Player p, FancyMessage msg)
    {
        long begin = new Date().getTime();
        msg.then(Main.msgformatdb.get("first"));
        constructPlayerPart(msg, p);
        msg.then(Main.msgformatdb.get("seperator") + Main.msgformatdb.get("me") + Main.msgformatdb.get("end"));


        long ctime = new Date().getTime() - begin;

        if (Main.debug)
        {
            if (p.hasPermission("jsonchat.debug"))
            {
                p.sendMessage(Main.prefix + ChatColor.GRAY + "Message constructed in " + Long.toString(ctime) + " ms");
            }
        }
        return msg;
    }

    /**
     * Unlike construct, Util.tcc runs before censure, no chat color is prepended to the text, and
     * no separator or player part is added.
     */
    public FancyMessage constructMsg(Player p, FancyMessage fm, String message)
    {

        if (p.hasPermission("jsonchat.writecolor"))
        {
            message = Util.tcc(message);
        }
        message = censure(message);
        fm = Util.replaceJson(message,fm , color, p, true);

        return fm;
    }

    public FancyMessage constructPlayerPart(FancyMessage msg, Player p)
    {
        if (prefix.isEnabled())
        {
            String oc = prefix.getOnclick();

            // For the text Util.tcc runs after placeholder replacement, but for tooltip lines it
            // runs before, so placeholder values go through Util.tcc only in the text.
            msg.then(Util.tcc(Util.placeholderReplace(prefix.getText(), p)));

            String tooltip = "";
            int i = 0;
            int max = prefix.getTooltip().size() - 1;
            for (String s : prefix.getTooltip())
            {
                tooltip += Util.placeholderReplace(Util.tcc(s), p);
                if (i < max)
                {
                    tooltip += "\n";
                }
                i++;
            }
            msg.tooltip(tooltip);
            // The three tags are checked separately, and each takes what follows the first ']'.
            // For "[EXECUTE]/tpa {player}", ']' sits at 8, so substring(9) gives "/tpa {player}"
            // before placeholders are filled.
            if (oc.contains("[URL]"))
            {
                msg.link(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
            if (oc.contains("[EXECUTE]"))
            {
                msg.command(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
            if (oc.contains("[SUGGEST]"))
            {
                msg.suggest(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
        }

        // Same steps as the prefix, using the player element.
        if (player.isEnabled())
        {
            String oc = player.getOnclick();

            msg.then(Util.tcc(Util.placeholderReplace(player.getText(), p)));

            String tooltip = "";
            int i = 0;
            int max = player.getTooltip().size() - 1;
            for (String s : player.getTooltip())
            {
                tooltip += Util.placeholderReplace(Util.tcc(s), p);
                if (i < max)
                {
                    tooltip += "\n";
                }
                i++;
            }
            msg.tooltip(tooltip);
            if (oc.contains("[URL]"))
            {
                msg.link(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
            if (oc.contains("[EXECUTE]"))
            {
                msg.command(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
            if (oc.contains("[SUGGEST]"))
            {
                msg.suggest(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
        }

        // Same steps as the prefix, using the suffix element.
        if (suffix.isEnabled())
        {
            String oc = suffix.getOnclick();

            msg.then(Util.tcc(Util.placeholderReplace(suffix.getText(), p)));

            String tooltip = "";
            int i = 0;
            int max = suffix.getTooltip().size() - 1;
            for (String s : suffix.getTooltip())
            {
                tooltip += Util.placeholderReplace(Util.tcc(s), p);
                if (i < max)
                {
                    tooltip += "\n";
                }
                i++;
            }
            msg.tooltip(tooltip);
            if (oc.contains("[URL]"))
            {
                msg.link(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
            if (oc.contains("[EXECUTE]"))
            {
                msg.command(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
            if (oc.contains("[SUGGEST]"))
            {
                msg.suggest(Util.placeholderReplace(oc.substring(oc.indexOf(']') + 1).trim(), p));
            }
        }
        return msg;
    }
}
