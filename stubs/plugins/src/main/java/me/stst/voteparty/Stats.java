package me.stst.voteparty;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a player's VoteParty statistics: counts that the console sets, 0 while not set.
 */
public class Stats {
	final Map<String, Integer> values = new HashMap<String, Integer>();

	public int getVotes() {
		return values.getOrDefault("votes", 0);
	}

	public int getPartyRewardsGot() {
		return values.getOrDefault("party", 0);
	}

	public int getOnVoteRewardsGot() {
		return values.getOrDefault("onvote", 0);
	}

	public int getNoLuckRewardsGot() {
		return values.getOrDefault("noluck", 0);
	}

	public int getRewardsGotTotal() {
		return getPartyRewardsGot() + getOnVoteRewardsGot() + getNoLuckRewardsGot();
	}
}
