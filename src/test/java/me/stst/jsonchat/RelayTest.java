/*
 * Runs the plug-in against a relay on a free local port and checks its client side. Chat from a
 * player reaches a socket client posing as another server, and JSON chat from that client reaches
 * the player. The client logs in again after the relay restarts and keeps retrying while it is
 * away. A bad password and a host without a port are logged. Each test writes the Client section
 * with config and starts the server, then polls the shared log through await and logged, since
 * connecting happens off the test thread.
 */
package me.stst.jsonchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.stst.jsonchat.fanciful.FancyMessage;
import me.stst.jsonchat.tcp.Channel;
import me.stst.jsonchat.tcp.Message;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import relay.Relay;

public class RelayTest extends ServerTest {
	private int port;
	private Relay relay;

	@Before
	public void startRelay() throws IOException {
		// Binding port 0 lets the system pick a free port. The socket is closed at once so the
		// relay can bind that port, which stays free only if nothing else takes it first.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		relay = new Relay(port, "secret");
	}

	@After
	public void stopRelay() throws IOException {
		// Stops the server before the relay. The inherited @After stop() runs too, and does
		// nothing then because server is already null.
		stop();
		relay.stop();
	}

	private String config(String host, String password) {
		// keepsRetryingWhileTheRelayIsAway swaps reconnect_delay by exact text, so this string
		// must keep the form "reconnect_delay: 200".
		return "Client:\n  enabled: true\n  host: " + host + "\n  password: " + password + "\n  uuid: server-a\n  reconnect_delay: 200\n";
	}

	/**
	 * The other server: a client that logs in and opens the JSONChat channel.
	 */
	private Socket otherServer() throws IOException, ClassNotFoundException {
		Socket socket = new Socket("localhost", port);
		// Logs in as other with the relay's password, then opens the JSONChat channel that
		// forwarded chat is read from.
		send(socket, new Message("MAIN", "LOGIN other secret"));
		send(socket, new Message("MAIN", "NEW_CHANNEL", new ArrayList<Object>(Arrays.asList(new Channel(Channel.ChannelType.C_S_AC, "JSONChat").serialize()))));
		// The first reply read on this socket must be the login answer.
		assertEquals("LOGIN SUCCEEDED", read(socket).getMessage());
		return socket;
	}

	private static void send(Socket socket, Message message) throws IOException {
		// A fresh ObjectOutputStream writes its own stream header for each message. read mirrors
		// this with one ObjectInputStream per message, so the two must stay paired.
		new ObjectOutputStream(socket.getOutputStream()).writeObject(message.serialize());
	}

	private static Message read(Socket socket) throws IOException, ClassNotFoundException {
		return Message.deSerialize((Map<?, ?>) new ObjectInputStream(socket.getInputStream()).readObject());
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 300 times 50 ms, about 15 seconds, then asserts once more so a timeout fails
		// the test.
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private int logged(String line) {
		// Counts on a copy, so the shared log that the handler keeps appending to is left as it
		// is.
		List<String> lines = new ArrayList<String>(log);
		lines.removeIf(logged -> !logged.equals(line));
		return lines.size();
	}

	@Test
	public void chatCrossesToTheOtherServerAndBack() throws Exception {
		start(config("localhost:" + port, "secret"));
		// Waits for the first login, so the plug-in's client is on the relay before chat is sent.
		await(() -> logged("Login to server succeeded") == 1);
		Socket other = otherServer();
		CraftPlayer ann = join("ann", CHAT);
		server.command("chat ann hello");
		Message forwarded = read(other);
		assertEquals("JSONChat", forwarded.getChannel());
		assertEquals("CHAT server-a", forwarded.getMessage());
		// The attachment is the JSON line that was sent. Its plain text ends with the chat words,
		// whatever the format puts before them.
		assertTrue(plain((String) forwarded.getAttachments().get(0)).endsWith("hello"));
		assertTrue(plain(lastJson(ann)).endsWith("hello"));

		FancyMessage line = new FancyMessage("from afar").color(ChatColor.GOLD).tooltip("the other server").command("/spawn");
		// Sends as server-b, a uuid other than the plug-in's server-a. ann then holds two
		// messages: her own line and this one.
		send(other, new Message("JSONChat", "CHAT server-b", new ArrayList<Object>(Arrays.asList(line.toJSONString()))));
		await(() -> ann.getReceived().size() == 2);
		assertEquals("from afar", last(ann));
		// part picks the component whose text is "from afar", so color and click are checked on it
		// alone.
		assertEquals("gold", part(lastJson(ann), "from afar").get("color").getAsString());
		assertEquals("run_command /spawn", click(part(lastJson(ann), "from afar")));
		other.close();
	}

	@Test
	public void reconnectsAfterTheRelayDrops() throws Exception {
		start(config("localhost:" + port, "secret"));
		await(() -> logged("Login to server succeeded") == 1);
		relay.stop();
		// Needs both: the line for the broken connection and at least one failed reconnect while
		// the relay is down.
		await(() -> logged("TCP connection interrupted") > 0 && logged("Connection failed!") > 0);
		relay = new Relay(port, "secret");
		// The count reaches 2 only once the client gets through to the new relay.
		await(() -> logged("Login to server succeeded") == 2);
		Socket other = otherServer();
		join("ann", CHAT);
		server.command("chat ann again");
		assertEquals("CHAT server-a", read(other).getMessage());
		other.close();
	}

	@Test
	public void keepsRetryingWhileTheRelayIsAway() throws Exception {
		relay.stop();
		// With a delay of 0, failures pile up fast enough to pass 3000 within await's window.
		start(config("localhost:" + port, "secret").replace("reconnect_delay: 200", "reconnect_delay: 0"));
		// More retries than a thread's stack would hold if each one were called from the last
		await(() -> logged("Connection failed!") > 3000);
		relay = new Relay(port, "secret");
		// Login must still succeed after thousands of failed attempts.
		await(() -> logged("Login to server succeeded") == 1);
	}

	@Test
	public void wrongPasswordIsLogged() throws Exception {
		start(config("localhost:" + port, "wrong"));
		await(() -> logged("Login to server failed!") == 1);
	}

	@Test
	public void hostWithoutPortIsLoggedAndChatStaysLocal() throws Exception {
		start(config("localhost", "secret"));
		// Checked with no wait, so the error must be logged during start. The whole log is the
		// assertion message.
		assertTrue(log.toString(), log.stream().anyMatch(line -> line.startsWith("Error while creating client")));
		CraftPlayer ann = join("ann", CHAT);
		server.command("chat ann still here");
		assertTrue(last(ann).endsWith("still here"));
		// One message counted and delivered locally: the failed client leaves local chat working.
		assertEquals(1, JSONChatAPI.getMessagesSent(ann));
	}
}
