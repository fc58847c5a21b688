// Stand-in for Minecraft's ContainerListener (not served here).
package net.minecraft.world;

public interface ContainerListener {
    void containerChanged(Container container);
}
