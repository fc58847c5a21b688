// Stand-in for Minecraft's ReloadableServerResources (not served here): members the mod calls.
package net.minecraft.server;

public class ReloadableServerResources {
    private final ReloadableServerRegistries.Holder fullRegistries;

    public ReloadableServerResources(ReloadableServerRegistries.Holder fullRegistries) { this.fullRegistries = fullRegistries; }

    public ReloadableServerRegistries.Holder fullRegistries() { return fullRegistries; }
}
