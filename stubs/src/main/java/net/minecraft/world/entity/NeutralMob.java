// Stand-in for Minecraft's NeutralMob (not served here): members the mod calls.
package net.minecraft.world.entity;

public interface NeutralMob {
    boolean isAngry();
}
