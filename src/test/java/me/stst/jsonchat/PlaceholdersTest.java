/*
 * Checks placeholder replacement through '/jsonchat parse', which answers with the text after
 * replacement. It covers built-in player, server and status values, values from economy, town,
 * vote and island plugins started with the server, and the switches for external placeholder APIs.
 * It also covers registration by other plugins and the lister's printout. Unknown placeholders,
 * and ones whose plugin or data is absent, stay in the text as written.
 */
package me.stst.jsonchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Year;
import java.util.Arrays;
import java.util.List;

import me.stst.jsonchat.placeholders.PlaceholderAPI;
import me.stst.jsonchat.placeholders.PlaceholderColletion;
import me.stst.jsonchat.placeholders.PlaceholderIn;
import me.stst.jsonchat.placeholders.PlaceholderLister;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.junit.Test;

public class PlaceholdersTest extends ServerTest {
	/**
	 * date_format yyyy makes {time} and the formatted last vote print only the year, which the
	 * tests compare with Year.now().
	 */
	private static final String YEAR_FORMAT = "Settings:\n  date_format: yyyy\n";

	/**
	 * Runs parse as the player and returns the last line that player received. The player needs
	 * the parse permission, which op gives.
	 */
	private String parse(CraftPlayer player, String text) {
		server.command("chat " + player.getName() + " /jsonchat parse " + text);
		return last(player);
	}

	@Test
	public void playerServerAndStatusValues() throws IOException {
		start(YEAR_FORMAT);
		CraftPlayer ann = join("ann", "op");
		server.command("hold ann apple 2");
		server.command("chat ann /status set away");
		// 2 apples in one slot give itemslotsused 1. Full health is 20.0, and the counters are 0
		// because parse is not chat. {PLAYER} in capitals is replaced like {player}.
		assertEquals("ann|ann|20.0|world|0|1|false|1|20|" + Year.now() + "|away|0|0",
				parse(ann, "{player}|{PLAYER}|{health}|{world}|{ping}|{itemslotsused}|{isflying}|{onlineplayers}|{maxplayers}|{time}|{status}|{jsonchat_messages_sent}|{jsonchat_private_messages_sent}"));
		// No such name, no bed, no damage taken yet and no economy plugin: each of these stays as
		// written.
		assertEquals("{nothing}|{bed_x}|{lastdamage_entitytype}|{money}", parse(ann, "{nothing}|{bed_x}|{lastdamage_entitytype}|{money}"));
		join("ben");
		server.command("hit ann ben");
		// After the other player hits, the last-damage values give the attacker's name and entity
		// type.
		assertEquals("ben|PLAYER", parse(ann, "{lastdamage_opponent_name}|{lastdamage_entitytype}"));
	}

	@Test
	public void otherPluginsValuesComeFromTheirData() throws IOException {
		start(YEAR_FORMAT, "Vault", "Towny", "GAListener", "VoteParty", "ASkyBlock", "AcidIsland");
		CraftPlayer ann = join("ann", "op");
		for (String line : new String[] { "vault ann balance 12.6", "vault ann prefix [P]", "vault ann suffix [S]", "vault ann group admin", "vault admin prefix <A>",
				"vault admin suffix </A>", "towny resident ann Springfield", "towny resident bob Springfield", "towny town Springfield mayor ann",
				"towny town Springfield public true", "towny town Springfield plottax 1.5", "towny town Springfield embassyplottax 2",
				"towny town Springfield commercialplottax 3", "towny town Springfield balance 100", "towny town Springfield open true",
				"towny town Springfield home 10 20", "towny town Springfield claim 11 20", "vote ann", "vote ann", "voteparty needed 50", "voteparty total 120",
				"voteparty max 5", "voteparty countdown 30", "voteparty given 2", "voteparty ann votes 4", "voteparty ann party 1", "voteparty ann onvote 2",
				"voteparty ann noluck 3", "askyblock ann 12" }) {
			server.command(line);
		}
		// money_rounded turns 12.6 into 13. userprefix and usersuffix are the player's own, while
		// prefix and suffix come from the player's group.
		assertEquals("12.6|13|[P]|[S]|<A>|</A>", parse(ann, "{money}|{money_rounded}|{userprefix}|{usersuffix}|{prefix}|{suffix}"));
		// The home at 10,20 and the claim at 11,20 make 2 town blocks. Taxes print as doubles, so
		// 2 gives 2.0, and the resident names are joined by ', '.
		assertEquals("Springfield|10|20|true|false|1.5|2.0|3.0|2|ann, bob|true|100.0|false|ann|2", parse(ann, "{towny_town_name}|{towny_town_home_xpos}|"
				+ "{towny_town_home_zpos}|{towny_town_ispublic}|{towny_town_hasupkeep}|{towny_town_plot_tax}|{towny_town_embassyplot_tax}|"
				+ "{towny_town_commercialplot_tax}|{towny_town_residents}|{towny_town_residents_names}|{towny_town_isopen}|{towny_town_balance}|"
				+ "{towny_town_iscapital}|{towny_town_mayor}|{towny_town_townblocks}"));
		// Two votes give a total of 2. The formatted last vote is the year, and the raw last vote
		// is a number of two or more digits.
		assertTrue(parse(ann, "{galistener_votetotal}|{galistener_lastvote_formatted}|{galistener_lastvote}").matches("2\\|" + Year.now() + "\\|[1-9]\\d+"));
		// 120 total votes against 50 needed leave a relative count of 20, so 30 votes remain until
		// the party. The total reward is 1 + 2 + 3 = 6.
		assertEquals("30|2|5|30|120|50|20|4|1|2|3|6", parse(ann, "{voteparty_free_countdown}|{voteparty_free_rewards_given}|{voteparty_free_max_rewards}|"
				+ "{voteparty_free_votes_until_party}|{voteparty_free_total_votes}|{voteparty_free_votes_needed}|{voteparty_free_relative_votes}|"
				+ "{voteparty_free_stat_votes}|{voteparty_free_stat_party_reward}|{voteparty_free_stat_onvote_reward}|"
				+ "{voteparty_free_stat_no_luck_reward}|{voteparty_free_stat_total_reward}"));
		// Level 12 was set only in ASkyBlock, so AcidIsland reports 0 and false for the same
		// player.
		assertEquals("12|true|0|false", parse(ann, "{askyblock_island_level}|{askyblock_has_island}|{acidisland_island_level}|{acidisland_has_island}"));

		CraftPlayer carl = join("carl", "op");
		// A player with no data gets 0.0 money, 0 votes and false for the island. Prefix, mayor
		// and vote stats stay as written.
		assertEquals("0.0|{userprefix}|{towny_town_mayor}|0|{voteparty_free_stat_votes}|false",
				parse(carl, "{money}|{userprefix}|{towny_town_mayor}|{galistener_votetotal}|{voteparty_free_stat_votes}|{askyblock_has_island}"));
	}

	@Test
	public void absentPluginsRegisterNothing() throws IOException {
		start(null);
		CraftPlayer ann = join("ann", "op");
		String all = "{money}|{towny_town_name}|{galistener_votetotal}|{voteparty_free_total_votes}|{askyblock_has_island}|{acidisland_has_island}";
		// Without these plugins none of their names is registered, so every placeholder comes back
		// unchanged.
		assertEquals(all, parse(ann, all));
	}

	@Test
	public void placeholderApisReplaceFirstOnlyWhenSwitchedOn() throws IOException {
		start(null, "PlaceholderAPI", "MVdWPlaceholderAPI");
		CraftPlayer ann = join("ann", "op");
		server.command("papi server_name Lobby");
		server.command("mvdw player Someone");
		// Both APIs are loaded but their switches are off, so %server_name% stays as written.
		assertEquals("%server_name%|ann", parse(ann, "%server_name%|{player}"));
		// With both switches on, both APIs run before the plugin's own placeholders. %server_name%
		// is filled, and {player} takes the value set in the second API instead of the player's
		// name.
		start("Settings:\n  PlaceholderAPI_enabled: true\n  MVdWPlaceholderAPI_enabled: true\n", "PlaceholderAPI", "MVdWPlaceholderAPI");
		ann = join("ann", "op");
		assertEquals("Lobby|Someone", parse(ann, "%server_name%|{player}"));
	}

	@Test
	public void otherPluginsRegisterFreeNamesOnly() throws IOException {
		// The default format's player part holds three names that only other plugins can supply.
		start("Formats:\n  default:\n    player: '{rank} {team} {guild} {player}'\n");
		CraftPlayer ann = join("ann", "jsonchat.chat.send", "jsonchat.chat.receive", "jsonchat.format.default");
		// A name registers once: the first 'rank' succeeds, and a second one with the same name is
		// refused.
		assertTrue(PlaceholderAPI.addPlaceholder(entry("rank", "Gold"), Bukkit.getPluginManager().getPlugin("ActionAPI")));
		assertFalse(PlaceholderAPI.addPlaceholder(entry("rank", "Iron"), null));
		// The collection is taken in order until a name clashes. 'team' is kept, 'player' clashes
		// with the built-in name, and 'guild' after it is never added, so the call returns false.
		assertFalse(PlaceholderAPI.addPlaceholderCollection(collection(entry("team", "Red"), entry("player", "X"), entry("guild", "Elves")), null));
		server.command("chat ann hi");
		// The expected part text is the check: rank and team are filled, guild is not, and the
		// player name is the plugin's own.
		part(lastJson(ann), "Gold Red {guild} ann");
		// The refused 'guild' is still free, so adding it alone succeeds.
		assertTrue(PlaceholderAPI.addPlaceholderCollection(collection(entry("guild", "Elves")), null));
	}

	@Test
	public void listerPrintsEveryCategoryAndTheTotal() {
		// main prints to System.out, so the stream is swapped for a buffer and restored in finally
		// even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			PlaceholderLister.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String list = printed.toString(StandardCharsets.UTF_8);
		// Each category prints as its name and a colon, followed by its placeholders one per line,
		// indented three spaces. The last line gives the count over all categories.
		for (String category : new String[] { "Bukkit", "Player", "GAListener", "Towny", "Vault", "VoteParty free", "ASkyBlock", "AcidIsland", "JSONChat" }) {
			assertTrue(category, list.contains(category + ":\n   {"));
		}
		assertTrue(list.contains("   {towny_town_mayor}\n"));
		assertTrue(list.endsWith("Total: 73\n"));
	}

	/**
	 * A fixed replacement that does not depend on the player.
	 */
	private static PlaceholderIn entry(String name, String value) {
		return new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return value;
			}

			@Override
			public String getPlaceholder() {
				return name;
			}
		};
	}

	/**
	 * getPlaceholders returns null, and the registrations in these tests still work with it.
	 */
	private static PlaceholderColletion collection(PlaceholderIn... entries) {
		return new PlaceholderColletion() {
			@Override
			public List<String> getPlaceholders() {
				return null;
			}

			@Override
			public String getCategory() {
				return "Test";
			}

			@Override
			public List<PlaceholderIn> getReplacer() {
				return Arrays.asList(entries);
			}
		};
	}
}
