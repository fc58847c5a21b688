// Stand-in for Minecraft's Enemy (not served here): marker interface.
package net.minecraft.world.entity.monster;

public interface Enemy {}
