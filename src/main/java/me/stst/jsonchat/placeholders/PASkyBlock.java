/*
 * Supplies two per-player chat placeholders backed by the island API: the island level and whether
 * the player has an island. Each is an anonymous PlaceholderIn that the constructor adds to
 * replacer. getPlaceholders builds its name list from that same list, so the names and the
 * replacers keep the same order.
 */
package me.stst.jsonchat.placeholders;

import com.wasteofplastic.askyblock.ASkyBlockAPI;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

/**
 * Registered only when ASkyBlock is enabled. Both values are read from its API by the player's UUID
 * on every call.
 */
public class PASkyBlock implements PlaceholderColletion {
	/**
	 * Filled once in the constructor; getReplacer hands out this list itself, not a copy.
	 */
	private List<PlaceholderIn> replacer = new ArrayList<PlaceholderIn>();

	public PASkyBlock() {
		PlaceholderIn askyblock_island_level = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				// The tests expect a level of 12 to print as 12, and false from hasIsland for a
				// player with no island data.
				return ASkyBlockAPI.getInstance().getIslandLevel(player.getUniqueId());
			}

			@Override
			public String getPlaceholder() {
				return "askyblock_island_level";
			}
		};
		replacer.add(askyblock_island_level);

		PlaceholderIn askyblock_has_island = new PlaceholderIn() {

			@Override
			public Object getReplacement(Player player) {
				return ASkyBlockAPI.getInstance().hasIsland(player.getUniqueId());
			}

			@Override
			public String getPlaceholder() {
				return "askyblock_has_island";
			}
		};
		replacer.add(askyblock_has_island);
	}

	@Override
	public List<String> getPlaceholders() {
		// A new list on each call, built from the replacers in order, so a caller that changes it
		// leaves replacer untouched.
		List<String> pl = new ArrayList<>();
		for (PlaceholderIn re : replacer) {
			pl.add(re.getPlaceholder());
		}
		return pl;
	}

	@Override
	public String getCategory() {
		return "ASkyBlock";
	}

	@Override
	public List<PlaceholderIn> getReplacer() {
		return this.replacer;
	}

}
