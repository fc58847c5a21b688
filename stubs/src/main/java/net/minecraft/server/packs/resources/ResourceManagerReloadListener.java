// Stand-in for Minecraft's ResourceManagerReloadListener (not served here).
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager resourceManager);

    @Override
    default void reloadNow(ResourceManager resourceManager) { onResourceManagerReload(resourceManager); }
}
