/*
 * Exposes counters from the VoteParty plugin as placeholders by reading static fields of
 * `VoteParty` each time a resolver runs. The player argument is ignored, so every player sees the
 * same values. The constructor fills `replacer`, which `PlaceholderReplacer` registers only when
 * the VoteParty plugin is enabled. `getPlaceholders` derives the name list from those resolvers.
 */
package me.stst.placeholders;

import java.util.ArrayList;
import java.util.List;

import me.stst.voteparty.VoteParty;

import org.bukkit.entity.Player;

public class PVotePartyf implements PlaceholderColletion {

	/**
	 * Registration order of the nine resolvers; `getReplacer` hands out this list itself.
	 */
	private List<PlaceholderIn> replacer = new ArrayList<PlaceholderIn>();
	
	public PVotePartyf(){
		
		PlaceholderIn voteparty_free_countdown = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// The static field is read on every call, so the text reflects the counter's value
				// at the moment the placeholder is resolved, not at construction.
				return VoteParty.countdown;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_countdown";
			}
		};
		replacer.add(voteparty_free_countdown);
		
		PlaceholderIn voteparty_free_go = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.go;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_go";
			}
		};
		replacer.add(voteparty_free_go);
		
		PlaceholderIn voteparty_free_executed_cmds = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.ecmd;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_executed_cmds";
			}
		};
		replacer.add(voteparty_free_executed_cmds);
		
		PlaceholderIn voteparty_free_no_luck = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.nl;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_no_luck";
			}
		};
		replacer.add(voteparty_free_no_luck);
		
		PlaceholderIn voteparty_free_max_go = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.maxgo;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_max_go";
			}
		};
		replacer.add(voteparty_free_max_go);
		
		PlaceholderIn voteparty_free_votes_until_party = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.votes_until_party;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_votes_until_party";
			}
		};
		replacer.add(voteparty_free_votes_until_party);
		
		PlaceholderIn voteparty_free_current_votes = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.current_votes;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_current_votes";
			}
		};
		replacer.add(voteparty_free_current_votes);
		
		PlaceholderIn voteparty_free_votes_needed = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return VoteParty.votes_needed;
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_votes_needed";
			}
		};
		replacer.add(voteparty_free_votes_needed);
		
		PlaceholderIn voteparty_free_relative_votes = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// Gives votes counted since the last full multiple of `votes_needed`. For example,
				// 23 current votes with 10 needed gives 3.
				return (VoteParty.current_votes % VoteParty.votes_needed);
			}

			@Override
			public String getPlaceholder() {
				return "voteparty_free_relative_votes";
			}
		};
		replacer.add(voteparty_free_relative_votes);
		
	}

	@Override
	public String getCategory() {
		return "VoteParty free";
	}

	@Override
	public List<PlaceholderIn> getReplacer() {
		return replacer;
	}

	@Override
	public List<String> getPlaceholders() {
		List<String> ret = new ArrayList<String>();
		
		for(PlaceholderIn s : replacer){
			ret.add(s.getPlaceholder());
		}
		
		return ret;
	}

}
