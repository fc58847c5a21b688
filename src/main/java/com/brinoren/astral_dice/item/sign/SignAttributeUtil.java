/*
 * Keeps at most one transient attribute modifier per key on a player, with the key mapped to an id
 * in the astral_dice namespace. apply makes the modifier match the requested amount and operation,
 * and remove drops it.
 */
package com.brinoren.astral_dice.item.sign;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;

/**
 * Applies and removes transient attribute modifiers for sign active effects.
 */
public final class SignAttributeUtil {
    private SignAttributeUtil() {}

    /**
     * Repeated calls with unchanged values do nothing, so this can run every tick without churning
     * modifiers.
     */
    public static void apply(Player player, Holder<Attribute> attribute,
                             String key, double amount, AttributeModifier.Operation operation) {
        if (player == null || player.level().isClientSide()) return;
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        Identifier id = modifierId(key);
        AttributeModifier existing = instance.getModifier(id);
        // A zero amount clears the modifier instead of storing one that has no effect.
        if (amount == 0) {
            if (existing != null) instance.removeModifier(id);
            return;
        }
        // The old modifier is removed first so its id is free before the new one is added.
        if (existing == null || existing.amount() != amount || existing.operation() != operation) {
            instance.removeModifier(id);
            instance.addTransientModifier(new AttributeModifier(id, amount, operation));
        }
    }

    public static void remove(Player player, Holder<Attribute> attribute, String key) {
        if (player == null) return;
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) return;
        Identifier id = modifierId(key);
        if (instance.getModifier(id) != null) instance.removeModifier(id);
    }

    /**
     * Equal keys give equal ids, so apply and remove with the same key reach the same modifier.
     */
    private static Identifier modifierId(String key) {
        return Identifier.fromNamespaceAndPath("astral_dice", key);
    }
}
