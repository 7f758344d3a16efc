package com.pellalia;

/**
 * Profile tables, indexed [device_version][form] for versions 0 to 5 and forms 0 to 14. Form 0 is
 * the egg and form 1 the napping baby. A formlevel below 2 evolves when lifemin minutes have passed
 * since the last evolution, formlevel 2 after 33 battles, and formlevel 3 stays. Forms above 2
 * battle, so their formlevel is above 0. A form dies lifemax minutes after its evolution.
 */
public class tablemap {

	public static String[][] digi_profile_name = {
			{"Egg", "Pebble", "Sprout", "Fang", "Shell", "Talon", "Ember", "Tide", "Stone", "Thunder", "Blaze", "Storm", "Titan", "Shade", "Phantom"},
			{"Egg", "Droplet", "Bubble", "Fin", "Coral", "Wave", "Pearl", "Reef", "Current", "Kraken", "Tsunami", "Leviathan", "Abyss", "Mist", "Squall"},
			{"Egg", "Spark", "Flicker", "Claw", "Horn", "Cinder", "Flare", "Bolt", "Quake", "Inferno", "Volcano", "Tempest", "Colossus", "Ash", "Wraith"},
			{"Egg", "Seed", "Bud", "Thorn", "Bark", "Bramble", "Blossom", "Root", "Moss", "Oak", "Grove", "Canopy", "Elder", "Briar", "Willow"},
			{"Egg", "Flake", "Frost", "Tusk", "Crag", "Glacier", "Hail", "Drift", "Boulder", "Avalanche", "Blizzard", "Tundra", "Monolith", "Rime", "Specter"},
			{"Egg", "Dot", "Pixel", "Byte", "Gear", "Circuit", "Signal", "Wire", "Spike", "Matrix", "Vector", "Kernel", "Cipher", "Echo", "Glitch"}};

	private static final int[] formlevel = {0, 0, 0, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 2, 3};
	private static final int[] DP = {0, 0, 0, 12, 12, 24, 24, 24, 24, 36, 36, 36, 36, 24, 48};
	private static final int[] hunger = {4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
	private static final int[] weight = {0, 5, 10, 20, 20, 30, 30, 30, 30, 40, 40, 40, 40, 35, 45};
	/** Hour of day (0 to 23) at which the form falls asleep; it wakes 12 hours later. */
	private static final int[] sleep = {20, 20, 20, 21, 21, 22, 22, 22, 22, 23, 23, 23, 23, 22, 23};
	/** Minutes, small enough that minutes * 60 * 1000 stays inside an int. */
	private static final int[] lifemin = {1, 60, 1440, 4320, 4320, 1440, 1440, 1440, 1440, 1440, 1440, 1440, 1440, 1440, 1440};
	private static final int[] lifemax = {1440, 1440, 2880, 8640, 8640, 20160, 20160, 20160, 20160, 20160, 20160, 20160, 20160, 20160, 20160};
	/** Minutes between poops, {min, max} with min <= max. */
	private static final int[][] cycle = {{60, 60}, {10, 20}, {30, 60}, {60, 90}, {60, 90}, {90, 120}, {90, 120},
			{90, 120}, {90, 120}, {120, 180}, {120, 180}, {120, 180}, {120, 180}, {90, 120}, {120, 180}};

	public static int[][] digi_profile_formlevel = {formlevel, formlevel, formlevel, formlevel, formlevel, formlevel};
	public static int[][] digi_profile_DP = {DP, DP, DP, DP, DP, DP};
	public static int[][] digi_profile_hunger = {hunger, hunger, hunger, hunger, hunger, hunger};
	public static int[][] digi_profile_weight = {weight, weight, weight, weight, weight, weight};
	public static int[][] digi_profile_sleep = {sleep, sleep, sleep, sleep, sleep, sleep};
	public static int[][] digi_profile_lifemin = {lifemin, lifemin, lifemin, lifemin, lifemin, lifemin};
	public static int[][] digi_profile_lifemax = {lifemax, lifemax, lifemax, lifemax, lifemax, lifemax};
	public static int[][][] digi_profile_param_cycle = {cycle, cycle, cycle, cycle, cycle, cycle};

	/**
	 * [version][0 against the same version | 1 against another][form]: a slot of
	 * drawscreen.bitbullet. Slots 10 to 12 are loaded only for versions 1 to 4, and both screens
	 * hold them only when the versions match, so only row 0 uses them.
	 */
	private static final int[] bulletOther = {0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 6, 8};
	public static int[][][] digi_profile_bullet = {
			{{0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 6, 8}, bulletOther},
			{{0, 0, 0, 1, 2, 3, 4, 5, 6, 10, 11, 12, 9, 6, 8}, bulletOther},
			{{0, 0, 0, 1, 2, 3, 4, 5, 6, 10, 11, 9, 9, 6, 8}, bulletOther},
			{{0, 0, 0, 1, 2, 3, 4, 5, 6, 10, 11, 9, 9, 6, 8}, bulletOther},
			{{0, 0, 0, 1, 2, 3, 4, 5, 6, 10, 11, 9, 9, 6, 8}, bulletOther},
			{{0, 0, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 9, 6, 8}, bulletOther}};

	/**
	 * Evolution rows: petTable is the form a row starts from and petEvoTo the form it leads to.
	 * The first row of the current form whose counters all lie in its {min, max} ranges wins, so
	 * each form's last row takes every pet the rows before it leave.
	 */
	private static final int[] from = {0, 1, 2, 2, 3, 3, 3, 4, 4, 4, 5, 6, 7, 8, 13};
	private static final int[] to = {1, 2, 3, 4, 5, 6, 7, 8, 13, 7, 9, 10, 11, 12, 14};
	private static final int[] ANY = {0, 255};
	private static final int[][] calls = {ANY, ANY, {0, 3}, ANY, {0, 2}, {0, 2}, ANY, {0, 3}, {0, 3}, ANY, ANY, ANY, ANY, ANY, ANY};
	private static final int[][] train = {ANY, ANY, ANY, ANY, {8, 255}, {0, 7}, ANY, {8, 255}, {0, 7}, ANY, ANY, ANY, ANY, ANY, ANY};
	private static final int[][] overfeed = {ANY, ANY, ANY, ANY, ANY, ANY, ANY, ANY, {3, 255}, ANY, ANY, ANY, ANY, ANY, ANY};
	private static final int[][] disturb = {ANY, ANY, {0, 3}, ANY, ANY, ANY, ANY, ANY, ANY, ANY, ANY, ANY, ANY, ANY, ANY};

	public static int[][] digi_profile_petTable = {from, from, from, from, from, from};
	public static int[][] digi_profile_petEvoTo = {to, to, to, to, to, to};
	public static int[][][] digi_profile_petCalls = {calls, calls, calls, calls, calls, calls};
	public static int[][][] digi_profile_petTrain = {train, train, train, train, train, train};
	public static int[][][] digi_profile_petOverFeed = {overfeed, overfeed, overfeed, overfeed, overfeed, overfeed};
	public static int[][][] digi_profile_petDisturb = {disturb, disturb, disturb, disturb, disturb, disturb};
}
