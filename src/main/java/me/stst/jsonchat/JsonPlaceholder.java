/*
 * Holds the settings of one JSON placeholder: name, text, color, tooltip lines with an on/off flag
 * and a click action with its own flag. It contains no logic, only a constructor and getters and
 * setters that other code reads.
 */
package me.stst.jsonchat;

import java.util.List;

import org.bukkit.ChatColor;

/**
 * This class holds information about json placeholder.
 *
 *
 */
public class JsonPlaceholder
{

    private String name;

    private String text;

    private boolean tooltipenabled;

    /**
     * Stored as the reference passed in, so later changes to the caller's list show here.
     */
    private List<String> tooltip;

    private String onclick;

    private ChatColor color;

    /**
     * Independent of tooltipenabled, so the click action can be turned off while the tooltip stays
     * on.
     */
    private boolean onclickenabled;

    /**
     * The argument order puts onclick before color, and the two flags sit apart: tooltipenabled is
     * third and onclickenabled last, so swapping them at a call site still compiles.
     */
    public JsonPlaceholder(String name, String text, boolean tooltipenabled, List<String> tooltip, String onclick, ChatColor color, boolean onclickenabled)
    {
        this.name = name;
        this.text = text;
        this.tooltipenabled = tooltipenabled;
        this.tooltip = tooltip;
        this.onclick = onclick;
        this.color = color;
        this.onclickenabled = onclickenabled;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public boolean isTooltipenabled()
    {
        return tooltipenabled;
    }

    public void setTooltipenabled(boolean tooltipenabled)
    {
        this.tooltipenabled = tooltipenabled;
    }

    public List<String> getTooltip()
    {
        return tooltip;
    }

    public void setTooltip(List<String> tooltip)
    {
        this.tooltip = tooltip;
    }

    public String getOnclick()
    {
        return onclick;
    }

    public void setOnclick(String onclick)
    {
        this.onclick = onclick;
    }

    public ChatColor getColor()
    {
        return color;
    }

    public void setColor(ChatColor color)
    {
        this.color = color;
    }

    public boolean isOnclickenabled()
    {
        return onclickenabled;
    }

    public void setOnclickenabled(boolean onclickenabled)
    {
        this.onclickenabled = onclickenabled;
    }
}
