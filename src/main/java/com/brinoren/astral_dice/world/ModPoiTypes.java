/*
 * Registers the card_shop and chip_shop point-of-interest types through a deferred register, along
 * with matching resource keys and job-site tags. ModVillagerProfessions reads these keys and tags
 * to decide which blocks a villager may work at.
 */
package com.brinoren.astral_dice.world;

import com.google.common.collect.ImmutableSet;
import com.brinoren.astral_dice.block.ModBlocks;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModPoiTypes {

    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "astral_dice");

    /**
     * The key is built separately from CARD_SHOP, so it can be used without resolving the holder.
     * Its path must stay equal to the registered name "card_shop", or key checks will never match.
     */
    public static final ResourceKey<PoiType> CARD_SHOP_KEY = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE,
            Identifier.fromNamespaceAndPath("astral_dice", "card_shop"));

    public static final DeferredHolder<PoiType, PoiType> CARD_SHOP = POI_TYPES.register(
            "card_shop", () -> new PoiType(
                    ImmutableSet.copyOf(ModBlocks.CARD_SHOP.get().getStateDefinition().getPossibleStates()),
                    1, 1
            )
    );

    public static final ResourceKey<PoiType> CHIP_SHOP_KEY = ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE,
            Identifier.fromNamespaceAndPath("astral_dice", "chip_shop"));

    /**
     * This follows the same pattern as CARD_SHOP but uses the chip shop block.
     */
    public static final DeferredHolder<PoiType, PoiType> CHIP_SHOP = POI_TYPES.register(
            "chip_shop", () -> new PoiType(
                    ImmutableSet.copyOf(ModBlocks.CHIP_SHOP.get().getStateDefinition().getPossibleStates()),
                    1, 1
            )
    );

    /**
     * Only the tag key is created here, so the POI types it holds come from outside this class.
     */
    public static final TagKey<PoiType> CARD_TRADER_JOB_SITES =
            TagKey.create(Registries.POINT_OF_INTEREST_TYPE,
                    Identifier.fromNamespaceAndPath("astral_dice", "card_trader_job_site"));

    public static final TagKey<PoiType> CHIP_TRADER_JOB_SITES =
            TagKey.create(Registries.POINT_OF_INTEREST_TYPE,
                    Identifier.fromNamespaceAndPath("astral_dice", "chip_trader_job_site"));

    private ModPoiTypes() {}

}
