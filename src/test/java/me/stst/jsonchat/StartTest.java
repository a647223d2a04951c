/*
 * Checks the plug-in's first start and a restart on the same folder. With no config, the plug-in
 * writes its defaults and ActionAPI ends up enabled and in plugins/. After a restart the set
 * prefix and the client UUID must stay, and ActionAPI must be loaded without being copied again.
 */
package me.stst.jsonchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;

import org.bukkit.Bukkit;
import org.junit.Test;
import org.yaml.snakeyaml.Yaml;

public class StartTest extends ServerTest {
	@Test
	public void enablesWritesDefaultsAndStartsActionApi() throws IOException {
		// null writes no config.yml, so every value checked below is a default the plug-in wrote.
		start(null);
		assertTrue(Bukkit.getPluginManager().isPluginEnabled("JSONChat"));
		assertTrue(Bukkit.getPluginManager().isPluginEnabled("ActionAPI"));
		assertTrue(new File("plugins/ActionAPI.jar").isFile());
		try (FileReader reader = new FileReader("plugins/JSONChat/config.yml")) {
			Map<String, Map<String, Object>> config = new Yaml().load(reader);
			assertEquals("&8[&aJSONChat&8] ", config.get("Messages").get("prefix"));
			assertEquals(20, ((Map<?, ?>) config.get("Settings").get("status")).get("max_length"));
			assertEquals("[EXECUTE]/tpa {player}", ((Map<?, ?>) config.get("Formats").get("default")).get("player_onclick"));
			assertEquals("{money}", ((Map<?, ?>) config.get("JSONPlaceholders").get("money")).get("text"));
			assertEquals("normal", ((Map<?, ?>) config.get("CustomCommands").get("example")).get("type"));
			assertEquals("localhost:5625", config.get("Client").get("host"));
		}
	}

	@Test
	public void keepsItsSettingsAndLoadsActionApiFromPluginsOnTheNextStart() throws IOException {
		// Only the prefix is set; every other setting comes from defaults.
		start("Messages:\n  prefix: '[Chat] '\n");
		String uuid = Main.getClientUUID();
		restart();
		// Looks only at lines from "Disabling JSONChat" on, meaning the restart, since the first
		// start may log the copy. With no such line, indexOf gives -1 and subList throws.
		assertFalse(log.toString(), log.subList(log.indexOf("Disabling JSONChat"), log.size()).contains("Coping ActionAPI to plugins folder"));
		assertTrue(Bukkit.getPluginManager().isPluginEnabled("ActionAPI"));
		assertEquals("[Chat] ", Main.prefix);
		// The UUID read before the restart must come back unchanged after it.
		assertEquals(uuid, Main.getClientUUID());
	}
}
