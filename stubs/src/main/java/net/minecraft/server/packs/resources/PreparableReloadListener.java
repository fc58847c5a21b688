// Stand-in for Minecraft's PreparableReloadListener (not served here): here a reload runs at once, on the caller's thread.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Stand-in entry: prepares and applies with the given resources. */
    void reloadNow(ResourceManager resourceManager);

    default String getName() { return getClass().getSimpleName(); }
}
