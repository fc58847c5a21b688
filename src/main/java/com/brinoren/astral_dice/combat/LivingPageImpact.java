package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.card.EffectCardPeriod;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Shared single-target Living Page impact resolution: spell damage, then
 * mark +1, Rin-page +1, and the mark cycle bonus when the target was
 * already at mark level 3 or higher going in.
 *
 * <p>When the caller passes {@code gloveSplash == true}, the hit runs inside
 * {@link DiceCombatEvents#runAsGloveSplashInstance}.
 */
public final class LivingPageImpact {

    /** Baseline spell damage. */
    public static final int BASE_DAMAGE = 2;

    private LivingPageImpact() {}

    /**
     * Deal the Living-Page impact to {@code target} on behalf of
     * {@code caster}, applying the mark and the cycle bonus as
     * documented above.
     *
     * @param gloveSplash {@code true} when the hit lands from a glove
     *     splash — routes the hit through
     *     {@link DiceCombatEvents#runAsGloveSplashInstance}
     */
    public static void resolve(ServerLevel level,
                               ServerPlayer caster,
                               LivingEntity target,
                               boolean gloveSplash) {
        if (level == null || caster == null || target == null) return;
        // Liveness is checked only here. The mark, Rin-page and bonus steps below still run if
        // this hit kills the target.
        if (!target.isAlive()) return;

        // Read before damage and before MarkManager.apply, so the cycle bonus depends on the level
        // going in.
        int markBefore = MarkManager.getLevel(target);

        int base = SpellDamageRegistry.livingPageImpactDamage(caster);
        // Clamped so every impact deals at least 1. A registry value of 0 or less deals 1.
        if (base < 1) base = 1;
        // This effectively final copy lets the hit lambda capture the clamped value.
        final int dealt = base;

        DamageSource spellSource = ModDamageTypes.cardSpell(level, caster);

        // The hit runs inside an AoE scope.
        DiceCombatEvents.beginAoe();
        try {
            Runnable hit = () -> {
                // The tag is set before hurt so the damage is grouped as SPELL when it lands.
                DamageNumberAggregator.tag(target, spellSource,
                        DamageNumberAggregator.Group.SPELL);
                target.hurt(spellSource, dealt);
            };
            if (gloveSplash) {
                DiceCombatEvents.runAsGloveSplashInstance(hit);
            } else {
                hit.run();
            }
        } finally {
            // endAoe runs in finally so an exception from the hit cannot leave the AoE scope open
            // for later damage.
            DiceCombatEvents.endAoe();
        }

        // Mark and Rin-page are applied once per impact.
        MarkManager.apply(target);
        // The Rin-page count rises by exactly 1 per resolved impact, whatever damage was actually
        // dealt.
        ModAttachments.setRinPages(caster, ModAttachments.getRinPages(caster) + 1);

        // Mark cycle bonus: only fires when the target was already at
        // mark level >= 3 going in.
        if (markBefore >= 3) {
            EffectCardPeriod.grantLivingPageCycleBonus(caster);
        }
    }
}
