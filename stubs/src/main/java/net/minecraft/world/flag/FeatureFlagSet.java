// Stand-in for Minecraft's FeatureFlagSet (not served here): every feature is enabled here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    private static final FeatureFlagSet EMPTY = new FeatureFlagSet();

    private FeatureFlagSet() {}

    public static FeatureFlagSet of() { return EMPTY; }

    public boolean isSubsetOf(FeatureFlagSet other) { return true; }
}
