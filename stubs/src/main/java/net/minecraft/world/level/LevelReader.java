// Stand-in for Minecraft's LevelReader (not served here): members the mod calls.
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
    boolean isClientSide();
}
