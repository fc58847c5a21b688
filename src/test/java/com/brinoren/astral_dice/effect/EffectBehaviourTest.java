/*
 * Checks mob effects against their attribute and state rules. These cover overdose speed ending on
 * expiry, socialite's flat attack bonus, love layers mirrored as an infinite effect, clamped
 * charge stacks, and concealment hiding mark damage until an attack breaks it. Each test joins its
 * own player on the shared test server.
 */
package com.brinoren.astral_dice.effect;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.MarkManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EffectBehaviourTest {

    @Test
    void overdoseSpeedBonusLastsUntilTheEffectExpires() {
        ServerPlayer p = TestHost.join("OverdoseSpeed");
        double base = p.getAttributeValue(Attributes.MOVEMENT_SPEED);
        p.addEffect(new MobEffectInstance(ModEffects.AME_OVERDOSE, 20, 0));
        // A 20-tick overdose multiplies movement speed by 1.2.
        assertEquals(base * 1.2, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
        // After 21 ticks the effect has expired, and the modifier must be gone with it.
        TestHost.tick(21);
        assertFalse(AmeOverdoseEffect.has(p));
        assertEquals(base, p.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);
    }

    @Test
    void socialiteAttackBonusIgnoresTheAmplifier() {
        ServerPlayer p = TestHost.join("SocialiteAttack");
        double base = p.getAttributeValue(Attributes.ATTACK_DAMAGE);
        p.addEffect(new MobEffectInstance(ModEffects.DOROTHY_SOCIALITE, 100, 3));
        // Amplifier 3 still gives exactly ATTACK_BONUS once, not a bonus scaled by level.
        assertEquals(base + DorothySocialiteEffect.ATTACK_BONUS, p.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void ameLoveMirrorsTheLayerCount() {
        ServerPlayer p = TestHost.join("AmeLoveMirror");
        AmeLoveEffect.mirror(p, 3);
        assertEquals(3, AmeLoveEffect.getLayers(p));
        // The layer count is held in an effect of infinite duration, and mirroring a lower count
        // lowers it.
        assertTrue(p.getEffect(ModEffects.AME_LOVE).isInfiniteDuration());
        AmeLoveEffect.mirror(p, 1);
        assertEquals(1, AmeLoveEffect.getLayers(p));
        AmeLoveEffect.clear(p);
        assertEquals(0, AmeLoveEffect.getLayers(p));
        assertFalse(p.hasEffect(ModEffects.AME_LOVE));
    }

    @Test
    void chargeStacksStayBetweenZeroAndTheCap() {
        ServerPlayer p = TestHost.join("ChargeClamp");
        ChargeEffect.addStacks(p, 120);
        // Adding 120 stacks stops at MAX_STACKS.
        assertEquals(ChargeEffect.MAX_STACKS, ChargeEffect.getStacks(p));
        // Removing 200 stacks stops at zero, and the effect is removed rather than kept at zero.
        ChargeEffect.addStacks(p, -200);
        assertEquals(0, ChargeEffect.getStacks(p));
        assertFalse(p.hasEffect(ModEffects.CHARGE));
    }

    @Test
    void concealmentHidesMarkDamageUntilAnAttackBreaksIt() {
        ServerPlayer p = TestHost.join("ConcealedSleuth");
        Zombie victim = EntityType.ZOMBIE.create(p.level(), EntitySpawnReason.COMMAND);
        p.level().addFreshEntity(victim);
        // Two marks are applied, and the revealed damage later reads 2.
        MarkManager.apply(victim);
        MarkManager.apply(victim);
        // The investigation bonus is given first, before concealment, and is still active when the
        // damage is read after the break.
        p.addEffect(new MobEffectInstance(ModEffects.INVESTIGATION_BONUS, 200, 0));
        ConcealmentEffect.apply(p, 100);
        assertTrue(ConcealmentEffect.has(p));
        // While concealed, the revealed mark damage reads 0.
        assertEquals(0, ConcealmentEffect.revealedMarkDamage(p, victim));
        ConcealmentEffect.breakOnAttack(p);
        assertFalse(ConcealmentEffect.has(p));
        assertEquals(2, ConcealmentEffect.revealedMarkDamage(p, victim));
        // The player has no marks, so reading mark damage on itself gives 0.
        assertEquals(0, ConcealmentEffect.revealedMarkDamage(p, p));
        // The zombie is discarded so it does not stay in the world shared with other tests.
        victim.discard();
    }
}
