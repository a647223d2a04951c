/*
 * Exposes per-player vote data from VoteAPI as three placeholders. The constructor registers the
 * entries, getPlaceholders derives the name list from them, and a deprecated string switch repeats
 * the same lookups. Unlike the Bukkit placeholders, each value depends on the Player passed in.
 */
package me.stst.jsonchat.placeholders;

import com.swifteh.GAL.VoteAPI;

import java.util.ArrayList;
import java.util.List;

import me.stst.jsonchat.Main;

import org.bukkit.entity.Player;

public class PGAListener implements PlaceholderColletion{

	private List<String> placeholders=new ArrayList<String>();
	private List<PlaceholderIn> replacer=new ArrayList<PlaceholderIn>();
	public PGAListener() {
		PlaceholderIn galistener_votetotal=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				return VoteAPI.getVoteTotal(player);
			}
			@Override
			public String getPlaceholder() {
				return "galistener_votetotal";
			}
		};
		replacer.add(galistener_votetotal);
		
		
		PlaceholderIn galistener_lastvote_formatted=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Gives the same last-vote time as galistener_lastvote, but passed through Main's
				// shared date format instead of returned raw.
				return Main.getDateformat().format(VoteAPI.getLastVoteTime(player));
			}
			@Override
			public String getPlaceholder() {
				return "galistener_lastvote_formatted";
			}
		};
		replacer.add(galistener_lastvote_formatted);
		
		PlaceholderIn galistener_lastvote=new PlaceholderIn() {
			@Override
			public Object getReplacement(Player player) {
				// Returned raw, while the deprecated path renders it with Long.toString.
				return VoteAPI.getLastVoteTime(player);
			}
			@Override
			public String getPlaceholder() {
				return "galistener_lastvote";
			}
		};
		replacer.add(galistener_lastvote);
	}
	@Override
	public String getCategory() {
		return "GAListener";
	}
	@Override
	public List<String> getPlaceholders() {
		List<String> pl=new ArrayList<String>();
		for(PlaceholderIn re:replacer){
			pl.add(re.getPlaceholder());
		}
		return pl;
	}
	@Override
	public List<PlaceholderIn> getReplacer() {
		return replacer;
	}
	@SuppressWarnings("deprecation")
	@Deprecated
	public String getReplacement(String placeholder, Player player) {
		String ret;
		switch (placeholder.toLowerCase()) {
		case "galistener_votetotal":
			ret=Integer.toString(VoteAPI.getVoteTotal(player));
			break;
		case "galistener_lastvote_formatted":
			ret=Main.getDateformat().format(VoteAPI.getLastVoteTime(player));
			break;
		case "galistener_lastvote":
			ret=Long.toString(VoteAPI.getLastVoteTime(player));
			break;
		default: ret=placeholder;
			break;
		}
		// Only the formatted-date branch can produce null here, because Integer.toString and
		// Long.toString never do. In that case the placeholder name is returned instead of null.
		if(ret==null){
			ret=placeholder;
		}
		return ret;
	}
	
}
