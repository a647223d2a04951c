/*
 * Supplies economy and chat placeholders backed by the static `Main.econ` and `Main.chat` handles.
 * The constructor registers each resolver in `replacer`, and `PlaceholderReplacer` only builds
 * this class when the Vault plugin is enabled. No resolver here catches exceptions, so failures
 * from those handles reach the caller. The deprecated string-based method mirrors the same six
 * names through a switch.
 */
package me.stst.placeholders;

import java.util.ArrayList;
import java.util.List;

import me.stst.jsonchat.Main;

import org.bukkit.entity.Player;

public class PVault implements PlaceholderColletion {
	
	private List<PlaceholderIn> replacer = new ArrayList<PlaceholderIn>();
	
	public PVault(){
		
		PlaceholderIn money = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// The raw balance is returned as is; its text form is decided later by `toString`.
				return Main.econ.getBalance(player);
			}

			@Override
			public String getPlaceholder() {
				return "money";
			}
		};
		replacer.add(money);
		
		PlaceholderIn money_rounded = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// `Math.round` rounds half up, so a balance of 12.5 gives 13 and 12.49 gives 12.
				return Math.round(Main.econ.getBalance(player));
			}

			@Override
			public String getPlaceholder() {
				return "money_rounded";
			}
		};
		replacer.add(money_rounded);
		
		PlaceholderIn usersuffix = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return Main.chat.getPlayerSuffix(player);
			}

			@Override
			public String getPlaceholder() {
				return "usersuffix";
			}
		};
		replacer.add(usersuffix);
		
		PlaceholderIn userprefix = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return Main.chat.getPlayerPrefix(player);
			}

			@Override
			public String getPlaceholder() {
				return "userprefix";
			}
		};
		replacer.add(userprefix);
		
		PlaceholderIn prefix = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// Reads the player's primary group in the world they stand in, then reads that
				// group's prefix for the same world, so the result can change as the player
				// changes worlds.
				return Main.chat.getGroupPrefix(player.getWorld(), Main.chat.getPrimaryGroup(player.getWorld().getName(), player));
			}

			@Override
			public String getPlaceholder() {
				return "prefix";
			}
		};
		replacer.add(prefix);
		
		PlaceholderIn suffix = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				return Main.chat.getGroupSuffix(player.getWorld(), Main.chat.getPrimaryGroup(player.getWorld().getName(), player));
			}

			@Override
			public String getPlaceholder() {
				return "suffix";
			}
		};
		replacer.add(suffix);
		
	}

	@Override
	public List<String> getPlaceholders(){
		List<String> pl = new ArrayList<String>();
		for(PlaceholderIn re : replacer){
			pl.add(re.getPlaceholder());
		}
		return pl;
	}

	@Override
	public String getCategory(){
		return "Vault";
	}

	@Override
	public List<PlaceholderIn> getReplacer(){
		return replacer;
	}
	
	@Deprecated
	public String getReplacement(String placeholder, Player player){
		String ret;
		switch(placeholder.toLowerCase()){
			case "money":
				ret = Double.toString(Main.econ.getBalance(player));
				break;
			case "money_rounded":
				ret = Long.toString(Math.round(Main.econ.getBalance(player)));
				break;
			case "usersuffix":
				ret = Main.chat.getPlayerSuffix(player);
				break;
			case "userprefix":
				ret = Main.chat.getPlayerPrefix(player);
				break;
			case "prefix":
				ret = Main.chat.getGroupPrefix(player.getWorld(), Main.chat.getPrimaryGroup(player.getWorld().getName(), player));
				break;
			case "suffix":
				ret = Main.chat.getGroupSuffix(player.getWorld(), Main.chat.getPrimaryGroup(player.getWorld().getName(), player));
				break;
			default:
				ret = placeholder;
				break;
		}
		// The chat lookups may give null; in that case the placeholder name is returned instead,
		// as in the default branch.
		if(ret == null){
			ret = placeholder;
		}
		return ret;
	}
}
