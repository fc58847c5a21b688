// Stand-in for Minecraft's OwnableEntity (not served here): members the mod calls.
package net.minecraft.world.entity;

public interface OwnableEntity {
    LivingEntity getOwner();
}
