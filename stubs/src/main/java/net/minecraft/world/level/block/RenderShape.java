// Stand-in for Minecraft's RenderShape (not served here): plain enum.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
