package actionapi;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the ActionAPI plug-in, which the plug-in carries in its jar and loads when the
 * server lacks it. It only loads and enables.
 */
public class ActionAPI extends JavaPlugin {
}
