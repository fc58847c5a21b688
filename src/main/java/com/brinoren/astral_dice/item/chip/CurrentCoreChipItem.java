package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Current Core chip (charge school). Every sign active skill reports here once it succeeds, so
 * this hook also runs the other after-skill chips (hand fans).
 */
public class CurrentCoreChipItem extends BaseChipItem {

    /** Charge stacks gained per active skill while the chip is worn. */
    public static final int CHARGE_PER_SKILL = 1;

    public CurrentCoreChipItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity entity) {
        if (entity == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(entity)) return false;
        return CurioSlotUtil.hasAnyCurioMatching(entity, s -> s.is(ModItems.CURRENT_CORE_CHIP.get()));
    }

    /** Called after a sign active skill succeeded. */
    public static void onActiveSkillUsed(ServerPlayer player) {
        if (player == null || player.level().isClientSide()) return;
        if (isEquipped(player)) {
            ChargeManager.addStacks(player, CHARGE_PER_SKILL);
        }
        FanSmallChipItem.applyAfterSignSkill(player);
        FanBigChipItem.applyAfterSignSkill(player);
    }
}
