package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's plug-in manager: loads plug-in jars by their plugin.yml, enables and
 * disables them, and passes events to their listeners by priority.
 */
public class PluginManager {
	private static final Logger LOGGER = Logger.getLogger("Minecraft");
	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final List<RegisteredListener> listeners = new ArrayList<RegisteredListener>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/**
	 * Loads every jar in the folder, each after the plug-ins of the folder that it soft-depends on,
	 * then enables them in that order.
	 */
	public void loadPlugins(File folder) {
		Map<File, PluginDescriptionFile> found = new LinkedHashMap<File, PluginDescriptionFile>();
		File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars == null) {
			jars = new File[0];
		}
		Arrays.sort(jars);
		for (File jar : jars) {
			try {
				found.put(jar, describe(jar));
			} catch (IOException ex) {
				LOGGER.log(Level.SEVERE, "Could not read " + jar, ex);
			}
		}
		List<Plugin> loaded = new ArrayList<Plugin>();
		while (!found.isEmpty()) {
			File next = found.keySet().iterator().next();
			for (File jar : found.keySet()) {
				// Only softdepend sets the order; the depend list is never read, whereas Bukkit
				// loads required plug-ins first and refuses a jar whose required plug-in is
				// missing.
				List<String> softDepend = found.get(jar).getSoftDepend();
				if (found.values().stream().noneMatch(other -> softDepend.contains(other.getName()))) {
					next = jar;
					break;
				}
			}
			found.remove(next);
			try {
				loaded.add(loadPlugin(next));
			} catch (IOException | ReflectiveOperationException ex) {
				LOGGER.log(Level.SEVERE, "Could not load " + next, ex);
			}
		}
		// Enabling here departs from Bukkit, whose loadPlugins only loads and returns the
		// plug-ins, leaving the server to enable them.
		for (Plugin plugin : loaded) {
			enablePlugin(plugin);
		}
	}

	public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		PluginDescriptionFile description = describe(file);
		ClassLoader loader = new PluginClassLoader(file);
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		// onLoad is never called, unlike Bukkit, which calls it on each plug-in as it is loaded.
		plugin.init(server, description, new File(file.getParentFile(), description.getName()));
		plugins.put(description.getName(), plugin);
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		JavaPlugin javaPlugin = (JavaPlugin) plugin;
		if (javaPlugin.isEnabled()) {
			return;
		}
		plugin.getLogger().info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
		javaPlugin.setEnabled(true);
		try {
			javaPlugin.onEnable();
		} catch (Throwable ex) {
			plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), ex);
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(Plugin plugin) {
		JavaPlugin javaPlugin = (JavaPlugin) plugin;
		if (!javaPlugin.isEnabled()) {
			return;
		}
		plugin.getLogger().info("Disabling " + plugin.getName());
		javaPlugin.setEnabled(false);
		try {
			javaPlugin.onDisable();
		} catch (Throwable ex) {
			plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), ex);
		}
		server.getScheduler().cancelTasks(plugin);
		server.getServicesManager().unregisterAll(plugin);
		listeners.removeIf(listener -> listener.plugin == plugin);
	}

	/**
	 * Disables the plug-ins in the reverse order of loading.
	 */
	public void disablePlugins() {
		List<JavaPlugin> reverse = new ArrayList<JavaPlugin>(plugins.values());
		for (int i = reverse.size() - 1; i >= 0; i--) {
			disablePlugin(reverse.get(i));
		}
	}

	public boolean isPluginEnabled(String name) {
		return plugins.containsKey(name) && plugins.get(name).isEnabled();
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	/**
	 * The enabled plug-in whose plugin.yml names the command, or null.
	 */
	public JavaPlugin getCommandOwner(String command) {
		for (JavaPlugin plugin : plugins.values()) {
			if (plugin.isEnabled() && plugin.getDescription().getCommands().contains(command.toLowerCase())) {
				return plugin;
			}
		}
		return null;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned, and the plug-in need not be enabled; Bukkit also finds
		// non-public handlers and throws if the plug-in is disabled.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1) {
				listeners.add(new RegisteredListener(plugin, listener, method, handler.priority()));
			}
		}
		listeners.sort(Comparator.comparing((RegisteredListener listen) -> listen.priority));
	}

	public void callEvent(Event event) {
		for (RegisteredListener listener : new ArrayList<RegisteredListener>(listeners)) {
			// Cancelled events still reach every handler; Bukkit skips those marked
			// ignoreCancelled.
			if (listener.method.getParameterTypes()[0].isInstance(event)) {
				try {
					listener.method.invoke(listener.listener, event);
				} catch (InvocationTargetException | IllegalAccessException ex) {
					Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
					listener.plugin.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to " + listener.plugin.getName(), cause);
				}
			}
		}
	}

	private static PluginDescriptionFile describe(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			if (file.getEntry("plugin.yml") == null) {
				throw new IOException("no plugin.yml in " + jar);
			}
			try (InputStream in = file.getInputStream(file.getEntry("plugin.yml"))) {
				return new PluginDescriptionFile(new Yaml().load(in));
			}
		}
	}

	private static class RegisteredListener {
		private final Plugin plugin;
		private final Listener listener;
		private final Method method;
		private final EventPriority priority;

		RegisteredListener(Plugin plugin, Listener listener, Method method, EventPriority priority) {
			this.plugin = plugin;
			this.listener = listener;
			this.method = method;
			this.priority = priority;
		}
	}

	/**
	 * Finds a class in the server, then in its own jar, then in the jars of the other plug-ins.
	 */
	private class PluginClassLoader extends URLClassLoader {
		PluginClassLoader(File file) throws IOException {
			super(new URL[] { file.toURI().toURL() }, PluginManager.class.getClassLoader());
		}

		@Override
		protected Class<?> findClass(String name) throws ClassNotFoundException {
			try {
				return findOwnClass(name);
			} catch (ClassNotFoundException ex) {
				for (JavaPlugin other : plugins.values()) {
					ClassLoader loader = other.getClass().getClassLoader();
					if (loader != this && loader instanceof PluginClassLoader) {
						try {
							return ((PluginClassLoader) loader).findOwnClass(name);
						} catch (ClassNotFoundException notThere) {
						}
					}
				}
				throw ex;
			}
		}

		synchronized Class<?> findOwnClass(String name) throws ClassNotFoundException {
			Class<?> loaded = findLoadedClass(name);
			return loaded != null ? loaded : super.findClass(name);
		}
	}
}
