// Stand-in for Minecraft's PathComputationType (not served here): plain enum.
package net.minecraft.world.level.pathfinder;

public enum PathComputationType { LAND, WATER, AIR }
