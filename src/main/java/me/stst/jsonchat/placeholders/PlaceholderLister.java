/*
 * Command-line entry point that prints every placeholder name, wrapped in braces, under a
 * hard-coded heading per collection, then the total count. It constructs the collections directly
 * instead of checking which plugins are enabled, so it lists names regardless of server state.
 * Constructing them is enough because each constructor only builds handlers without querying the
 * plugins.
 */
package me.stst.jsonchat.placeholders;

public class PlaceholderLister {

	public static void main(String[] args) {
		int i = 0;
		System.out.println("Bukkit:");
		for (String s : new PBukkit().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("Player:");
		for (String s : new PPlayer().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("GAListener:");
		for (String s : new PGAListener().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("Towny:");
		for (String s : new PTowny().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("Vault:");
		for (String s : new PVault().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("VoteParty free:");
		for (String s : new PVotePartyf().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("ASkyBlock:");
		for (String s : new PASkyBlock().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("AcidIsland:");
		for (String s : new PAcidIsland().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		System.out.println("JSONChat:");
		for (String s : new PJSONChat().getPlaceholders()) {
			System.out.println("   {" + s + "}");
			i++;
		}
		// i counts across all groups, so PVault's six names add 6 to it.
		System.out.println("Total: " + i);
	}
}
