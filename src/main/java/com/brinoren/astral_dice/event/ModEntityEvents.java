package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.entity.ModEntityTypes;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;

/**
 * NeoForge {@link EntityAttributeCreationEvent} wiring for sign entities.
 *
 * <p>Registers the baseline attributes of every custom living entity.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class ModEntityEvents {

    private ModEntityEvents() {}

    /**
     * A custom living entity type left out of this event has no attribute map and cannot be
     * created. Each entry starts from the vanilla living defaults and overrides only the values
     * added here.
     */
    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // Barricade: 30 HP.
        event.put(ModEntityTypes.BARRICADE.get(),
            LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 30.0)
                .build());

        // Repulsion: 50 HP.
        event.put(ModEntityTypes.REPULSION.get(),
            LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 50.0)
                .build());

        // Syke tentacle: 20 HP
        event.put(ModEntityTypes.SYKE_TENTACLE.get(),
            LivingEntity.createLivingAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                // Full knockback resistance keeps the tentacle in place.
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .build());
    }
}
