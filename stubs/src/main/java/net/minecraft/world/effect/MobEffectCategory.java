// Stand-in for Minecraft's MobEffectCategory (not served here): plain enum.
package net.minecraft.world.effect;

public enum MobEffectCategory { BENEFICIAL, HARMFUL, NEUTRAL }
