/*
 * When called for a player on the server, adds CHARGE_PER_TELEPORT charge stacks through
 * ChargeManager, but only if that player wears both a dice and this chip in curio slots.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Warp Engine chip (charge school): a portal or waystone teleport gives charge.
 */
public class WarpEngineChipItem extends BaseChipItem {

    /** Charge stacks gained per teleport while the chip is worn. */
    public static final int CHARGE_PER_TELEPORT = 1;

    public WarpEngineChipItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * The dice check comes first, so a Warp Engine chip worn without any dice gives no charge; a
     * null entity is simply false.
     */
    public static boolean isEquipped(LivingEntity entity) {
        if (entity == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(entity)) return false;
        return CurioSlotUtil.hasAnyCurioMatching(entity, s -> s.is(ModItems.WARP_ENGINE_CHIP.get()));
    }

    public static void onPortalOrWaystoneTeleport(ServerPlayer player) {
        if (player == null || player.level().isClientSide()) return;
        // Without the dice and chip, the teleport leaves the player's charge unchanged.
        if (!isEquipped(player)) return;
        ChargeManager.addStacks(player, CHARGE_PER_TELEPORT);
    }
}
