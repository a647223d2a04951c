/*
 * One part of a chat format, holding its enabled flag, display text, tooltip lines and click
 * action. getFromConfig fills it from a base path plus the suffixes "_enabled", "_tooltip" and
 * "_onclick", and Format reads the values through the getters.
 */
package me.stst.jsonchat;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/**
 * This class represents one part of a format (the prefix for example)
 */

public class FormatElement
{
    private boolean enabled;
    private String text;
    private List<String> tlist;
    private String onclick;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public List<String> getTooltip()
    {
        return tlist;
    }

    public void setTooltip(List<String> tooltip)
    {
        this.tlist = tooltip;
    }

    public String getOnclick()
    {
        return onclick;
    }

    public void setOnclick(String onclick)
    {
        this.onclick = onclick;
    }

    /**
     * When the element is disabled, only the flag is updated, and text, tooltip and onclick keep
     * their earlier values, which are null on a new object.
     */
    public void getFromConfig(String path, Plugin pl)
    {
        enabled = pl.getConfig().getBoolean(path + "_enabled");
        if (enabled)
        {
            text = Util.tcc(pl.getConfig().getString(path));
            List<String> tooltiptemp = pl.getConfig().getStringList(path + "_tooltip");
            // The existing list is reused and cleared, so reading the config again replaces the
            // lines instead of adding to them.
            if (tlist == null)
            {
                this.tlist = new ArrayList<String>();
            }
            else
            {
                tlist.clear();
            }

            for (String s : tooltiptemp)
            {
                tlist.add(Util.tcc(s));
            }
            onclick = Util.tcc(pl.getConfig().getString(path + "_onclick"));
        }
    }

    /**
     * Returns the same list as getTooltip.
     */
    public List<String> getTlist()
    {
        return tlist;
    }

    /**
     * The tooltip list is shared rather than copied, so a later getFromConfig on either object
     * also changes the other's tooltip.
     */
    @Override
    public FormatElement clone()
    {
        FormatElement cl = new FormatElement();
        cl.setEnabled(this.enabled);
        cl.setOnclick(this.onclick);
        cl.setText(this.text);
        cl.setTooltip(this.tlist);
        return cl;
    }
}
