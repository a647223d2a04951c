/*
 * Checks that status and message counters persist in a MySQL-compatible table. They are written on
 * a tick schedule and read back after a restart or reload, and the plugin keeps running when the
 * database cannot be reached. Each test begins with the table dropped, and row reads the stored
 * values straight from the database for comparison.
 */
package me.stst.jsonchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Before;
import org.junit.Test;

/**
 * Needs MariaDB on this machine with the database and user jsonchat, as .ci/run sets up.
 */
public class DatabaseTest extends ServerTest {
	/**
	 * The tests' own JDBC calls use the same database and credentials that CONFIG gives the
	 * plugin.
	 */
	private static final String URL = "jdbc:mysql://localhost:3306/jsonchat";
	private static final String CONFIG = "Settings:\n  database:\n    enabled: true\n    adress: " + URL + "\n    user: jsonchat\n    password: jsonchat\n";

	/**
	 * Runs before each test, so the plugin recreates the table and no row survives from an earlier
	 * test.
	 */
	@Before
	public void dropTable() throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "jsonchat", "jsonchat"); Statement statement = connection.createStatement()) {
			statement.executeUpdate("DROP TABLE IF EXISTS JSONChat");
		}
	}

	/**
	 * Gives 'status|messages_sent|pms_sent' for the player's UUID, or null when that row has not
	 * been written yet.
	 */
	private static String row(CraftPlayer player) throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "jsonchat", "jsonchat");
				PreparedStatement statement = connection.prepareStatement("SELECT * FROM JSONChat WHERE UUID = ?")) {
			statement.setString(1, player.getUniqueId().toString());
			ResultSet rs = statement.executeQuery();
			return rs.next() ? rs.getString("status") + "|" + rs.getLong("messages_sent") + "|" + rs.getLong("pms_sent") : null;
		}
	}

	@Test
	public void statusAndCountersOutliveARestart() throws IOException, SQLException {
		start(CONFIG);
		CraftPlayer ann = join("ann", "jsonchat.chat.send", "jsonchat.format.default", "jsonchat.pm", "jsonchat.status.set_self");
		CraftPlayer ben = join("ben", "jsonchat.format.default");
		server.command("chat ann /status set it's me");
		server.command("chat ann hello");
		server.command("chat ann /msg ben hi");
		// 98 ticks leave the table without rows; the very next tick brings the first write.
		for (int i = 0; i < 98; i++) {
			server.tick();
		}
		assertEquals("the first sync is 100 ticks after enabling", null, row(ann));
		server.tick();
		// The apostrophe is stored as a backtick, and one chat line plus one private message give
		// counters of 1 and 1. A player who did nothing still gets a row, with the status 'not
		// set'.
		assertEquals("it`s me|1|1", row(ann));
		assertEquals("not set|0|0", row(ben));

		// After the restart, values come from the table: the backtick turns back into an
		// apostrophe, and a player with no row gets 'not set'.
		restart();
		assertTrue(Main.mysqlcon.isValid(1));
		ann = join("ann");
		assertEquals("it's me", JSONChatAPI.getStatus(ann));
		assertEquals(1, JSONChatAPI.getMessagesSent(ann));
		assertEquals(1, JSONChatAPI.getPmMessagesSent(ann));
		CraftPlayer cid = join("cid");
		assertEquals("not set", JSONChatAPI.getStatus(cid));
		server.stop();
		// Stopping the server closes the plugin's connection.
		assertTrue(Main.mysqlcon.isClosed());
	}

	@Test
	public void reloadReadsTheRowsBackAndKeepsSyncing() throws IOException, SQLException {
		start(CONFIG);
		CraftPlayer ann = join("ann", "op");
		CraftPlayer ben = join("ben", "op");
		for (int i = 0; i < 100; i++) {
			server.tick();
		}
		// After the first sync, one status is changed in memory, then one row is edited and
		// another deleted directly in the database.
		server.command("chat ben /status set new");
		try (Connection connection = DriverManager.getConnection(URL, "jsonchat", "jsonchat"); Statement statement = connection.createStatement()) {
			statement.executeUpdate("UPDATE JSONChat SET status = 'from db' WHERE UUID = '" + ann.getUniqueId() + "'");
			statement.executeUpdate("DELETE FROM JSONChat WHERE UUID = '" + ben.getUniqueId() + "'");
		}
		// Reload reads the rows again: the edited row replaces the value in memory, while a player
		// whose row is gone keeps the value in memory.
		server.command("chat ann /jsonchat reload");
		assertEquals("from db", JSONChatAPI.getStatus(ann));
		assertEquals("new", JSONChatAPI.getStatus(ben));
		server.command("chat ann /status set later");
		for (int i = 0; i < 100; i++) {
			server.tick();
		}
		// A later sync writes the new status and recreates the deleted row. The counters stay 0
		// because no chat was sent.
		assertEquals("later|0|0", row(ann));
		assertEquals("new|0|0", row(ben));
	}

	@Test
	public void anUnreachableDatabaseIsLeftOff() throws IOException {
		// No statement is left over from the tests before, as on a new server.
		Main.mysqlsta = null;
		// Port 1 makes the connection fail. The plugin logs the failure, and chat still works,
		// with the counter kept in memory.
		start(CONFIG.replace(":3306", ":1"));
		assertTrue(log.contains("Error while connecting to the mysql server"));
		CraftPlayer dan = join("dan", CHAT);
		server.command("chat dan hello");
		assertEquals(1, JSONChatAPI.getMessagesSent(dan));
	}
}
