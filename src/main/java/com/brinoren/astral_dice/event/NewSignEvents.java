/*
 * Server-side sign rules for players, run as independent static event handlers registered through
 * the subscriber annotation. Iron Maiden or Deepseek make a player immune: incoming damage is
 * cancelled and harmful effects are refused. Deepseek also cancels any mob switching its target to
 * that player. Heals grant Dorothy warmth stacks. The Alana passive bonus is cleared by a hit
 * above 10 or by Dice Blessing ending. The only logic the handlers share is the immunity check.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.BarricadeEntity;
import com.brinoren.astral_dice.entity.RepulsionEntity;
import com.brinoren.astral_dice.item.sign.AlanaSignItem;
import com.brinoren.astral_dice.item.sign.DorothySignItem;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

@EventBusSubscriber(modid = "astral_dice")
public final class NewSignEvents {
    /**
     * Both damage cancelling and harmful-effect blocking read this check, so adding an effect here
     * widens both at once.
     */
    private static boolean immune(Player player) {
        return player.hasEffect(ModEffects.ALANA_IRON_MAIDEN) || player.hasEffect(ModEffects.DEEPSEEK_FISHING);
    }

    /** Iron Maiden and Deepseek cancel all damage; otherwise a hit above 10 clears the Alana passive bonus. */
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Skipping the client copy means the bonus is cleared only once, on the server.
        if (player.level().isClientSide()) return;
        if (immune(player)) {
            event.setCanceled(true);
            return;
        }
        // The comparison is strict, so a hit of exactly 10.0 keeps the bonus. An immune player
        // never reaches this point, so a cancelled hit never clears it.
        if (event.getAmount() > 10.0F && ModAttachments.getAlanaPassiveBonus(player) > 0) {
            AlanaSignItem.clearBonus(player);
        }
    }

    /** Barricades and repulsions take no effects; immune players block harmful effects except Blue Curse. */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // This runs before the player and client checks, so these entities refuse every effect,
        // beneficial ones included, on either side.
        if (event.getEntity() instanceof BarricadeEntity || event.getEntity() instanceof RepulsionEntity) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            return;
        }
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        if (!immune(player)) return;
        Holder<MobEffect> effect = event.getEffectInstance().getEffect();
        if (effect.value() == ModEffects.BLUE_CURSE.value()) return; // Blue Curse is always let through
        // Only the harmful category is refused; beneficial and neutral effects still land on an
        // immune player.
        if (effect.value().getCategory() == MobEffectCategory.HARMFUL) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    /** Deepseek: nothing may target the angler. */
    @SubscribeEvent
    public static void onChangeTarget(LivingChangeTargetEvent event) {
        // Only Deepseek stops targeting; Iron Maiden alone does not.
        if (event.getNewAboutToBeSetTarget() instanceof Player player
                && player.hasEffect(ModEffects.DEEPSEEK_FISHING)) {
            event.setCanceled(true);
        }
    }

    /** Dorothy warmth is gained when a heal lands on a player below max health. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHeal(LivingHealEvent event) {
        // At lowest priority this handler sees the amount and cancel state left by every other
        // handler, which is why a cancelled heal or one cut to zero grants nothing.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide() || !player.isAlive()) return;
        if (event.isCanceled() || event.getAmount() <= 0.0F) return;
        // The event fires before the heal is applied, so this is pre-heal health; a player already
        // at full health gains no warmth.
        if (player.getHealth() >= player.getMaxHealth()) return;
        if (!DorothySignItem.isEquippedForWarmth(player)) return;
        DorothyWarmthHealContext.Source source = DorothyWarmthHealContext.current();
        // With no heal source context active, one stack is granted; otherwise the source's level
        // decides.
        grantWarmth(player, source == null ? 1 : source.level());
    }

    private static void grantWarmth(Player player, int stacks) {
        int current = DorothySignItem.warmthStacks(player);
        // Each grant adds at least one stack, capped at 5. For example, 3 current plus 4 gives
        // min(5, 7) = 5; at 5 already, next equals current and the method returns.
        int next = Math.min(5, current + Math.max(1, stacks));
        if (next <= current) return;
        // Infinite duration; stacks have no expiry.
        player.addEffect(new MobEffectInstance(ModEffects.DOROTHY_WARMTH, -1, next - 1, false, false, true));
        // Called after the effect is replaced so the modifier is derived from the new stack count.
        DorothySignItem.refreshWarmthModifier(player);
    }

    /** Alana: passive bonus ends when Dice Blessing is removed. */
    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        // The instance may be null, so it is checked before its holder is compared.
        if (event.getEffectInstance() != null
                && event.getEffectInstance().getEffect().equals(ModEffects.DICE_BLESSING)) {
            AlanaSignItem.clearBonus(player);
        }
    }

    /**
     * Natural timeout of Dice Blessing also clears the bonus, matching the manual-removal handler
     * above.
     */
    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getEffectInstance() != null
                && event.getEffectInstance().getEffect().equals(ModEffects.DICE_BLESSING)) {
            AlanaSignItem.clearBonus(player);
        }
    }

}
