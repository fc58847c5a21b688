package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.CardShopCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/** Effect-card helpers. */
public final class EffectCardUtil {

    private EffectCardUtil() {
    }

    /**
     * One stack of every effect card in the live card pool, each entry once; callers pick at
     * random. Empty when the pool holds no effect card.
     */
    public static List<ItemStack> getRandomEffectCardPool() {
        List<ItemStack> pool = new ArrayList<>();
        for (CardShopCatalog.PoolEntry entry : CardShopCatalog.entries()) {
            ItemStack stack = new ItemStack(entry.item().get());
            if (!stack.isEmpty() && ModItems.isEffectCard(stack)) {
                pool.add(stack);
            }
        }
        return pool;
    }
}
