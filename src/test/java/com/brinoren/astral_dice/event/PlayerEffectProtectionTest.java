/*
 * Checks effects applied through PlayerEffectProtection. An effect stripped by other code comes
 * back on the next tick with its remaining time, one removed through removeNow stays gone, and
 * absorption is restored with the amount captured when it was applied.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.TestHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlayerEffectProtectionTest {

    @Test
    void externallyStrippedEffectComesBackWithItsRemainingTime() {
        ServerPlayer p = TestHost.join("ProtectStrip");
        // Worked timing: the effect lasts 200 ticks at amplifier 1. After 20 ticks about 180
        // remain, and one more tick gives the expected 179, allowing ±2 for tick ordering.
        PlayerEffectProtection.apply(p, new MobEffectInstance(MobEffects.SPEED, 200, 1));
        TestHost.tick(20);
        p.removeEffect(MobEffects.SPEED);
        assertFalse(p.hasEffect(MobEffects.SPEED));
        TestHost.tick(1);
        MobEffectInstance back = p.getEffect(MobEffects.SPEED);
        assertNotNull(back);
        assertEquals(1, back.getAmplifier());
        assertEquals(179, back.getDuration(), 2);
    }

    @Test
    void intendedRemovalIsNotRestored() {
        ServerPlayer p = TestHost.join("ProtectIntended");
        PlayerEffectProtection.apply(p, new MobEffectInstance(MobEffects.SPEED, 200, 0));
        // Removing through removeNow rather than removeEffect means the effect is not put back two
        // ticks later.
        PlayerEffectProtection.removeNow(p, MobEffects.SPEED);
        TestHost.tick(2);
        assertFalse(p.hasEffect(MobEffects.SPEED));
    }

    @Test
    void strippedAbsorptionComesBackWithTheCapturedAmount() {
        ServerPlayer p = TestHost.join("ProtectAbsorb");
        // The absorption amount of 6.0 is passed in explicitly. Plain removeEffect drops it to 0,
        // and one tick later both the effect and the full 6.0 are back.
        PlayerEffectProtection.applyAbsorption(p, new MobEffectInstance(MobEffects.ABSORPTION, 600, 1), 6.0F);
        assertEquals(6.0F, p.getAbsorptionAmount());
        p.removeEffect(MobEffects.ABSORPTION);
        assertEquals(0.0F, p.getAbsorptionAmount());
        TestHost.tick(1);
        assertTrue(p.hasEffect(MobEffects.ABSORPTION));
        assertEquals(6.0F, p.getAbsorptionAmount());
    }
}
