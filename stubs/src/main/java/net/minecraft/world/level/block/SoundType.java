// Stand-in for Minecraft's SoundType (not served here): volume and pitch only.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType ANVIL = new SoundType(0.3F, 1.0F);

    private final float volume;
    private final float pitch;

    public SoundType(float volume, float pitch) { this.volume = volume; this.pitch = pitch; }

}
