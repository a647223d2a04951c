/*
 * Maps placeholder names to PlaceholderIn handlers and substitutes {name} tokens in text for a
 * given player. The constructor always registers the player, Bukkit, JSONChat and Bungee
 * collections, and each plugin-backed collection only when Bukkit reports that plugin enabled.
 * Registration there overwrites earlier names, while addPlaceholder and addPlaceholderCollection,
 * reached through PlaceholderAPI, refuse names already taken. replaceString drives
 * requestReplacement once for each token.
 */
package me.stst.jsonchat.placeholders;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderReplacer {
	/**
	 * Keys are stored exactly as getPlaceholder returns them, but requestReplacement lowercases
	 * the name before lookup, so only lower-case names can ever be matched.
	 */
	private HashMap<String, PlaceholderIn> replacer = new HashMap<>();
	private PBungee pBungee;

	public PlaceholderReplacer() {
		PPlayer playerpl = new PPlayer();
		putReplacer(playerpl.getReplacer());

		PBukkit bukkitpl = new PBukkit();
		putReplacer(bukkitpl.getReplacer());

		PJSONChat jsonChatpl = new PJSONChat();
		putReplacer(jsonChatpl.getReplacer());

		if (Bukkit.getPluginManager().isPluginEnabled("Vault")) {
			PVault vaultpl = new PVault();
			putReplacer(vaultpl.getReplacer());
		}

		if (Bukkit.getPluginManager().isPluginEnabled("GAListener")) {
			PGAListener galistenerpl = new PGAListener();
			putReplacer(galistenerpl.getReplacer());
		}

		if (Bukkit.getPluginManager().isPluginEnabled("Towny")) {
			PTowny townypl = new PTowny();
			putReplacer(townypl.getReplacer());
		}

		if (Bukkit.getPluginManager().isPluginEnabled("VoteParty")) {
			PVotePartyf votepartyf = new PVotePartyf();
			putReplacer(votepartyf.getReplacer());
		}

		if (Bukkit.getPluginManager().isPluginEnabled("ASkyBlock")) {
			PASkyBlock asb = new PASkyBlock();
			putReplacer(asb.getReplacer());
		}

		if (Bukkit.getPluginManager().isPluginEnabled("AcidIsland")) {
			PAcidIsland ai = new PAcidIsland();
			putReplacer(ai.getReplacer());
		}
		// Registered last, so any name it shares with an earlier collection ends up pointing at
		// its handler.
		pBungee = new PBungee();
		putReplacer(pBungee.getReplacer());

	}

	/**
	 * Returns null when there is no handler, the handler returns null or the handler throws
	 * NullPointerException or IllegalArgumentException. A value that equals the placeholder name,
	 * the world "world" for {world}, is a replacement like any other.
	 */
	public String requestReplacement(String placeholder, Player p) {
		try {
			return replacer.get(placeholder.toLowerCase()).getReplacement(p).toString();
		} catch (NullPointerException | IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Replaces each {name} that requestReplacement answers. Any other text, unknown names
	 * included, stays as written.
	 */
	public String replaceString(String text, Player p) {
		// The group excludes braces, so in "{a{b}}" only "{b}" matches.
		Matcher matcher = Pattern.compile("\\{([^{}]+)\\}").matcher(text);
		StringBuffer ret = new StringBuffer();
		while (matcher.find()) {
			String replacement = requestReplacement(matcher.group(1), p);
			// quoteReplacement keeps any $ or \ in a value from being read as a group reference by
			// appendReplacement.
			matcher.appendReplacement(ret, Matcher.quoteReplacement(replacement == null ? matcher.group() : replacement));
		}
		matcher.appendTail(ret);
		return ret.toString();
	}

	/**
	 * Deprecated
	 * 
	 * @return Always an empty HashMap
	 */
	@Deprecated
	public HashMap<String, List<String>> getAllPlaceholders() {
		HashMap<String, List<String>> ret = new HashMap<>();
		return ret;
	}

	private void putReplacer(List<PlaceholderIn> relist) {
		for (PlaceholderIn re : relist) {
			replacer.put(re.getPlaceholder(), re);
		}
	}

	protected boolean addPlaceholder(PlaceholderIn pl) {
		if (replacer.containsKey(pl.getPlaceholder())) {
			return false;
		}
		replacer.put(pl.getPlaceholder(), pl);
		return true;
	}

	protected boolean addPlaceholderCollection(PlaceholderColletion pl) {
		boolean ret = true;
		for (PlaceholderIn plin : pl.getReplacer()) {
			// Stops at the first name already taken and returns false, but entries added before it
			// stay registered; an empty collection returns true.
			ret = this.addPlaceholder(plin);
			if (!ret)
				return ret;
		}
		return ret;

	}

	public PBungee getpBungee() {
		return pBungee;
	}

}
