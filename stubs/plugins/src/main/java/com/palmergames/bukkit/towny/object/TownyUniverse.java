package com.palmergames.bukkit.towny.object;

import java.util.HashMap;
import java.util.Map;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

/**
 * Stand-in for Towny's universe of towns and residents; the stand-in keeps them in its data source,
 * which is the universe itself.
 */
public class TownyUniverse {
	private static final TownyUniverse DATA = new TownyUniverse();
	private final Map<String, Resident> residents = new HashMap<String, Resident>();
	private final Map<String, Town> towns = new HashMap<String, Town>();

	public static TownyUniverse getDataSource() {
		return DATA;
	}

	public Resident getResident(String name) throws NotRegisteredException {
		if (!residents.containsKey(name)) {
			throw new NotRegisteredException(name + " is no resident");
		}
		return residents.get(name);
	}

	/**
	 * The town of this name, made when new.
	 */
	public Town getTown(String name) {
		return towns.computeIfAbsent(name, Town::new);
	}

	/**
	 * Makes the player a resident of the town.
	 */
	public void addResident(String name, String town) {
		Resident resident = new Resident(name);
		residents.put(name, resident);
		getTown(town).addResident(resident);
	}
}
