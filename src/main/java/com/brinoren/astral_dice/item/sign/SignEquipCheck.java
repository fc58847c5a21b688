package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.CurioSlotUtil;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Sign-slot equip queries.
 *
 * <p>{@link #hasSign} checks whether the player has the sign in any Curios
 * slot; {@link #isEquipped} additionally requires the dice to be equipped.
 */
public final class SignEquipCheck {

    private SignEquipCheck() {}

    /**
     * True when {@code player} has {@code signItem} in any Curios slot.
     */
    public static boolean hasSign(Player player, Item signItem) {
        if (player == null) return false;
        var curios = CuriosApi.getCuriosInventory(player);
        // Matches by item, so any stack of the sign in any slot counts; a player with no Curios
        // inventory gives false.
        return curios.isPresent() && curios.get().findFirstCurio(s -> s.is(signItem)).isPresent();
    }

    /**
     * True when {@code player} has the dice equipped and {@code signItem}
     * in a Curios slot.
     */
    public static boolean isEquipped(Player player, Item signItem) {
        if (player == null) return false;
        // The dice is checked first, so a sign worn without the dice does not count as equipped.
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        return hasSign(player, signItem);
    }
}
