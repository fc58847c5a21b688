/*
 * Gives each library particle variant a fixed integer index from 0 to 178 and pairs it with a
 * lowercase name in a parallel array. The index constants and the NAMES entries are listed in the
 * same alphabetical order, so a constant used as an array index yields the matching name, and
 * COUNT equals the array length. LibraryParticleOptions reduces any incoming variant modulo COUNT,
 * and name applies the same wrap using the array length, so both map an out-of-range integer to
 * the same entry.
 */
package com.brinoren.astral_dice.particle;

/**
 * Variant indices of the library particle; {@link #NAMES} is indexed by variant.
 */
public final class LibraryVariants {
    /**
     * The class holds only static constants and one static lookup, and the private constructor
     * keeps it from being instantiated.
     */
    private LibraryVariants() {}

    /**
     * Must equal both NAMES.length and the highest index plus one (178 + 1).
     * LibraryParticleOptions wraps variants modulo this value, so changing it without changing
     * NAMES would let the two disagree on which entry a large or negative variant selects.
     */
    public static final int COUNT = 179;

    /**
     * Indices run consecutively from 0 with no gaps or repeats, in alphabetical order of the
     * constant names. Adding a variant anywhere but the end shifts every later index, so a variant
     * value already stored in data or sent through the stream codec would then select a different
     * entry.
     */
    public static final int ABYSS_FLARE = 0;
    public static final int ASH_MOTE = 1;
    public static final int BINARY_STAR = 2;
    /**
     * BIRD_FLAP entries occupy 3, 4 and 5, so BIRD_FLAP_0 + k for k from 0 to 2 reaches each of
     * them; every other group ending in _0, _1 and _2 is laid out the same way on consecutive
     * indices.
     */
    public static final int BIRD_FLAP_0 = 3;
    public static final int BIRD_FLAP_1 = 4;
    public static final int BIRD_FLAP_2 = 5;
    public static final int BIRD_SIDE_FLAP_0 = 6;
    public static final int BIRD_SIDE_FLAP_1 = 7;
    public static final int BIRD_SIDE_FLAP_2 = 8;
    /**
     * The butterfly groups stop at _1, so only offsets 0 and 1 from BUTTERFLY_FLAP_0 (9, 10) or
     * BUTTERFLY_ORANGE_FLAP_0 (11, 12) stay inside their group; an offset of 2 from
     * BUTTERFLY_FLAP_0 lands on BUTTERFLY_ORANGE_FLAP_0.
     */
    public static final int BUTTERFLY_FLAP_0 = 9;
    public static final int BUTTERFLY_FLAP_1 = 10;
    public static final int BUTTERFLY_ORANGE_FLAP_0 = 11;
    public static final int BUTTERFLY_ORANGE_FLAP_1 = 12;
    /**
     * The CARIAN prefix spans 13 through 53, 41 consecutive entries, more than any other prefix in
     * the table.
     */
    public static final int CARIAN_ARC = 13;
    public static final int CARIAN_BINARY = 14;
    public static final int CARIAN_BLOOM = 15;
    public static final int CARIAN_CLUSTER = 16;
    public static final int CARIAN_COMET = 17;
    public static final int CARIAN_CORE = 18;
    public static final int CARIAN_CRESCENT = 19;
    public static final int CARIAN_CROSS = 20;
    public static final int CARIAN_CRYSTAL = 21;
    public static final int CARIAN_DUST = 22;
    public static final int CARIAN_ECLIPSE = 23;
    public static final int CARIAN_FILAMENT = 24;
    public static final int CARIAN_FLARE = 25;
    public static final int CARIAN_GLINT = 26;
    public static final int CARIAN_GLOW = 27;
    public static final int CARIAN_HALO = 28;
    public static final int CARIAN_LENS = 29;
    public static final int CARIAN_MIST = 30;
    /**
     * The mote group here (31 to 33) is followed directly by CARIAN_NEEDLE, so an offset of 3 from
     * CARIAN_MOTE_0 yields 34, a valid index in a different group, and nothing stops it.
     */
    public static final int CARIAN_MOTE_0 = 31;
    public static final int CARIAN_MOTE_1 = 32;
    public static final int CARIAN_MOTE_2 = 33;
    public static final int CARIAN_NEEDLE = 34;
    public static final int CARIAN_NOVA = 35;
    public static final int CARIAN_RING = 36;
    public static final int CARIAN_RIPPLE_0 = 37;
    public static final int CARIAN_RIPPLE_1 = 38;
    public static final int CARIAN_RIPPLE_2 = 39;
    public static final int CARIAN_RUNE = 40;
    public static final int CARIAN_SHARD = 41;
    public static final int CARIAN_SIGIL = 42;
    public static final int CARIAN_SLASH = 43;
    public static final int CARIAN_SPARK = 44;
    public static final int CARIAN_SPIRAL = 45;
    public static final int CARIAN_SPRAY = 46;
    public static final int CARIAN_STREAK = 47;
    public static final int CARIAN_THORN = 48;
    public static final int CARIAN_TWIN = 49;
    public static final int CARIAN_VEIL = 50;
    public static final int CARIAN_VORTEX = 51;
    public static final int CARIAN_WAKE = 52;
    public static final int CARIAN_WISP = 53;
    /**
     * COMET_AZUR entries fill 54 through 72, 19 in all.
     */
    public static final int COMET_AZUR_CORKSCREW = 54;
    public static final int COMET_AZUR_DARK_CORE = 55;
    public static final int COMET_AZUR_DUST = 56;
    public static final int COMET_AZUR_FILAMENT = 57;
    public static final int COMET_AZUR_GLOW = 58;
    public static final int COMET_AZUR_HEAD = 59;
    public static final int COMET_AZUR_IMPACT = 60;
    public static final int COMET_AZUR_JET_CORE = 61;
    public static final int COMET_AZUR_JET_STREAM = 62;
    public static final int COMET_AZUR_LENS = 63;
    public static final int COMET_AZUR_MIST = 64;
    /**
     * The mote group (65 to 67) is immediately followed by the shrink group (68 to 70), so
     * COMET_AZUR_MOTE_0 + 3 equals COMET_AZUR_SHRINK_0 rather than falling outside the table.
     */
    public static final int COMET_AZUR_MOTE_0 = 65;
    public static final int COMET_AZUR_MOTE_1 = 66;
    public static final int COMET_AZUR_MOTE_2 = 67;
    public static final int COMET_AZUR_SHRINK_0 = 68;
    public static final int COMET_AZUR_SHRINK_1 = 69;
    public static final int COMET_AZUR_SHRINK_2 = 70;
    public static final int COMET_AZUR_VORTEX = 71;
    public static final int COMET_AZUR_VORTEX_FIELD = 72;
    /**
     * From here to 75 the entries are single names with no shared prefix group, each sorted
     * alphabetically between the COMET_AZUR and EMBER blocks.
     */
    public static final int CRESCENT_WAKE = 73;
    public static final int DARK_FILAMENT = 74;
    public static final int ECLIPSE_RING = 75;
    /**
     * EMBER entries take 76 through 83 and FLAME entries follow at 84 through 88.
     */
    public static final int EMBER_CINDER = 76;
    public static final int EMBER_GLOW = 77;
    public static final int EMBER_MOTE_0 = 78;
    public static final int EMBER_MOTE_1 = 79;
    public static final int EMBER_MOTE_2 = 80;
    public static final int EMBER_SPARK = 81;
    public static final int EMBER_TRAIL = 82;
    public static final int EMBER_WISP = 83;
    public static final int FLAME_BURST = 84;
    public static final int FLAME_FLARE = 85;
    public static final int FLAME_FRAGMENT = 86;
    public static final int FLAME_SHARD = 87;
    public static final int FLAME_SPARKLE = 88;
    /**
     * FROST entries take 89 through 103, fifteen in all, with the mote triple at 95 to 97.
     */
    public static final int FROST_AURA = 89;
    public static final int FROST_CRYSTAL = 90;
    public static final int FROST_FLARE = 91;
    public static final int FROST_GLOW = 92;
    public static final int FROST_HALO = 93;
    public static final int FROST_MIST = 94;
    public static final int FROST_MOTE_0 = 95;
    public static final int FROST_MOTE_1 = 96;
    public static final int FROST_MOTE_2 = 97;
    public static final int FROST_SHARD = 98;
    /**
     * FROST_SNOWFLAKE sorts before FROST_SPARK because "SN" precedes "SP", and FROST_SPARK before
     * FROST_SPARKLE because the shorter name is a prefix of the longer one.
     */
    public static final int FROST_SNOWFLAKE = 99;
    public static final int FROST_SPARK = 100;
    public static final int FROST_SPARKLE = 101;
    public static final int FROST_STAR = 102;
    public static final int FROST_STARDUST = 103;
    /**
     * GLINTSTONE entries take 104 through 111, with the mote triple at 107 to 109.
     */
    public static final int GLINTSTONE_FLARE = 104;
    public static final int GLINTSTONE_GLOW = 105;
    public static final int GLINTSTONE_MIST = 106;
    public static final int GLINTSTONE_MOTE_0 = 107;
    public static final int GLINTSTONE_MOTE_1 = 108;
    public static final int GLINTSTONE_MOTE_2 = 109;
    public static final int GLINTSTONE_SHARD = 110;
    public static final int GLINTSTONE_SPARK = 111;
    /**
     * GRAVITY entries take 112 through 123, with the mote triple at 117 to 119.
     */
    public static final int GRAVITY_CORE = 112;
    public static final int GRAVITY_ECLIPSE = 113;
    public static final int GRAVITY_FILAMENT = 114;
    public static final int GRAVITY_GLOW = 115;
    public static final int GRAVITY_MIST = 116;
    public static final int GRAVITY_MOTE_0 = 117;
    public static final int GRAVITY_MOTE_1 = 118;
    public static final int GRAVITY_MOTE_2 = 119;
    public static final int GRAVITY_RING = 120;
    public static final int GRAVITY_SPARK = 121;
    public static final int GRAVITY_STREAK = 122;
    public static final int GRAVITY_VORTEX = 123;
    /**
     * HOLY entries take 124 through 137, with the mote triple at 129 to 131.
     */
    public static final int HOLY_CHIP = 124;
    public static final int HOLY_CRYSTAL = 125;
    public static final int HOLY_FLARE = 126;
    public static final int HOLY_GLOW = 127;
    public static final int HOLY_HALO = 128;
    public static final int HOLY_MOTE_0 = 129;
    public static final int HOLY_MOTE_1 = 130;
    public static final int HOLY_MOTE_2 = 131;
    public static final int HOLY_ORB = 132;
    public static final int HOLY_SHARD = 133;
    public static final int HOLY_SPARK = 134;
    public static final int HOLY_SPARKLE = 135;
    public static final int HOLY_STAR = 136;
    public static final int HOLY_STARDUST = 137;
    /**
     * NATURE entries take 138 through 148, with the mote triple at 143 to 145.
     */
    public static final int NATURE_BLOOM = 138;
    public static final int NATURE_FLOWER = 139;
    public static final int NATURE_GLOW = 140;
    public static final int NATURE_LEAF = 141;
    /**
     * NATURE_LEAF_SMALL comes right after NATURE_LEAF because the shorter name is a prefix of the
     * longer one; the same rule places COMET_AZUR_VORTEX_FIELD after COMET_AZUR_VORTEX and
     * NEBULA_VEIL_WISP after NEBULA_VEIL.
     */
    public static final int NATURE_LEAF_SMALL = 142;
    public static final int NATURE_MOTE_0 = 143;
    public static final int NATURE_MOTE_1 = 144;
    public static final int NATURE_MOTE_2 = 145;
    public static final int NATURE_PETAL = 146;
    public static final int NATURE_POLLEN = 147;
    public static final int NATURE_SPARKLE = 148;
    /**
     * NEBULA constants take 149 through 162, with the ten NEBULA_CLOUD entries (150 to 159)
     * between NEBULA_BLOOM and NEBULA_SPIRAL.
     */
    public static final int NEBULA_BLOOM = 149;
    public static final int NEBULA_CLOUD_CIRRUS = 150;
    public static final int NEBULA_CLOUD_CORE = 151;
    public static final int NEBULA_CLOUD_CUMULUS = 152;
    public static final int NEBULA_CLOUD_HAZE = 153;
    public static final int NEBULA_CLOUD_PUFF = 154;
    public static final int NEBULA_CLOUD_RIFT = 155;
    public static final int NEBULA_CLOUD_STARDUST = 156;
    public static final int NEBULA_CLOUD_STRATUS = 157;
    public static final int NEBULA_CLOUD_TWIN = 158;
    public static final int NEBULA_CLOUD_WISP = 159;
    public static final int NEBULA_SPIRAL = 160;
    public static final int NEBULA_VEIL = 161;
    public static final int NEBULA_VEIL_WISP = 162;
    public static final int NOVA_STAR = 163;
    public static final int PULSE_RING = 164;
    /**
     * STAR_CLUSTER, the STAR_RIVER group and STAR_STREAK sort by the word after STAR, giving 165,
     * 166 to 171 and 172.
     */
    public static final int STAR_CLUSTER = 165;
    public static final int STAR_RIVER_GLOW = 166;
    public static final int STAR_RIVER_MIST = 167;
    /**
     * The STAR_RIVER ripple triple sits at 168 to 170.
     */
    public static final int STAR_RIVER_RIPPLE_0 = 168;
    public static final int STAR_RIVER_RIPPLE_1 = 169;
    public static final int STAR_RIVER_RIPPLE_2 = 170;
    public static final int STAR_RIVER_SPRAY = 171;
    public static final int STAR_STREAK = 172;
    public static final int TWIN_DUST = 173;
    public static final int VIOLET_SHARD = 174;
    public static final int VOID_CORE = 175;
    /**
     * The VOID mote triple ends the table at 176 to 178.
     */
    public static final int VOID_MOTE_0 = 176;
    public static final int VOID_MOTE_1 = 177;
    /**
     * VOID_MOTE_2 holds the last index, 178, one less than COUNT; a variant appended after it
     * would take 179, and COUNT would then have to become 180 together with a new last NAMES
     * entry.
     */
    public static final int VOID_MOTE_2 = 178;

    /**
     * Holds 179 entries, one per constant, each the constant's name in lower case at that
     * constant's index, so NAMES[CARIAN_CORE] is "carian_core" at 18. The array length, not COUNT,
     * bounds the wrap in name, so the two must be changed together to keep name and
     * LibraryParticleOptions selecting the same entry.
     */
    public static final String[] NAMES = new String[] {
            "abyss_flare",
            "ash_mote",
            "binary_star",
            "bird_flap_0",
            "bird_flap_1",
            "bird_flap_2",
            "bird_side_flap_0",
            "bird_side_flap_1",
            "bird_side_flap_2",
            "butterfly_flap_0",
            "butterfly_flap_1",
            "butterfly_orange_flap_0",
            "butterfly_orange_flap_1",
            "carian_arc",
            "carian_binary",
            "carian_bloom",
            "carian_cluster",
            "carian_comet",
            "carian_core",
            "carian_crescent",
            "carian_cross",
            "carian_crystal",
            "carian_dust",
            "carian_eclipse",
            "carian_filament",
            "carian_flare",
            "carian_glint",
            "carian_glow",
            "carian_halo",
            "carian_lens",
            "carian_mist",
            "carian_mote_0",
            "carian_mote_1",
            "carian_mote_2",
            "carian_needle",
            "carian_nova",
            "carian_ring",
            "carian_ripple_0",
            "carian_ripple_1",
            "carian_ripple_2",
            "carian_rune",
            "carian_shard",
            "carian_sigil",
            "carian_slash",
            "carian_spark",
            "carian_spiral",
            "carian_spray",
            "carian_streak",
            "carian_thorn",
            "carian_twin",
            "carian_veil",
            "carian_vortex",
            "carian_wake",
            "carian_wisp",
            "comet_azur_corkscrew",
            "comet_azur_dark_core",
            "comet_azur_dust",
            "comet_azur_filament",
            "comet_azur_glow",
            "comet_azur_head",
            "comet_azur_impact",
            "comet_azur_jet_core",
            "comet_azur_jet_stream",
            "comet_azur_lens",
            "comet_azur_mist",
            "comet_azur_mote_0",
            "comet_azur_mote_1",
            "comet_azur_mote_2",
            "comet_azur_shrink_0",
            "comet_azur_shrink_1",
            "comet_azur_shrink_2",
            "comet_azur_vortex",
            "comet_azur_vortex_field",
            "crescent_wake",
            "dark_filament",
            "eclipse_ring",
            "ember_cinder",
            "ember_glow",
            "ember_mote_0",
            "ember_mote_1",
            "ember_mote_2",
            "ember_spark",
            "ember_trail",
            "ember_wisp",
            "flame_burst",
            "flame_flare",
            "flame_fragment",
            "flame_shard",
            "flame_sparkle",
            "frost_aura",
            "frost_crystal",
            "frost_flare",
            "frost_glow",
            "frost_halo",
            "frost_mist",
            "frost_mote_0",
            "frost_mote_1",
            "frost_mote_2",
            "frost_shard",
            "frost_snowflake",
            "frost_spark",
            "frost_sparkle",
            "frost_star",
            "frost_stardust",
            "glintstone_flare",
            "glintstone_glow",
            "glintstone_mist",
            "glintstone_mote_0",
            "glintstone_mote_1",
            "glintstone_mote_2",
            "glintstone_shard",
            "glintstone_spark",
            "gravity_core",
            "gravity_eclipse",
            "gravity_filament",
            "gravity_glow",
            "gravity_mist",
            "gravity_mote_0",
            "gravity_mote_1",
            "gravity_mote_2",
            "gravity_ring",
            "gravity_spark",
            "gravity_streak",
            "gravity_vortex",
            "holy_chip",
            "holy_crystal",
            "holy_flare",
            "holy_glow",
            "holy_halo",
            "holy_mote_0",
            "holy_mote_1",
            "holy_mote_2",
            "holy_orb",
            "holy_shard",
            "holy_spark",
            "holy_sparkle",
            "holy_star",
            "holy_stardust",
            "nature_bloom",
            "nature_flower",
            "nature_glow",
            "nature_leaf",
            "nature_leaf_small",
            "nature_mote_0",
            "nature_mote_1",
            "nature_mote_2",
            "nature_petal",
            "nature_pollen",
            "nature_sparkle",
            "nebula_bloom",
            "nebula_cloud_cirrus",
            "nebula_cloud_core",
            "nebula_cloud_cumulus",
            "nebula_cloud_haze",
            "nebula_cloud_puff",
            "nebula_cloud_rift",
            "nebula_cloud_stardust",
            "nebula_cloud_stratus",
            "nebula_cloud_twin",
            "nebula_cloud_wisp",
            "nebula_spiral",
            "nebula_veil",
            "nebula_veil_wisp",
            "nova_star",
            "pulse_ring",
            "star_cluster",
            "star_river_glow",
            "star_river_mist",
            "star_river_ripple_0",
            "star_river_ripple_1",
            "star_river_ripple_2",
            "star_river_spray",
            "star_streak",
            "twin_dust",
            "violet_shard",
            "void_core",
            "void_mote_0",
            "void_mote_1",
            "void_mote_2",
    };

    /**
     * Turns any int into a name without an out-of-bounds error for negative or too-large variants,
     * which works because NAMES is not empty.
     */
    public static String name(int variant) {
        // floorMod keeps the index in 0 to 178 even for negatives: name(-1) gives index 178,
        // "void_mote_2", and name(179) gives index 0, "abyss_flare", matching how
        // LibraryParticleOptions normalises the same inputs.
        return NAMES[Math.floorMod(variant, NAMES.length)];
    }
}
