package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.item.dice.DiceCurioItem;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * Curios 槽位的常用查询。没有 Curios 物品栏的实体视为什么都没装备。
 */
public final class CurioSlotUtil {

    private CurioSlotUtil() {}

    /** Whether a dice is worn in any Curios slot; most chips only work with one. */
    public static boolean hasDiceEquipped(LivingEntity entity) {
        return hasAnyCurioMatching(entity, DiceCurioItem::isDiceItem);
    }

    public static boolean hasAnyCurioMatching(LivingEntity entity, Predicate<ItemStack> filter) {
        if (entity == null || filter == null) return false;
        return CuriosApi.getCuriosInventory(entity)
                .map(inv -> inv.findFirstCurio(filter).isPresent())
                .orElse(false);
    }

    /** Every non-empty stack worn in any Curios slot, in slot order. */
    public static List<ItemStack> allEquipped(Player player) {
        if (player == null) return List.of();
        return CuriosApi.getCuriosInventory(player)
                .map(inv -> inv.findCurios(s -> !s.isEmpty()).stream().map(SlotResult::stack).toList())
                .orElse(List.of());
    }

    /** Runs {@code action} on every non-empty stack in the Curios slots of type {@code slotId}. */
    public static void forEachCurioStack(LivingEntity entity, String slotId, Consumer<ItemStack> action) {
        if (entity == null || slotId == null || action == null) return;
        CuriosApi.getCuriosInventory(entity).ifPresent(inv -> {
            for (SlotResult result : inv.findCurios(s -> !s.isEmpty())) {
                if (slotId.equals(result.slotContext().identifier())) action.accept(result.stack());
            }
        });
    }
}
