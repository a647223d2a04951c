package com.palmergames.bukkit.towny.object;

/**
 * Stand-in for a Towny town block: the x and z of a claimed plot.
 */
public class TownBlock {
	private final int x;
	private final int z;

	public TownBlock(int x, int z) {
		this.x = x;
		this.z = z;
	}

	public int getX() {
		return x;
	}

	public int getZ() {
		return z;
	}
}
