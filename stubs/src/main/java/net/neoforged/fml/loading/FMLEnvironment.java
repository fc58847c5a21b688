// Stand-in for NeoForge's FMLEnvironment (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static volatile Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}

    public static Dist getDist() {
        return dist;
    }

    /** Set by the stand-in loader for the run. */
    public static void setDist(Dist value) {
        dist = value;
    }
}
