package me.stst.voteparty;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for VoteParty's settings: the figures that the console sets, null while not set.
 */
public class SettingsProvider {
	final Map<String, Integer> values = new HashMap<String, Integer>();
	private final Map<Player, Stats> stats = new HashMap<Player, Stats>();

	public Party getParty() {
		return new Party(values.get("countdown"), values.get("given"));
	}

	public Integer getVotesNeeded() {
		return values.get("needed");
	}

	public Integer getTotalVotes() {
		return values.get("total");
	}

	public Integer getMaxRewardCount() {
		return values.get("max");
	}

	public Map<Player, Stats> getStats() {
		return stats;
	}
}
