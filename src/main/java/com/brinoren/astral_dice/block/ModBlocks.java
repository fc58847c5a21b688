/*
 * Registers the mod's blocks in one deferred register under the "astral_dice" namespace, each with
 * its behaviour properties, for the mod entry to attach to the mod bus. Holders give their block
 * through get() only after registration.
 */
package com.brinoren.astral_dice.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Blocks of the mod. The two collision blocks are placed and removed by their entities only, so
 * they cannot be broken and drop nothing.
 */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("astral_dice");

    /**
     * Uses the vanilla anvil's hardness of 5 and blast resistance of 1200, so explosions do not
     * remove it.
     */
    public static final DeferredBlock<AstralAnvilBlock> ASTRAL_ANVIL = BLOCKS.registerBlock("astral_anvil",
            AstralAnvilBlock::new, BlockBehaviour.Properties.of().strength(5.0F, 1200.0F).sound(SoundType.ANVIL));

    public static final DeferredBlock<CardShopBlock> CARD_SHOP = BLOCKS.registerBlock("card_shop",
            CardShopBlock::new, BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD));

    public static final DeferredBlock<ChipShopBlock> CHIP_SHOP = BLOCKS.registerBlock("chip_shop",
            ChipShopBlock::new, BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD));

    public static final DeferredBlock<EventDrawBlock> EVENT_DRAWER = BLOCKS.registerBlock("event_drawer",
            EventDrawBlock::new, BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD));

    /**
     * A hardness of -1 makes the block unbreakable by mining, and the huge resistance keeps
     * explosions off it. noOcclusion keeps neighbouring faces from being culled behind it.
     */
    public static final DeferredBlock<BarricadeBlock> BARRICADE_COLLISION = BLOCKS.registerBlock("barricade_collision",
            BarricadeBlock::new, BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).noLootTable().noOcclusion());

    /**
     * Registered as a plain Block, so it has no state or behaviour beyond these properties.
     */
    public static final DeferredBlock<Block> ABYSS_TENTACLE_COLLISION = BLOCKS.registerBlock("abyss_tentacle_collision",
            Block::new, BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F).noLootTable().noOcclusion());

    private ModBlocks() {
    }
}
