package com.palmergames.bukkit.towny.object;

import com.palmergames.bukkit.towny.exceptions.NotRegisteredException;

/**
 * Stand-in for a Towny resident: a player's name and the town it lives in.
 */
public class Resident {
	private final String name;
	private Town town;

	public Resident(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Town getTown() throws NotRegisteredException {
		if (town == null) {
			throw new NotRegisteredException(name + " has no town");
		}
		return town;
	}

	void setTown(Town town) {
		this.town = town;
	}
}
