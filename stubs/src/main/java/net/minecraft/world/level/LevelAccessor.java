// Stand-in for Minecraft's LevelAccessor (not served here): members the mod calls.
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
    long getGameTime();
}
