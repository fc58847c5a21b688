// Stand-in for Minecraft's SpawnGroupData (not served here): marker interface.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
