/*
 * Adds three server reload listeners, keyed under the astral_dice namespace, whenever the server
 * gathers its reload listeners: anvil upgrade data, loot injection and shop data. Only the loot
 * injection listener is handed the loot table registry lookup, which is taken from the event's
 * full registries.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.data.AnvilUpgradeReloadListener;
import com.brinoren.astral_dice.data.LootInjectionReloadListener;
import com.brinoren.astral_dice.data.ShopDataReloadListener;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.storage.loot.LootTable;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/** 在 {@link AddServerReloadListenersEvent} 中注册 Astral 数据驱动监听器。 */
@EventBusSubscriber(modid = "astral_dice")
public final class AstralDataReloadHandler {

    private AstralDataReloadHandler() {}

    @SubscribeEvent
    public static void onAddReloadListener(AddServerReloadListenersEvent event) {
        // lookupOrThrow throws if the loot table registry is absent, so registration fails
        // outright instead of passing a missing lookup on.
        HolderLookup.RegistryLookup<LootTable> lootTables = event.getServerResources()
                .fullRegistries()
                .lookup()
                .lookupOrThrow(Registries.LOOT_TABLE);

        event.addListener(
                Identifier.fromNamespaceAndPath("astral_dice", "anvil_upgrade"),
                new AnvilUpgradeReloadListener());

        event.addListener(
                Identifier.fromNamespaceAndPath("astral_dice", "loot_injection"),
                new LootInjectionReloadListener(lootTables));

        event.addListener(
                Identifier.fromNamespaceAndPath("astral_dice", "shop_data"),
                new ShopDataReloadListener());
    }
}
