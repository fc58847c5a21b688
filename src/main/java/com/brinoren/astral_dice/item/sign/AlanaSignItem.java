package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Alana — Courage theme.
 *
 * <p><b>PASSIVE</b>: each Blessing trigger while the sign is worn adds
 * <b>+5 物攻</b> to a stored bonus, applied as an attack damage modifier.
 * The bonus is cleared when the sign is unequipped.
 *
 * <p><b>ACTIVE</b>: grants {@link ModEffects#ALANA_IRON_MAIDEN Iron Maiden}
 * for <b>30 seconds</b>. If Blessing is active and no bonus is stored yet,
 * the bonus starts at +5.
 */
public class AlanaSignItem extends BaseSignItem implements SignHooks.BlessingTriggered {

    /** Iron Maiden effect duration (30 seconds). */
    private static final int IRON_MAIDEN_TICKS = 600;
    /** Per-Blessing-trigger flat 物攻 bonus. */
    public static final int BONUS_PER_TRIGGER = 5;

    public AlanaSignItem(Item.Properties properties) {
        super(properties);
    }

    /** Whether {@code player} has Alana's sign currently worn. */
    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.ALANA_SIGN.get());
    }

    /**
     * Blessing trigger hook. For Alana's passive: increments the stored
     * attack bonus by {@link #BONUS_PER_TRIGGER}.
     */
    public static void onBlessingTriggered(Player player) {
        if (player == null || player.level().isClientSide()) return;
        if (!isEquipped(player)) return;
        int cur = ModAttachments.getAlanaPassiveBonus(player);
        // The bonus accumulates with no cap until unequip. For example, three triggers store +15.
        ModAttachments.setAlanaPassiveBonus(player, cur + BONUS_PER_TRIGGER);
        refreshBonus(player);
    }

    @Override
    public void handleBlessingTriggered(Player player) {
        onBlessingTriggered(player);
    }

    /**
     * Reapplies the accumulating Alana passive attack bonus (based on
     * {@link ModAttachments#getAlanaPassiveBonus}) onto the player's
     * attack attribute.
     */
    public static void refreshBonus(Player player) {
        int bonus = ModAttachments.getAlanaPassiveBonus(player);
        // Reapplies the whole stored total under the id "alana_courage". clearBonus removes by the
        // same id, so the two must stay equal.
        SignAttributeUtil.apply(player, Attributes.ATTACK_DAMAGE,
                "alana_courage", bonus, AttributeModifier.Operation.ADD_VALUE);
    }

    /** Clears the Alana attack bonus and resets the stored counter. */
    public static void clearBonus(Player player) {
        if (player == null) return;
        // Resetting the counter means that re-equipping starts the passive from 0.
        ModAttachments.setAlanaPassiveBonus(player, 0);
        SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, "alana_courage");
    }

    // ===== Active ======================================================

    @Override
    protected InteractionResult handleUse(Level level,
                                          Player player, ItemStack stack) {
        if (!level.isClientSide()) {
            // Blessing is read at use time. Only that state decides whether the passive gets
            // seeded.
            boolean wasActiveBefore = player.hasEffect(ModEffects.DICE_BLESSING);
            PlayerEffectProtection.apply(player, new MobEffectInstance(
                    ModEffects.ALANA_IRON_MAIDEN,
                    IRON_MAIDEN_TICKS, 0, false, true, true));
            // With Blessing active, start the passive bonus if none is stored.
            if (wasActiveBefore && ModAttachments.getAlanaPassiveBonus(player) <= 0) {
                ModAttachments.setAlanaPassiveBonus(player, BONUS_PER_TRIGGER);
                refreshBonus(player);
            }
            sendSignActionBar(player, "msg.astral_dice.alana_done");
        }
        // The client reports SUCCESS and the server reports CONSUME.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player) {
            clearBonus(player);
        }
        super.onUnequip(slotContext, newStack, stack);
    }

    // ===== Entity-actor active =========================================

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // Returns false without doing anything for a null owner or on the client.
        if (owner == null || owner.level().isClientSide()) return false;
        // Mimic the player path: grant Iron Maiden to the entity.
        owner.addEffect(new MobEffectInstance(ModEffects.ALANA_IRON_MAIDEN,
                IRON_MAIDEN_TICKS, 0, false, true, true));
        LoggerFactory.getLogger(AlanaSignItem.class).info(
                "AP_SIGN_ACTIVE_ENTITY: sign=alana:owner={}:duration={}",
                owner.getName().getString(), IRON_MAIDEN_TICKS);
        return true;
    }
}
