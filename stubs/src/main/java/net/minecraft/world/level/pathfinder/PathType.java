// Stand-in for Minecraft's PathType (not served here): plain enum.
package net.minecraft.world.level.pathfinder;

public enum PathType { BLOCKED, OPEN, WALKABLE, WALKABLE_DOOR, TRAPDOOR, FENCE, LAVA, WATER, WATER_BORDER, DAMAGE_OTHER, DANGER_OTHER }
