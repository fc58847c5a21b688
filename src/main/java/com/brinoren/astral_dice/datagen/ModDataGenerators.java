package com.brinoren.astral_dice.datagen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Adds the mod's data providers to a data run: models and item definitions, and the villager
 * trades.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class ModDataGenerators {

    private ModDataGenerators() {
    }

    @SubscribeEvent
    public static void onGatherData(GatherDataEvent.Client event) {
        event.createProvider(ModItemModelProvider::new);
        event.createProvider(ModVillagerTradeProvider::new);
    }
}
