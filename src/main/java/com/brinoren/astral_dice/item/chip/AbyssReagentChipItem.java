/*
 * Ties an Abyss Reagent chip to the player's healing: periodic healing converts into Absorption,
 * but only while the chip and the dice are both equipped. Equipping and unequipping hand off to
 * HealingManager to grant and revoke the chip's base effect. onPeriodicHealing works out the
 * Absorption total it is aiming for and the amplifier needed to hold it, then passes both to
 * PlayerEffectProtection, which applies them.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.HealingManager;
import com.brinoren.astral_dice.item.ModItems;

import java.util.Optional;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Abyss Reagent chip.
 *
 * While equipped, periodic healing to the player also grants Absorption (1:2),
 * capped at MAX_ABSORPTION.
 */
public class AbyssReagentChipItem extends BaseChipItem {
    public static final int EQUIP_POINTS = 2;
    public static final int BOON_POINTS = 2;

    /**
     * Each point of effective healing adds two points of Absorption.
     */
    public static final float ABSORPTION_RATIO = 2.0f;
    public static final float MAX_ABSORPTION = 20.0f;
    /**
     * Twenty ticks per second, so the effect lasts 1200 ticks, or 60 seconds.
     */
    public static final int ABSORPTION_DURATION_TICKS = 20 * 60;
    private static final double ABSORPTION_CAP_PER_LEVEL = 4.0; // vanilla cap is 4 HP per amplifier level

    public AbyssReagentChipItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity player) {
        if (player == null) return false;
        // The chip counts only while the dice is also equipped, even if the chip sits in a curio
        // slot.
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player);
        return opt.isPresent() && opt.get()
                .findFirstCurio(s -> s.is(ModItems.ABYSS_REAGENT_CHIP.get()))
                .isPresent();
    }

    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        HealingManager.grantAbyssReagentBase(player);
    }

    @Override
    protected void onChipUnequip(Player player, ItemStack stack) {
        HealingManager.revokeAbyssReagentOnUnequip(player);
    }

    public static void onPeriodicHealing(Player player, float effectiveHeal) {
        // Runs only on the server, and only when the heal is positive.
        if (effectiveHeal <= 0.0f || player.level().isClientSide()) return;
        if (!isEquipped(player)) return;

        float absorbBefore = player.getAbsorptionAmount();
        MobEffectInstance current = player.getEffect(MobEffects.ABSORPTION);
        // Stops if Absorption is already above the cap, or exactly at the cap with no Absorption
        // effect present.
        if (absorbBefore > MAX_ABSORPTION || (absorbBefore == MAX_ABSORPTION && current == null)) return;

        // Example: 6 Absorption plus a 3-point heal gives 6 + 3 × 2 = 12, which stays under the
        // cap of 20.
        float absorbTarget = Math.min(MAX_ABSORPTION, absorbBefore + (effectiveHeal * ABSORPTION_RATIO));
        // Uses the smallest amplifier whose 4-per-level capacity covers the target: 12 gives
        // ceil(3) − 1 = 2, and 20 gives 4. A target of 0 would give −1, so the value is clamped to
        // 0.
        int requiredLevel = Math.max(0, (int) Math.ceil(absorbTarget / ABSORPTION_CAP_PER_LEVEL) - 1);
        int currentLevel = current == null ? 0 : current.getAmplifier();
        // Never lowers an existing Absorption amplifier.
        int targetLevel = Math.max(currentLevel, requiredLevel);
        // Not ambient and without particles, but the effect icon is still shown.
        MobEffectInstance effect = new MobEffectInstance(
                MobEffects.ABSORPTION,
                ABSORPTION_DURATION_TICKS,
                targetLevel,
                false,
                false,
                true
        );
        PlayerEffectProtection.applyAbsorption(player, effect, absorbTarget);
    }
}
