package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.chip.AbyssReagentChipItem;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * 治愈（Healing）学派：{@link ModEffects#HEALING} 按等级周期回血（每 {@link #INTERVAL_TICKS} 回复等级点生命），
 * 实际回复量交给深渊试剂芯片转成吸收。
 */
@EventBusSubscriber(modid = "astral_dice")
public final class HealingManager {

    /** Periodic healing runs every 5 seconds. */
    public static final int INTERVAL_TICKS = 100;

    private HealingManager() {}

    /** The Abyss Reagent grants a base healing level while worn, unless a higher one is active. */
    public static void grantAbyssReagentBase(Player player) {
        if (player == null || player.level().isClientSide()) return;
        int base = AbyssReagentChipItem.EQUIP_POINTS;
        if (healingLevel(player) >= base) return;
        // Infinite duration; removed again when the chip is taken off.
        player.addEffect(new MobEffectInstance(ModEffects.HEALING, -1, base - 1, false, false, true));
    }

    /** Removes the base healing the chip granted; a different (higher) healing level is kept. */
    public static void revokeAbyssReagentOnUnequip(Player player) {
        if (player == null || player.level().isClientSide()) return;
        MobEffectInstance healing = player.getEffect(ModEffects.HEALING);
        if (healing != null && healing.getDuration() == -1
                && healing.getAmplifier() == AbyssReagentChipItem.EQUIP_POINTS - 1) {
            player.removeEffect(ModEffects.HEALING);
        }
    }

    private static int healingLevel(Player player) {
        MobEffectInstance healing = player.getEffect(ModEffects.HEALING);
        return healing == null ? 0 : healing.getAmplifier() + 1;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide() || !player.isAlive()) return;
        if (player.tickCount % INTERVAL_TICKS != 0) return;
        int level = healingLevel(player);
        if (level <= 0) return;
        float before = player.getHealth();
        player.heal(level);
        float healed = player.getHealth() - before;
        // Only healing that actually landed counts, so a full-health tick reports nothing.
        if (healed > 0f) AbyssReagentChipItem.onPeriodicHealing(player, healed);
    }
}
