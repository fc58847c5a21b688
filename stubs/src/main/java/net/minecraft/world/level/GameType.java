// Stand-in for Minecraft's GameType (not served here): plain enum.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR }
