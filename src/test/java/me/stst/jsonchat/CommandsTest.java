/*
 * Drives the plugin's commands through players and the console and checks the replies. It covers
 * private messages with replies and social spy, reading and setting status with a length cap, the
 * jsonchat admin command, custom commands from the config, and cleanup on quit. Errors come back
 * as the configured prefix plus a coloured text, which PREFIX holds for comparison. edit changes
 * config.yml between steps so that reloads can be tested.
 */
package me.stst.jsonchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.Test;

public class CommandsTest extends ServerTest {
	/**
	 * The default message prefix from config.yml with its & codes turned into colour codes.
	 * jsonchatCommand replaces it to show that a reload picks up a new one.
	 */
	private static final String PREFIX = "\u00a78[\u00a7aJSONChat\u00a78] ";
	/**
	 * A second format that wins over default by priority 5. It shows the name as '*name' and
	 * colours text with &e.
	 */
	private static final String VIP = "Formats:\n  vip:\n    priority: 5\n    prefix_enabled: false\n    player_enabled: true\n    player: '*{player}'\n"
			+ "    player_tooltip: []\n    player_onclick: ''\n    suffix_enabled: false\n    seperator: ': '\n    chat_color: '&e'\n";

	/**
	 * Changes the file on disk, so the change takes effect only after the plugin reloads. The text
	 * to replace must appear in the file exactly as given, or nothing changes.
	 */
	private static void edit(String from, String to) throws IOException {
		File config = new File("plugins/JSONChat/config.yml");
		FileUtils.writeStringToFile(config, FileUtils.readFileToString(config, StandardCharsets.UTF_8).replace(from, to), StandardCharsets.UTF_8);
	}

	@Test
	public void privateMessageUsesCrossedFormatsAndReachesSpies() throws IOException {
		start(VIP);
		CraftPlayer alice = join("alice", "jsonchat.pm", "jsonchat.format.default");
		CraftPlayer bob = join("bob", "jsonchat.format.vip");
		CraftPlayer spy = join("spy", "jsonchat.socialspy", "jsonchat.socialspy.set_self", "jsonchat.format.default");
		// Switching spy on for oneself needs set_self. Once on, the spy gets a copy of each
		// private message.
		server.command("chat spy /socialspy on");
		server.command("chat alice /msg bob hello");
		// Each side sees itself as 'me' and the partner in the partner's own format. The sender
		// sees the vip name with its star, and the receiver sees the default name. The text colour
		// follows the partner too: yellow from vip for the sender, white from default for the
		// receiver.
		assertEquals("\u00a78[\u00a7cme \u00a78-> *bob\u00a78] hello", last(alice));
		assertEquals("yellow", part(lastJson(alice), "hello").get("color").getAsString());
		assertEquals("\u00a78[{prefix} alice \u00a78-> \u00a7cme\u00a78] hello", last(bob));
		assertEquals("white", part(lastJson(bob), "hello").get("color").getAsString());
		// The spy's copy shows both names, each in its own format, behind the Socialspy tag.
		assertEquals("\u00a7c[Socialspy] \u00a78[{prefix} alice \u00a78-> *bob\u00a78] hello", last(spy));
		assertTrue(chatLog().contains("PrivateMessage]alice -> bob: hello"));
		assertEquals(1, JSONChatAPI.getPmMessagesSent(alice));

		server.command("chat spy /socialspy off");
		server.command("chat alice /pm bob again");
		// After switching off, the last thing the spy got is the notice, so the second private
		// message was not copied.
		assertEquals(PREFIX + "\u00a7cSocialspy disabled", last(spy));
	}

	@Test
	public void consoleSendsPlainText() throws IOException {
		start(null);
		CraftPlayer bo = join("bo");
		// The console sends plain text. It sees '[me -> name]', and the receiver gets the text
		// with & codes turned into colours and no format.
		assertTrue(console("msg bo hi &athere").contains("[me -> bo]hi &athere"));
		assertEquals("hi \u00a7athere", last(bo));
	}

	@Test
	public void privateMessageErrors() throws IOException {
		start(null);
		CraftPlayer alice = join("alice", "jsonchat.pm", "jsonchat.format.default");
		CraftPlayer mute = join("mute", "jsonchat.format.default");
		server.command("chat alice /pm mute");
		// Each failure answers only the sender: no text after the name, an offline target, or no
		// jsonchat.pm.
		assertEquals(PREFIX + "\u00a77To few arguments", last(alice));
		server.command("chat alice /msg nobody hi");
		assertEquals(PREFIX + "\u00a7cThis player is not online", last(alice));
		server.command("chat mute /msg alice hi");
		assertEquals(PREFIX + "\u00a7cYou don't have permissions to do that", last(mute));
	}

	@Test
	public void replyGoesToTheLastPartner() throws IOException {
		start(null);
		CraftPlayer ann = join("ann", "jsonchat.pm", "jsonchat.format.default");
		CraftPlayer ben = join("ben", "jsonchat.pm", "jsonchat.format.default");
		CraftPlayer mia = join("mia", "jsonchat.format.default");
		server.command("chat ben /r anyone?");
		// /r before any private message has no partner to reply to.
		assertEquals(PREFIX + "\u00a7cThere is no one you could reply", last(ben));
		server.command("chat ann /msg ben hello");
		server.command("chat ben /r thanks");
		// One message sets the partner on both sides, so the receiver can reply and the first
		// sender can reply back. Replies count as private messages.
		assertEquals("\u00a78[{prefix} ben \u00a78-> \u00a7cme\u00a78] thanks", last(ann));
		assertEquals(1, JSONChatAPI.getPmMessagesSent(ben));
		server.command("chat ann /r welcome");
		assertEquals("\u00a78[{prefix} ann \u00a78-> \u00a7cme\u00a78] welcome", last(ben));
		server.command("chat mia /r hi");
		// /r needs jsonchat.pm, as /msg does.
		assertEquals(PREFIX + "\u00a7cYou don't have permissions to do that", last(mia));
	}

	@Test
	public void socialspyForSelfOthersAndFromTheConsole() throws IOException {
		start(null);
		CraftPlayer admin = join("admin", "jsonchat.socialspy.set_others");
		CraftPlayer eve = join("eve", "jsonchat.socialspy");
		server.command("chat eve /socialspy on");
		// jsonchat.socialspy alone does not allow switching: that needs set_self, or set_others
		// when a name is given.
		assertEquals(PREFIX + "\u00a7cYou don't have permissions to do that", last(eve));
		server.command("chat eve /socialspy");
		assertEquals(PREFIX + "\u00a77To few arguments", last(eve));
		// With set_others, a name after on/off targets that player, and both the setter and the
		// target are told.
		server.command("chat admin /socialspy on eve");
		assertEquals(PREFIX + "\u00a7cSocialspy enabled for eve", last(admin));
		assertEquals(PREFIX + "\u00a7cSocialspy enabled", last(eve));
		assertTrue(Main.socialspydb.get(eve));
		// The console can switch spy for other players too.
		server.command("socialspy off eve");
		assertFalse(Main.socialspydb.get(eve));
		server.command("chat admin /socialspy on nobody");
		assertEquals(PREFIX + "\u00a7cThis player is not online", last(admin));
		assertTrue(console("socialspy off nobody").contains("This player is not online"));
		// An unknown name is refused before anything is stored, so no entry appears under a null
		// key.
		assertFalse(Main.socialspydb.containsKey(null));
		server.command("chat admin /socialspy maybe");
		assertEquals(PREFIX + "\u00a7cUnknown argument", last(admin));
	}

	@Test
	public void statusIsSetCappedAndShown() throws IOException {
		// max_length 5 caps the typed text, & codes included.
		start("Settings:\n  status:\n    max_length: 5\n");
		CraftPlayer alice = join("alice", "jsonchat.status.set_self", "jsonchat.status.set_others", "jsonchat.status.get_others", "jsonchat.status.color");
		CraftPlayer bob = join("bob");
		server.command("chat bob /status");
		assertEquals(PREFIX + "\u00a77Your status is not set", last(bob));
		server.command("chat alice /status set &ahappy days");
		// '&ahappy days' is cut to its first 5 characters, '&ahap', and only then is the & code
		// shown as a colour.
		assertEquals(PREFIX + "\u00a77Your status changed to \u00a7ahap", last(alice));
		server.command("chat bob /status set sad");
		assertEquals(PREFIX + "\u00a7cYou don't have permissions to do that", last(bob));
		server.command("chat alice /status setother bob &bok");
		// Setting another player's status tells both players. Reading another player's status
		// needs get_others.
		assertEquals(PREFIX + "\u00a77Status of bob set to \u00a7bok!", last(alice));
		assertEquals(PREFIX + "\u00a77Your status has been set by alice", last(bob));
		server.command("chat alice /status bob");
		assertEquals(PREFIX + "\u00a77bob's status is \u00a7bok", last(alice));
		server.command("chat bob /status alice");
		assertEquals(PREFIX + "\u00a7cYou don't have permissions to do that", last(bob));
		server.command("chat alice /status nobody");
		assertEquals(PREFIX + "\u00a7cThis player is not online", last(alice));
		server.command("chat alice /status setother bob");
		assertEquals(PREFIX + "\u00a77To few arguments", last(alice));
		// Status works only in game, so the console is refused.
		assertTrue(console("status").contains("This command can be executed only ingame"));
	}

	@Test
	public void statusWithoutColourPermissionOrWhenDisabled() throws IOException {
		start("Settings:\n  status:\n    enabled: false\n");
		CraftPlayer dan = join("dan", "jsonchat.status.set_self");
		server.command("chat dan /status set &ahi");
		assertEquals(PREFIX + "\u00a7cStatus is not enabled", last(dan));
		// Turns status on in the file and reloads, without a restart.
		edit("  status:\n    enabled: false", "  status:\n    enabled: true");
		server.command("jsonchat reload");
		server.command("chat dan /status set &ahi");
		// Without jsonchat.status.color, the & code is stored as typed.
		assertEquals("&ahi", JSONChatAPI.getStatus(dan));
	}

	@Test
	public void jsonchatCommand() throws IOException {
		start(null);
		CraftPlayer op = join("op", "op");
		CraftPlayer bob = join("bob");
		server.command("chat op /jsonchat");
		// An op holds every jsonchat permission. A player without any gets the same refusal for
		// each subcommand, parse included.
		assertEquals(PREFIX + "\u00a77JSONChat Version 1.0 by exampledev", last(op));
		server.command("chat op /jsonchat help");
		assertTrue(op.getReceived().contains("\u00a77  /r <message>: Replies to a private message"));
		server.command("chat op /jsonchat censurelist");
		// censurelist prints each replacement as 'from -> to'.
		assertEquals("\u00a7c :star: -> \u2605", last(op));
		server.command("chat op /jsonchat parse {player}");
		assertEquals("op", last(op));
		server.command("chat op /jsonchat what");
		assertEquals(PREFIX + "\u00a7cUnknown argument", last(op));
		for (String argument : new String[] { "help", "reload", "censurelist", "parse {player}" }) {
			server.command("chat bob /jsonchat " + argument);
			assertEquals(PREFIX + "\u00a7cYou don't have permissions to do that", last(bob));
		}
		assertTrue(console("jsonchat parse {player}").contains("This command can be executed only ingame"));

		// Replacing the prefix text in config.yml and reloading changes the prefix of the very
		// next reply.
		edit("&8[&aJSONChat&8] ", "&c[Chat] ");
		server.command("chat op /jsonchat reload");
		assertEquals("\u00a7c[Chat] \u00a77Config reloaded!", last(op));
	}

	@Test
	public void customCommandsSendTheirLinesThenRunTheirCommand() throws IOException {
		// One command per type: normal answers the caller, broadcast reaches every player,
		// broadcastwp reaches only holders of jsonchat.messages.staff, and quiet is switched off.
		// A non-empty command runs for the caller after its lines.
		start("CustomCommands:\n"
				+ "  rules:\n    text: ['&aBe nice, [hand] [money]']\n    enabled: true\n    type: normal\n    command: /status\n"
				+ "  news:\n    text: ['News for {player}']\n    enabled: true\n    type: broadcast\n    command: ''\n"
				+ "  staff:\n    text: ['Staff only']\n    enabled: true\n    type: broadcastwp\n    command: ''\n"
				+ "  quiet:\n    text: ['Nothing']\n    enabled: false\n    type: normal\n    command: ''\n", "Vault");
		CraftPlayer cat = join("cat");
		CraftPlayer cid = join("cid", "jsonchat.messages.staff");
		server.command("hold cat bread 3");
		server.command("vault cat balance 7");
		server.command("chat cat /rules");
		// [hand] and [money] are filled here even though the caller holds no placeholder
		// permissions: 3 bread give 3xBREAD, and a balance of 7 gives 7.0. The /status run
		// afterwards answers with the unset status.
		assertEquals("\u00a7aBe nice, 3xBREAD 7.0", plain(cat.getReceived().get(0)));
		assertEquals(PREFIX + "\u00a77Your status is not set", last(cat));
		server.command("chat cat /news");
		assertEquals("News for cat", last(cat));
		// {player} is filled per receiver, so each player sees their own name.
		assertEquals("News for cid", last(cid));
		server.command("chat cat /staff");
		assertEquals("Staff only", last(cid));
		// The caller got the rules line, the status reply and the news line, but not the staff
		// line. The disabled command adds nothing.
		assertEquals(3, cat.getReceived().size());
		server.command("chat cat /quiet");
		assertEquals(3, cat.getReceived().size());
		JSONChatAPI.sendCustomCommand("rules", cid);
		// Through the API, the lines go to the given player. An empty hand leaves [hand], and no
		// balance gives 0.0.
		assertEquals("\u00a7aBe nice, [hand] 0.0", last(cid));
	}

	@Test
	public void quitDropsTheEntriesOfAPlayerWithAReplyPartner() throws IOException {
		start(null);
		CraftPlayer amy = join("amy", "jsonchat.pm", "jsonchat.format.default");
		CraftPlayer bill = join("bill", "jsonchat.format.default", "jsonchat.socialspy.set_self");
		server.command("chat bill /socialspy on");
		server.command("chat amy /msg bill hi");
		server.command("quit amy");
		// Only the receiver, who has a reply partner, loses its reply, status and socialspy
		// entries on quit; the sender's status entry stays.
		assertTrue(Main.statusdb.containsKey(amy));
		server.command("quit bill");
		assertFalse(Main.replydb.containsKey(bill));
		assertFalse(Main.statusdb.containsKey(bill));
		assertFalse(Main.socialspydb.containsKey(bill));
	}
}
