package me.stst.jsonchat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.apache.commons.io.FileUtils;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.After;

/**
 * Runs the stand-in server in-process in the tests' working folder, target/server, with the
 * plug-in's jar in plugins/, and keeps what the plug-in logs.
 */
public abstract class ServerTest {
	protected static final Logger LOGGER = Logger.getLogger("JSONChat");
	protected static final String[] CHAT = { "jsonchat.chat.send", "jsonchat.chat.receive", "jsonchat.format.default" };
	protected final List<String> log = new CopyOnWriteArrayList<String>();
	protected CraftServer server;
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	/**
	 * Starts on an emptied plugins/ that holds the plug-in, the named stand-ins and, unless null,
	 * this config.yml, then runs the first tick.
	 */
	protected void start(String config, String... standIns) throws IOException {
		File plugins = new File("plugins");
		FileUtils.deleteDirectory(plugins);
		FileUtils.copyFileToDirectory(new File(System.getProperty("plugin.jar")), plugins);
		for (String name : standIns) {
			FileUtils.copyFileToDirectory(new File(System.getProperty("stand-ins"), name + ".jar"), plugins);
		}
		if (config != null) {
			FileUtils.writeStringToFile(new File(plugins, "JSONChat/config.yml"), config, StandardCharsets.UTF_8);
		}
		restart();
	}

	/**
	 * Stops the running server, if any, and starts one again on the same folder.
	 */
	protected void restart() {
		stop();
		LOGGER.addHandler(handler);
		server = new CraftServer();
		server.start();
		server.tick();
	}

	@After
	public void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
		LOGGER.removeHandler(handler);
	}

	protected CraftPlayer join(String name, String... permissions) {
		server.command("join " + name + " " + String.join(" ", permissions));
		return (CraftPlayer) server.getPlayer(name);
	}

	/**
	 * Runs a console line and returns what was printed meanwhile, the console's messages among it.
	 */
	protected String console(String line) {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			server.command(line);
		} finally {
			System.setOut(out);
		}
		return printed.toString(StandardCharsets.UTF_8);
	}

	/**
	 * What the player received last, as plain text when it was a JSON message.
	 */
	protected static String last(CraftPlayer player) {
		return plain(lastJson(player));
	}

	protected static String lastJson(CraftPlayer player) {
		return player.getReceived().get(player.getReceived().size() - 1);
	}

	protected static String plain(String message) {
		return message.startsWith("{\"") ? BaseComponent.toPlainText(ComponentSerializer.parse(message)) : message;
	}

	/**
	 * The part of a JSON message that has this text.
	 */
	protected static JsonObject part(String json, String text) {
		for (JsonElement part : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("extra")) {
			if (part.getAsJsonObject().get("text").getAsString().equals(text)) {
				return part.getAsJsonObject();
			}
		}
		throw new AssertionError("no part " + text + " in " + json);
	}

	/**
	 * A part's click action and value, "run_command /spawn" say.
	 */
	protected static String click(JsonObject part) {
		JsonObject event = part.getAsJsonObject("clickEvent");
		return event.get("action").getAsString() + " " + event.get("value").getAsString();
	}

	/**
	 * A part's hover action and the plain text of its value.
	 */
	protected static String hover(JsonObject part) {
		JsonObject event = part.getAsJsonObject("hoverEvent");
		return event.get("action").getAsString() + " " + BaseComponent.toPlainText(ComponentSerializer.parse(event.get("value").toString()));
	}

	/**
	 * Every line of this run's chat log.
	 */
	protected static String chatLog() throws IOException {
		StringBuilder lines = new StringBuilder();
		for (File file : new File("plugins/JSONChat").listFiles((dir, name) -> name.startsWith("ChatLog_"))) {
			lines.append(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
		}
		return lines.toString();
	}
}
