package com.palmergames.bukkit.towny.object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for a Towny town. Its settings are the values that the console sets: a switch that is
 * not set is off, and a figure that is not set throws NullPointerException, as no figure is known.
 */
public class Town {
	private final String name;
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<Resident> residents = new ArrayList<Resident>();
	private final List<TownBlock> townBlocks = new ArrayList<TownBlock>();
	private TownBlock homeBlock;

	public Town(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	public void addResident(Resident resident) {
		residents.add(resident);
		resident.setTown(this);
	}

	/**
	 * Claims one more town block, which becomes the home block when home is true.
	 */
	public void claim(TownBlock block, boolean home) {
		townBlocks.add(block);
		if (home) {
			homeBlock = block;
		}
	}

	public TownBlock getHomeBlock() {
		return homeBlock;
	}

	public List<TownBlock> getTownBlocks() {
		return townBlocks;
	}

	public List<Resident> getResidents() {
		return residents;
	}

	public int getNumResidents() {
		return residents.size();
	}

	/**
	 * The resident that the mayor value names, or null.
	 */
	public Resident getMayor() {
		for (Resident resident : residents) {
			if (resident.getName().equals(values.get("mayor"))) {
				return resident;
			}
		}
		return null;
	}

	public boolean isPublic() {
		return Boolean.parseBoolean(values.get("public"));
	}

	public boolean isOpen() {
		return Boolean.parseBoolean(values.get("open"));
	}

	public boolean isCapital() {
		return Boolean.parseBoolean(values.get("capital"));
	}

	public boolean hasUpkeep() {
		return Boolean.parseBoolean(values.get("upkeep"));
	}

	public double getPlotTax() {
		return Double.parseDouble(values.get("plottax"));
	}

	public double getEmbassyPlotTax() {
		return Double.parseDouble(values.get("embassyplottax"));
	}

	public double getCommercialPlotTax() {
		return Double.parseDouble(values.get("commercialplottax"));
	}

	public double getHoldingBalance() {
		return Double.parseDouble(values.get("balance"));
	}
}
