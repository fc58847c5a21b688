package com.brinoren.astral_dice.item.dice;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Dice tiers by id, in registration order. Frozen once content registration ends.
 */
public final class DiceTierRegistry {

    private static final Map<String, DiceTier> TIERS = new LinkedHashMap<>();
    private static volatile boolean frozen;

    private DiceTierRegistry() {}

    /** Adds or replaces a tier; refused once frozen. */
    public static synchronized void register(DiceTier tier) {
        if (frozen) {
            throw new IllegalStateException("Dice tiers are frozen; cannot register " + tier.id());
        }
        TIERS.put(tier.id(), tier);
    }

    /** The tier with this id, or null. */
    public static synchronized DiceTier get(String id) {
        return TIERS.get(id);
    }

    public static synchronized Collection<DiceTier> all() {
        return List.copyOf(TIERS.values());
    }

    /** The tier whose item this stack is, or null. */
    public static synchronized DiceTier tierOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        for (DiceTier tier : TIERS.values()) {
            Item item = tier.item() == null ? null : tier.item().get();
            if (item != null && stack.is(item)) return tier;
        }
        return null;
    }

    public static boolean isDice(ItemStack stack) {
        return tierOf(stack) != null;
    }

    public static void freeze() {
        frozen = true;
    }

    public static boolean isFrozen() {
        return frozen;
    }
}
