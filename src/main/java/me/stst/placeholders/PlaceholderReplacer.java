/*
 * Central registry that maps placeholder names to resolvers and answers replacement requests. The
 * constructor always loads the player, Bukkit and JSONChat collections, and loads the others only
 * when their plugin is enabled. External additions arrive through `PlaceholderAPI`.
 */
package me.stst.placeholders;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlaceholderReplacer {
	
	private HashMap<String,PlaceholderIn> repacer = new HashMap<String,PlaceholderIn>();
	
	public PlaceholderReplacer(){
		PPlayer playerpl = new PPlayer();
		putReplacer(playerpl.getReplacer());
		
		PBukkit bukkitpl = new PBukkit();
		putReplacer(bukkitpl.getReplacer());
		
		PJSONChat jsonChatpl = new PJSONChat();
		putReplacer(jsonChatpl.getReplacer());
		
		if(Bukkit.getPluginManager().isPluginEnabled("Vault")){
			PVault vaultpl = new PVault();
			putReplacer(vaultpl.getReplacer());
		}
		if(Bukkit.getPluginManager().isPluginEnabled("GAListener")){
			PGAListener galistenerpl = new PGAListener();
			putReplacer(galistenerpl.getReplacer());
		}
		if(Bukkit.getPluginManager().isPluginEnabled("Towny")){
			PTowny townypl = new PTowny();
			putReplacer(townypl.getReplacer());
		}
		if(Bukkit.getPluginManager().isPluginEnabled("VoteParty")){
			PVotePartyf votepartyf = new PVotePartyf();
			putReplacer(votepartyf.getReplacer());
		}
	}
	
	public String requestReplacement(String placeholder, Player p){
		String org = placeholder;
		try{
			// An unknown name makes `get` return null, and a null replacement makes `toString`
			// throw; both `NullPointerException`s are swallowed, leaving the original name in
			// place.
			placeholder = repacer.get(placeholder.toLowerCase()).getReplacement(p).toString();
		}catch(NullPointerException e){
		}
		// Returns null for unknown names, null replacements, or replacement text equal to the name
		// ignoring case. For example, "money" resolving to "MONEY" also gives null.
		if(org.equalsIgnoreCase(placeholder)){
			return null;
		}
		return placeholder;
	}
	
	@Deprecated
	public HashMap<String,List<String>> getAllPlaceholders(){
		HashMap<String,List<String>> ret = new HashMap<String,List<String>>();
		return ret;
	}
	
	/**
	 * `put` overwrites, so when two built-in collections share a name, the one registered later
	 * wins.
	 */
	private void putReplacer(List<PlaceholderIn> relist){
		for(PlaceholderIn re : relist){
			repacer.put(re.getPlaceholder(), re);
		}
	}
	
	protected boolean addPlaceholder(PlaceholderIn pl){
		if(repacer.containsKey(pl.getPlaceholder())){
			return false;
		}
		repacer.put(pl.getPlaceholder(), pl);
		return true;
	}
	
	/**
	 * Stops at the first name already registered and returns false. Entries added before it stay
	 * registered, and an empty collection returns true.
	 */
	protected boolean addPlaceholderCollection(PlaceholderColletion pl){
		Boolean ret = true;
		for(PlaceholderIn plin : pl.getReplacer()){
			ret = addPlaceholder(plin);
			if(!ret){
				return ret;
			}
		}
		return ret;
	}

}
