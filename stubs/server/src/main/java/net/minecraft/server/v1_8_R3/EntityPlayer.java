package net.minecraft.server.v1_8_R3;

/**
 * Stand-in for the Minecraft 1.8 server's player, of which the plug-in reads the ping. The players
 * of the stand-in server are played from its console, which answers at once.
 */
public class EntityPlayer {
	public int ping;
}
