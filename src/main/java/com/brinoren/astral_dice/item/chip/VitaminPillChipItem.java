package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.sign.CardGivenHooks;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Vitamin Pill chip (healing school): the wearer heals whenever a card comes into their hands.
 * Also the common entry for handing a card to a player.
 */
public class VitaminPillChipItem extends BaseChipItem {

    /** Health restored per obtained card stack. */
    public static final float HEAL_PER_CARD = 2.0f;

    public VitaminPillChipItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity entity) {
        if (entity == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(entity)) return false;
        return CurioSlotUtil.hasAnyCurioMatching(entity, s -> s.is(ModItems.VITAMIN_PILL_CHIP.get()));
    }

    /**
     * Puts a copy of {@code card} into the player's inventory (dropped at their feet when full).
     * Server side only; false when nothing was given.
     */
    public static boolean giveCard(Player player, ItemStack card) {
        if (player == null || card == null || card.isEmpty() || player.level().isClientSide()) return false;
        ItemStack copy = card.copy();
        if (!player.getInventory().add(copy)) {
            player.drop(copy, false);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            notifyCardObtained(serverPlayer, card);
        }
        return true;
    }

    /** A card handed from {@code giver} to {@code target}; card-given listeners hear of it. */
    public static boolean giveCard(ServerPlayer giver, Player target, ItemStack card) {
        if (!giveCard(target, card)) return false;
        CardGivenHooks.fire(giver, target);
        return true;
    }

    /** The player obtained a card (given, bought or drawn). */
    public static void notifyCardObtained(ServerPlayer player, ItemStack card) {
        if (player == null || card == null || card.isEmpty()) return;
        if (!isEquipped(player)) return;
        player.heal(HEAL_PER_CARD);
    }
}
