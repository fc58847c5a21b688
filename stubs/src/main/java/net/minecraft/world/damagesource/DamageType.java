// Stand-in for Minecraft's DamageType (not served here): plain record, members the mod calls.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    public DamageType(String msgId) { this(msgId, 0.0F); }
}
