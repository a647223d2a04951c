/*
 * Checks how a chat line is built, routed and logged: which players receive it, how its JSON parts
 * are styled, which format a sender gets, and which permissions unlock colour codes, hand and
 * money tags, and debug timing. Each test starts the plugin with an optional config snippet and
 * joins players with the listed permissions. It then drives them through server commands and reads
 * what each player received.
 */
package me.stst.jsonchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import com.google.gson.JsonObject;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Test;

public class ChatTest extends ServerTest {

	@Test
	public void publicLineReachesEveryReceiverAsOneJsonMessage() throws IOException {
		start(null);
		CraftPlayer alice = join("alice", CHAT);
		CraftPlayer bob = join("bob", "jsonchat.chat.receive");
		CraftPlayer carol = join("carol");
		// <3 reaches the players replaced by a heart sign, while both logs keep the text as typed.
		// [nothing] is no known tag, so it stays as written.
		server.command("chat alice hi <3 [nothing]");
		String json = lastJson(bob);
		// The whole line arrives as one JSON message per receiver, and the sender, who also
		// receives, gets the identical JSON. A player with no receive permission gets nothing.
		assertEquals(1, bob.getReceived().size());
		assertEquals(json, lastJson(alice));
		assertTrue(carol.getReceived().isEmpty());
		// {prefix} stays literal because no economy plugin is started, so nothing fills it.
		assertEquals("{prefix} alice \u00a77\u00a7l> \u00a7fhi \u2665 [nothing]", plain(json));
		assertEquals("open_url https://www.spigotmc.org", click(part(json, "{prefix} ")));
		assertEquals("show_text Click to send a tpa request", hover(part(json, "alice")));
		assertEquals("run_command /tpa alice", click(part(json, "alice")));
		assertEquals("white", part(json, "\u00a7fhi \u2665 ").get("color").getAsString());
		assertTrue(log.contains("alice : hi <3 [nothing]"));
		assertTrue(chatLog().contains("PublicChat]alice: hi <3 [nothing]"));
		assertEquals(1, JSONChatAPI.getMessagesSent(alice));
	}

	@Test
	public void staffLineReachesOnlyStaff() throws IOException {
		start(null);
		CraftPlayer admin = join("admin", "jsonchat.chat.send", "jsonchat.format.default", "jsonchat.staffchat.send");
		CraftPlayer mod = join("mod", "jsonchat.staffchat.receive");
		CraftPlayer bob = join("bob", "jsonchat.chat.receive");
		// A leading @ sends the line to staff chat. The @ is dropped from the line shown but kept
		// in the chat log.
		server.command("chat admin @psst");
		assertEquals("\u00a7c[StaffChat]{prefix} admin \u00a77\u00a7l> \u00a7fpsst", last(mod));
		// The sender lacks jsonchat.staffchat.receive, so even the writer gets no copy.
		assertTrue(admin.getReceived().isEmpty());
		assertTrue(bob.getReceived().isEmpty());
		assertTrue(chatLog().contains("StaffChat]admin: @psst"));
		assertEquals(1, JSONChatAPI.getMessagesSent(admin));
	}

	@Test
	public void highestPermittedFormatWinsAndWithoutOneTheServerChats() throws IOException {
		// The vip format has priority 5, so a player holding both format permissions gets it
		// instead of default.
		start("Formats:\n  vip:\n    priority: 5\n    prefix_enabled: false\n    player_enabled: true\n    player: '*{player}'\n"
				+ "    player_tooltip: []\n    player_onclick: ''\n    suffix_enabled: false\n    seperator: ': '\n    chat_color: '&e'\n");
		CraftPlayer vip = join("vip", "jsonchat.chat.send", "jsonchat.chat.receive", "jsonchat.format.default", "jsonchat.format.vip");
		join("plain", "jsonchat.chat.send");
		server.command("chat vip hello");
		// '*{player}', the ': ' separator and chat colour &e give '*vip: ' followed by yellow
		// text.
		assertEquals("*vip: \u00a7ehello", last(vip));
		server.command("chat plain hello");
		// Without any jsonchat.format permission, the line is left to the server's own chat, which
		// shows it as <name> text and does not count it.
		assertEquals("<plain> hello", last(vip));
		assertEquals(0, JSONChatAPI.getMessagesSent(server.getPlayer("plain")));
	}

	@Test
	public void colourCodesNeedWritecolor() throws IOException {
		start(null);
		CraftPlayer painter = join("painter", "jsonchat.chat.send", "jsonchat.chat.receive", "jsonchat.format.default", "jsonchat.writecolor");
		join("bob", CHAT);
		server.command("chat painter &chi");
		// With jsonchat.writecolor, the &c after the format's white becomes a colour code; without
		// it, &c arrives as typed.
		assertTrue(last(painter).endsWith("\u00a7f\u00a7chi"));
		server.command("chat bob &chi");
		assertTrue(last(painter).endsWith("\u00a7f&chi"));
	}

	@Test
	public void handAndMoneyNeedTheirPermissions() throws IOException {
		start(null, "Vault");
		CraftPlayer rich = join("rich", "jsonchat.chat.send", "jsonchat.chat.receive", "jsonchat.format.default", "jsonchat.placeholders.hand", "jsonchat.placeholders.money");
		join("poor", CHAT);
		server.command("vault rich balance 12.5");
		server.command("hold rich diamond_sword");
		server.command("chat rich [hand] [money]");
		String json = lastJson(rich);
		// [hand] becomes amount x material name, in aqua, with the item as its tooltip. [money]
		// shows the balance in gold, with a pay command suggested on click.
		assertEquals("aqua", part(json, "1xDIAMOND_SWORD").get("color").getAsString());
		assertEquals("show_item {id:minecraft:diamond_sword,Count:1b}", hover(part(json, "1xDIAMOND_SWORD")));
		JsonObject money = part(json, "12.5");
		assertEquals("gold", money.get("color").getAsString());
		assertEquals("show_text \u00a76This player has 12.5", hover(money));
		assertEquals("suggest_command /money pay rich", click(money));

		server.command("hold rich air");
		server.command("chat rich [hand]");
		// An empty hand leaves [hand] as typed, and a sender without the placeholder permissions
		// gets both tags back unchanged.
		assertTrue(last(rich).endsWith("[hand]"));
		server.command("hold poor bread");
		server.command("chat poor [hand] [money]");
		assertTrue(last(rich).endsWith("[hand] [money]"));
	}

	@Test
	public void senderWithoutPermissionIsTold() throws IOException {
		start(null);
		CraftPlayer bob = join("bob", "jsonchat.chat.receive");
		server.command("chat bob hi");
		assertEquals("\u00a78[\u00a7aJSONChat\u00a78] \u00a7cYou don't have permissions to do that", bob.getReceived().get(0));
		assertEquals(0, JSONChatAPI.getMessagesSent(bob));
	}

	@Test
	public void debugTellsTheConstructionTime() throws IOException {
		start("Settings:\n  debug: true\n");
		CraftPlayer dev = join("dev", "jsonchat.chat.send", "jsonchat.format.default", "jsonchat.debug");
		server.command("chat dev hi");
		// With debug on, a sender holding jsonchat.debug is told how many milliseconds building
		// the message took.
		assertTrue(last(dev).matches(".*Message constructed in \\d+ ms"));
		assertFalse(dev.getReceived().isEmpty());
	}
}
