/*
 * Supplies six placeholders drawn from the economy and chat services that JSONChatAPI exposes,
 * each an anonymous PlaceholderIn that reads the player's value only when its getReplacement is
 * called. The constructor fills the replacer list once, and getPlaceholders derives the names from
 * it in insertion order. getReplacer hands the same list to PlaceholderReplacer, which registers
 * these entries only when the Vault plugin is enabled.
 */
package me.stst.jsonchat.placeholders;

import java.util.ArrayList;
import java.util.List;

import me.stst.jsonchat.JSONChatAPI;

import org.bukkit.entity.Player;

public class PVault implements PlaceholderColletion {
	private List<PlaceholderIn> replacer = new ArrayList<PlaceholderIn>();

	public PVault() {
		PlaceholderIn money = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getEconomy().getBalance(player);
			}

			@Override
			public String getPlaceholder() {
				return "money";
			}
		};
		replacer.add(money);
		PlaceholderIn money_rounded = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// Math.round rounds half up, so a balance of 12.5 gives 13 and 12.49 gives 12.
				return Math.round(JSONChatAPI.getEconomy().getBalance(player));
			}

			@Override
			public String getPlaceholder() {
				return "money_rounded";
			}
		};
		replacer.add(money_rounded);

		PlaceholderIn usersuffix = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getChat().getPlayerSuffix(player);
			}

			@Override
			public String getPlaceholder() {
				return "usersuffix";
			}
		};
		replacer.add(usersuffix);
		PlaceholderIn userprefix = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getChat().getPlayerPrefix(player);
			}

			@Override
			public String getPlaceholder() {
				return "userprefix";
			}
		};
		replacer.add(userprefix);

		PlaceholderIn prefix = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// The primary group is looked up by world name and its prefix by world object, so
				// the result follows the world the player is in at call time.
				return JSONChatAPI.getChat().getGroupPrefix(player.getWorld(),
						JSONChatAPI.getChat().getPrimaryGroup(player.getWorld().getName(), player));
			}

			@Override
			public String getPlaceholder() {
				return "prefix";
			}
		};
		replacer.add(prefix);
		PlaceholderIn suffix = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return JSONChatAPI.getChat().getGroupSuffix(player.getWorld(),
						JSONChatAPI.getChat().getPrimaryGroup(player.getWorld().getName(), player));
			}

			@Override
			public String getPlaceholder() {
				return "suffix";
			}
		};
		replacer.add(suffix);
	}

	@Override
	public List<String> getPlaceholders() {
		List<String> pl = new ArrayList<>();
		for (PlaceholderIn re : replacer) {
			pl.add(re.getPlaceholder());
		}
		return pl;
	}

	@Override
	public String getCategory() {
		return "Vault";
	}

	@Override
	public List<PlaceholderIn> getReplacer() {
		// Returns the live list rather than a copy, so changes a caller makes to it affect later
		// calls here.
		return this.replacer;
	}

}
