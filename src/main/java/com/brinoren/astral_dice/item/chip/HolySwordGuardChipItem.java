package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.combat.TeamTargets;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * 神剑城壁CHIP (Epic).
 *
 * While equipped:
 *  - whenever the owner starts a blessing, every friendly LivingEntity
 *    within {@link #ALLY_RANGE} of the owner is granted
 *    {@link com.brinoren.astral_dice.effect.ModEffects#HOLY_SWORD_GUARD}
 *    for {@link #DURATION_TICKS}.
 *
 * Ally lookup uses the shared "friendly" notion from
 * {@link com.brinoren.astral_dice.combat.TeamTargets}.
 */
public class HolySwordGuardChipItem extends BaseChipItem {

    /** 60 seconds at 20 TPS. */
    public static final int DURATION_TICKS = 1200;

    /**
     * Radius handed unchanged to TeamTargets.collectFriendlyLiving to choose which entities are
     * guarded.
     */
    public static final double ALLY_RANGE = 64.0;

    public HolySwordGuardChipItem(Item.Properties properties) {
        super(properties);
    }

    /** True iff {@code entity} has this chip in any Curios slot (and has dice equipped). */
    public static boolean isEquipped(LivingEntity entity) {
        if (entity == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(entity)) return false;
        return CurioSlotUtil.hasAnyCurioMatching(entity,
                s -> s.is(ModItems.SWORD_IN_STONE_EPIC_CHIP.get()));
    }

    /** Stamp the guard effect onto all nearby allies. */
    public static void onBlessingStart(Player player) {
        // The effect is granted only on the server; a client-side call does nothing.
        if (player.level().isClientSide()) return;
        if (!isEquipped(player)) return;
        if (player.isDeadOrDying()) return;
        for (LivingEntity ally : TeamTargets.collectFriendlyLiving(player, ALLY_RANGE)) {
            // Skips null or dead entries so the effect goes only to living allies.
            if (ally == null || !ally.isAlive()) continue;
            // Amplifier 0, not ambient, with particles and icon shown; a later blessing adds a
            // fresh 1200-tick instance.
            ally.addEffect(new MobEffectInstance(
                    ModEffects.HOLY_SWORD_GUARD, DURATION_TICKS, 0, false, true, true));
        }
    }
}
