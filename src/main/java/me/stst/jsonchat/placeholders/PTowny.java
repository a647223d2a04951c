/*
 * Builds a fixed set of Towny placeholder resolvers, each of which maps a player to one property
 * of the town they live in. The constructor adds every resolver to `replacer` in order, and
 * `getReplacer` and `getPlaceholders` expose that list and its names to `PlaceholderReplacer`.
 * Each resolver starts from `getResident`, which finds the Towny resident by player name, and then
 * walks to the town. The deprecated `getReplacement(String, Player)` computes the same values
 * through a switch and returns text, falling back to the placeholder name.
 */
package me.stst.jsonchat.placeholders;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;
import com.palmergames.bukkit.towny.object.Resident;
import com.palmergames.bukkit.towny.object.TownyUniverse;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class PTowny implements PlaceholderColletion {
	
	/**
	 * Resolvers in the order the constructor adds them; `getReplacer` returns this same list
	 * object, so changes made by a caller change this collection.
	 */
	private List<PlaceholderIn> replacer = new ArrayList<PlaceholderIn>();
	
	/**
	 * Every resolver follows one pattern: resident, then town, then one property. A null return is
	 * later treated by `PlaceholderReplacer.requestReplacement` as unresolved, because calling
	 * `toString()` on it throws and the request yields null.
	 */
	public PTowny(){
		
		PlaceholderIn towny_town_name = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// This resolver catches only `NotRegisteredException`; any other exception from
				// the lookup chain leaves `getReplacement`.
				try {
					return getResident(player).getTown().getName();
				} catch (NotRegisteredException ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_name";
			}
		};
		replacer.add(towny_town_name);
		
		PlaceholderIn towny_town_home_xpos = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				// Any exception along resident, town and home block, including a null resident
				// from `getResident`, turns into a null result.
				try {
					return getResident(player).getTown().getHomeBlock().getX();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_home_xpos";
			}
		};
		replacer.add(towny_town_home_xpos);
		
		PlaceholderIn towny_town_home_zpos = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().getHomeBlock().getZ();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_home_zpos";
			}
		};
		replacer.add(towny_town_home_zpos);
		
		PlaceholderIn towny_town_ispublic = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().isPublic();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_ispublic";
			}
		};
		replacer.add(towny_town_ispublic);
		
		PlaceholderIn towny_town_hasupkeep = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().hasUpkeep();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_hasupkeep";
			}
		};
		replacer.add(towny_town_hasupkeep);
		
		PlaceholderIn towny_town_plot_tax = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().getPlotTax();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_plot_tax";
			}
		};
		replacer.add(towny_town_plot_tax);
		
		PlaceholderIn towny_town_embassyplot_tax = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().getEmbassyPlotTax();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_embassyplot_tax";
			}
		};
		replacer.add(towny_town_embassyplot_tax);
		
		PlaceholderIn towny_town_commercialplot_tax = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().getCommercialPlotTax();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_commercialplot_tax";
			}
		};
		replacer.add(towny_town_commercialplot_tax);
		
		PlaceholderIn towny_town_residents = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					// Returns the size of the resident collection as a boxed int, so three
					// residents give the text "3".
					return getResident(player).getTown().getResidents().size();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_residents";
			}
		};
		replacer.add(towny_town_residents);
		
		PlaceholderIn towny_town_residents_names = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					// Builds a comma-and-space list; a town with no residents yields the empty
					// string, not null.
					String ret = "";
					// The counter keeps the separator off the first name, so residents Anna, Ben
					// and Cal give "Anna, Ben, Cal".
					int i = 0;
					for(Resident r : getResident(player).getTown().getResidents()){
						if(i == 0){
							ret = ret + r.getName();
						}else{
							ret = ret + ", " + r.getName();
						}
						i++;
					}
					return ret;
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_residents_names";
			}
		};
		replacer.add(towny_town_residents_names);
		
		PlaceholderIn towny_town_isopen = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().isOpen();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_isopen";
			}
		};
		replacer.add(towny_town_isopen);
		
		PlaceholderIn towny_town_balance = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					// The holding balance is returned as is, so its text is whatever `toString`
					// gives for that value.
					return getResident(player).getTown().getHoldingBalance();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_balance";
			}
		};
		replacer.add(towny_town_balance);
		
		PlaceholderIn towny_town_iscapital = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().isCapital();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_iscapital";
			}
		};
		replacer.add(towny_town_iscapital);
		
		PlaceholderIn towny_town_mayor = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					return getResident(player).getTown().getMayor().getName();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_mayor";
			}
		};
		replacer.add(towny_town_mayor);
		
		PlaceholderIn towny_town_townblocks = new PlaceholderIn(){

			@Override
			public Object getReplacement(Player player) {
				try {
					// Counts the town's claimed blocks through the size of `getTownBlocks()`.
					return getResident(player).getTown().getTownBlocks().size();
				} catch (Exception ex) {
					return null;
				}
			}

			@Override
			public String getPlaceholder() {
				return "towny_town_townblocks";
			}
		};
		replacer.add(towny_town_townblocks);
		
	}
	
	@Override
	public List<PlaceholderIn> getReplacer(){
		return replacer;
	}

	@Override
	public String getCategory(){
		return "Towny";
	}

	@Override
	public List<String> getPlaceholders(){
		List<String> pl = new ArrayList<String>();
		for(PlaceholderIn re : replacer){
			pl.add(re.getPlaceholder());
		}
		return pl;
	}

	private Resident getResident(Player p){
		// The resident is looked up by the player's current name. Any exception is turned into
		// null, and each caller's own catch then absorbs the failure when it calls `getTown()` on
		// that null.
		try{
			return TownyUniverse.getDataSource().getResident(p.getName());
		}catch(Exception ex){
			return null;
		}
	}
	
	@Deprecated
	public String getReplacement(String placeholder, Player player){
		String ret = null;
		// `r` may be null; in each case the resulting `NullPointerException` from `r.getTown()` is
		// caught and the placeholder is returned.
		Resident r = getResident(player);
		// Matching is case-insensitive, because the switch sees the lowercased name. The
		// fallbacks, however, return the placeholder exactly as it was passed in.
		switch(placeholder.toLowerCase()){
			case "towny_town_name":
				try {
					ret = r.getTown().getName();
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_home_xpos":
				try {
					// `Float.toString` always adds a decimal part, so a home block X of 12 becomes
					// "12.0".
					ret = Float.toString(r.getTown().getHomeBlock().getX());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_home_zpos":
				try {
					ret = Float.toString(r.getTown().getHomeBlock().getZ());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_ispublic":
				try {
					ret = Boolean.toString(r.getTown().isPublic());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_hasupkeep":
				try {
					ret = Boolean.toString(r.getTown().hasUpkeep());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_plot_tax":
				try {
					ret = Double.toString(r.getTown().getPlotTax());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_embassyplot_tax":
				try {
					ret = Double.toString(r.getTown().getEmbassyPlotTax());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_residents":
				try {
					// `Double.toString` widens the count, so three residents give "3.0", whereas
					// the resolver in the constructor gives "3".
					ret = Double.toString(r.getTown().getNumResidents());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_residents_names":
				try {
					// Names are joined with a bare comma. `ret` starts as null, so the first name
					// has no leading comma, and an empty town leaves `ret` null, which the check
					// at the end turns into the placeholder.
					for(Resident s : r.getTown().getResidents()){
						if(ret == null){
							ret = s.getName();
						}else{
							ret = ret + "," + s.getName();
						}
					}
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_isopen":
				try {
					ret = Boolean.toString(r.getTown().isOpen());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_balance":
				try {
					ret = Double.toString(r.getTown().getHoldingBalance());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_iscapital":
				try {
					ret = Boolean.toString(r.getTown().isCapital());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_mayor":
				try {
					ret = r.getTown().getMayor().getName();
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			case "towny_town_townblocks":
				try {
					ret = Integer.toString(r.getTown().getTownBlocks().size());
				} catch (Exception ex) {
					ret = placeholder;
				}
				break;
			// Any name without its own case, such as `towny_town_commercialplot_tax`, comes back
			// unchanged.
			default:
				ret = placeholder;
				break;
		}
		// Catches properties that return null without throwing, such as a null town name, so the
		// caller still gets the placeholder text.
		if(ret == null){
			ret = placeholder;
		}
		return ret;
	}
	
}
