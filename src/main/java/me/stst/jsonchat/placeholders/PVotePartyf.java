/*
 * Publishes VoteParty state as placeholders: global party counters read from Main's settings
 * provider, and per-player statistics. Each entry is an anonymous PlaceholderIn that queries the
 * provider afresh whenever getReplacement runs, so no value is cached here. The constructor builds
 * the list once, and getPlaceholders maps it to names in the same order. getReplacer returns the
 * list itself, which PlaceholderReplacer registers only while the VoteParty plugin is enabled.
 */
package me.stst.jsonchat.placeholders;

import java.util.ArrayList;
import java.util.List;

import me.stst.voteparty.Main;

import org.bukkit.entity.Player;

public class PVotePartyf implements PlaceholderColletion {
	private List<PlaceholderIn> replacer = new ArrayList<PlaceholderIn>();

	public PVotePartyf() {
		PlaceholderIn voteparty_free_countdown = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getParty().getActCountdown();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_countdown";
			}
		};
		replacer.add(voteparty_free_countdown);
		PlaceholderIn voteparty_free_rewards_given = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getParty().getRewardPosition();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_rewards_given";
			}
		};
		replacer.add(voteparty_free_rewards_given);
		PlaceholderIn voteparty_free_max_rewards = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getMaxRewardCount();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_max_rewards";
			}
		};
		replacer.add(voteparty_free_max_rewards);
		PlaceholderIn voteparty_free_votes_until_party = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// Subtracts the progress within the current cycle from the cycle size. With 50
				// votes needed and 120 total, 120 % 50 is 20, giving 30. At an exact multiple such
				// as 100 total, the result is the full 50 rather than 0.
				return (Main.getSettingsProvider().getVotesNeeded() - (Main.getSettingsProvider().getTotalVotes() % Main.getSettingsProvider().getVotesNeeded()));
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_votes_until_party";
			}
		};
		replacer.add(voteparty_free_votes_until_party);

		PlaceholderIn voteparty_free_total_votes = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getTotalVotes();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_total_votes";
			}
		};
		replacer.add(voteparty_free_total_votes);
		PlaceholderIn voteparty_free_votes_needed = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getVotesNeeded();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_votes_needed";
			}
		};
		replacer.add(voteparty_free_votes_needed);

		PlaceholderIn voteparty_free_relative_votes = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// Progress inside the current cycle, the counterpart of the countdown above: 120
				// total with 50 needed gives 20.
				return (Main.getSettingsProvider().getTotalVotes() % Main.getSettingsProvider().getVotesNeeded());
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_relative_votes";
			}
		};
		replacer.add(voteparty_free_relative_votes);

		replacer.add(new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// The stats lookup is keyed by the Player object. If it yields null, the following
				// call throws NullPointerException, which PlaceholderReplacer.requestReplacement
				// turns into null, so the {voteparty_free_stat_votes} text is left unreplaced. The
				// same holds for the four stat entries below.
				return Main.getSettingsProvider().getStats().get(player).getVotes();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_stat_votes";
			}
		});

		replacer.add(new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getStats().get(player).getPartyRewardsGot();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_stat_party_reward";
			}
		});

		replacer.add(new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getStats().get(player).getOnVoteRewardsGot();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_stat_onvote_reward";
			}
		});

		replacer.add(new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return Main.getSettingsProvider().getStats().get(player).getNoLuckRewardsGot();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_stat_no_luck_reward";
			}
		});

		replacer.add(new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// The total is taken as the provider reports it and is not summed here from the
				// three reward counts above.
				return Main.getSettingsProvider().getStats().get(player).getRewardsGotTotal();
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_stat_total_reward";
			}
		});
	}

	@Override
	public String getCategory() {
		return "VoteParty free";
	}

	@Override
	public List<PlaceholderIn> getReplacer() {
		// Returns the backing list itself, so entries a caller adds or removes change what this
		// collection reports.
		return this.replacer;
	}

	@Override
	public List<String> getPlaceholders() {
		List<String> ret = new ArrayList<>();
		for (PlaceholderIn s : replacer) {
			ret.add(s.getPlaceholder());
		}
		return ret;
	}

}
