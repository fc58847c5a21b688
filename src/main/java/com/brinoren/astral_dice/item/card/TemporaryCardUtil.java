package com.brinoren.astral_dice.item.card;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Temporary cards: cards lent to a player that stay keyed to their owner. The mark travels in the
 * stack's custom data, so it survives installing the card on a dice and returning it.
 */
public final class TemporaryCardUtil {
    private static final String TAG_TEMPORARY = "astral_dice_temporary";
    private static final String TAG_OWNER = "astral_dice_temporary_owner";

    private TemporaryCardUtil() {
    }

    public static boolean isTemporary(ItemStack stack) {
        return stack != null && !stack.isEmpty() && tag(stack).getBooleanOr(TAG_TEMPORARY, false);
    }

    /** Owner key (UUID string) of a temporary card; "" for ordinary cards or no known owner. */
    public static String ownerKeyOf(ItemStack stack) {
        if (!isTemporary(stack)) return "";
        return tag(stack).getStringOr(TAG_OWNER, "");
    }

    /** Marks the stack temporary for {@code ownerId}, or for the player when no owner is known. */
    public static void mark(Player player, ItemStack stack, UUID ownerId) {
        if (stack == null || stack.isEmpty()) return;
        UUID owner = ownerId != null ? ownerId : player != null ? player.getUUID() : null;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putBoolean(TAG_TEMPORARY, true);
            if (owner != null) {
                tag.putString(TAG_OWNER, owner.toString());
            }
        });
    }

    private static CompoundTag tag(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
