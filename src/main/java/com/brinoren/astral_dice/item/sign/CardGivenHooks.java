package com.brinoren.astral_dice.item.sign;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import net.minecraft.world.entity.LivingEntity;

/**
 * Listeners told when one living entity hands a card to another (giver, receiver).
 */
public final class CardGivenHooks {

    private static final List<BiConsumer<LivingEntity, LivingEntity>> LISTENERS = new CopyOnWriteArrayList<>();

    private CardGivenHooks() {}

    public static void subscribe(BiConsumer<LivingEntity, LivingEntity> listener) {
        if (listener != null) LISTENERS.add(listener);
    }

    /** Runs every listener; a gift to oneself is not a gift. */
    public static void fire(LivingEntity giver, LivingEntity receiver) {
        if (giver == null || receiver == null || giver == receiver) return;
        for (BiConsumer<LivingEntity, LivingEntity> listener : LISTENERS) {
            listener.accept(giver, receiver);
        }
    }
}
