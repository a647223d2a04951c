package me.stst.voteparty;

/**
 * Stand-in for VoteParty's running party: its countdown and the rewards given so far.
 */
public class Party {
	private final Integer countdown;
	private final Integer rewardPosition;

	public Party(Integer countdown, Integer rewardPosition) {
		this.countdown = countdown;
		this.rewardPosition = rewardPosition;
	}

	public Integer getActCountdown() {
		return countdown;
	}

	public Integer getRewardPosition() {
		return rewardPosition;
	}
}
