/*
 * Registers two villager professions, each bound to one shop POI type from ModPoiTypes. Both are
 * given per-level trade set keys built by tradeSets. The professions look up the POI keys and tags
 * by name only, so the names must match those in ModPoiTypes.
 */
package com.brinoren.astral_dice.world;

import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.trading.TradeSet;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModVillagerProfessions {

    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, "astral_dice");

    public static final DeferredHolder<VillagerProfession, VillagerProfession> CARD_TRADER = PROFESSIONS.register(
            "card_trader", () -> new VillagerProfession(
                    Component.translatable("entity.astral_dice.villager.card_trader"),
                    holder -> holder.is(ModPoiTypes.CARD_SHOP_KEY),
                    holder -> holder.is(ModPoiTypes.CARD_TRADER_JOB_SITES),
                    ImmutableSet.of(),
                    ImmutableSet.of(),
                    null,
                    tradeSets("card_trader")
            )
    );

    public static final DeferredHolder<VillagerProfession, VillagerProfession> CHIP_TRADER = PROFESSIONS.register(
            "chip_trader", () -> new VillagerProfession(
                    Component.translatable("entity.astral_dice.villager.chip_trader"),
                    holder -> holder.is(ModPoiTypes.CHIP_SHOP_KEY),
                    holder -> holder.is(ModPoiTypes.CHIP_TRADER_JOB_SITES),
                    ImmutableSet.of(),
                    ImmutableSet.of(),
                    null,
                    tradeSets("chip_trader")
            )
    );

    private ModVillagerProfessions() {
    }

    // Maps villager levels 1-5 to the trade set keys "<profession>/level_<n>".
    private static Int2ObjectMap<ResourceKey<TradeSet>> tradeSets(String profession) {
        // A new map is made on each call, so the two professions never share entries.
        Int2ObjectOpenHashMap<ResourceKey<TradeSet>> tradeSets = new Int2ObjectOpenHashMap<>();
        // Levels outside 1 to 5 get no entry in the map.
        for (int level = 1; level <= 5; level++) {
            // Only keys are built here, and nothing checks that a matching trade set exists. For
            // example, level 3 of chip_trader gives astral_dice:chip_trader/level_3.
            tradeSets.put(level, ResourceKey.create(
                    Registries.TRADE_SET,
                    Identifier.fromNamespaceAndPath("astral_dice", profession + "/level_" + level)
            ));
        }
        return tradeSets;
    }

}
