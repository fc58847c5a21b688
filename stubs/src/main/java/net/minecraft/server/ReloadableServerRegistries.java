// Stand-in for Minecraft's ReloadableServerRegistries (not served here): the lookup the mod asks for.
package net.minecraft.server;

import net.minecraft.core.HolderLookup;

public class ReloadableServerRegistries {
    public static class Holder {
        private final HolderLookup.Provider lookup;

        public Holder(HolderLookup.Provider lookup) { this.lookup = lookup; }

        public HolderLookup.Provider lookup() { return lookup; }
    }
}
