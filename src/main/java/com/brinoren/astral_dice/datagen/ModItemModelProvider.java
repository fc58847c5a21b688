/*
 * Generates the client model data for this mod's items and blocks at data-generation time. The
 * model generation pass calls registerModels once with one block generator and one item generator.
 * That method first writes blockstate definitions, then links four block items to block models,
 * and finally gives each listed item either a generated flat sprite model or a pointer to a
 * hand-made model. Every block model referenced here lives under block/ in the same namespace and
 * is not generated by this class, so those json files must exist in the mod's resources.
 */
package com.brinoren.astral_dice.datagen;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.client.data.models.BlockModelGenerators;
import net.minecraft.client.data.models.ItemModelGenerators;
import net.minecraft.client.data.models.ModelProvider;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.model.ModelTemplates;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only the one registerModels hook is overridden, so every block and item output this provider
 * makes comes from that method and the two helpers it calls.
 */
public class ModItemModelProvider extends ModelProvider {
    /**
     * The "astral_dice" id is the same namespace that id() builds, so the generated files and the
     * models they point at resolve under one asset namespace.
     */
    public ModItemModelProvider(PackOutput output) {
        super(output, "astral_dice");
    }

    /**
     * Each item or block should be registered here at most once, because the generators keep one
     * definition per entry and reject a duplicate one. Adding a new plain item takes one more
     * generateFlatItem line. An item whose model is written by hand needs a declareCustomModelItem
     * line instead.
     */
    @Override
    protected void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels) {
        // Blockstate json for the six custom blocks is written through this helper, kept apart
        // from item output.
        registerBlockStates(blockModels);
        // Only blocks whose item form should reuse the block's own 3D model are listed in this
        // helper; the item generator below handles sprite items.
        registerBlockItemModels(blockModels);
        // FLAT_ITEM makes a model whose parent is item/generated, with a single layer0 texture at
        // the item's own path. For example, an item registered as astral_dice:foo gets model
        // astral_dice:item/foo, drawn from texture astral_dice:item/foo. So each entry in this
        // list needs a matching png under textures/item.
        itemModels.generateFlatItem(ModItems.DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.GOLDEN_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SYKES_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.Z3000_SIGN.get(), ModelTemplates.FLAT_ITEM);
        // VACUUM_PIECE is the one item that gets no generated model. This call only registers its
        // item definition pointing at its item model path. The model json there has to be supplied
        // by hand, or the item cannot be rendered with it.
        itemModels.declareCustomModelItem(ModItems.VACUUM_PIECE.get());
        itemModels.generateFlatItem(ModItems.GLASS_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.NETHERRACK_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DIAMOND_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.NETHERITE_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EMERALD_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.OBSIDIAN_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.WEIRD_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CRIMSON_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.AMETHYST_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ENDER_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.NETHER_STAR_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_MEDIUM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_LARGE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_EPIC.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_SHADOW_STRIKE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_MEITO.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_CHARGE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_FULL_POWER.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DEFENSE_CARD_MEDIUM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DEFENSE_CARD_LARGE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DEFENSE_CARD_EPIC.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EFFECT_CARD_KING_POWER.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EFFECT_CARD_BERSERK.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EFFECT_CARD_UNWAVERING.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EFFECT_CARD_FIGHT_POISON_WITH_POISON.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EFFECT_CARD_BARRICADE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EFFECT_CARD_REPULSION.get(), ModelTemplates.FLAT_ITEM);
        // REPULSION and EFFECT_CARD_REPULSION are two separate items, and each needs its own entry
        // and its own texture, even though both names share a word.
        itemModels.generateFlatItem(ModItems.REPULSION.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.STAR_COIN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BLANK_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PARUNAN_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.JASMINE_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MISAKI_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MIMI_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.LULU_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.KOMACHI_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FLASHLIGHT_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CUTTER_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CUTTER_BLADE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.STAR_COIN_BAG.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MONSTER_LASER_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MONSTER_BRICK_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ORBITAL_STRIKE_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DIRECTIONAL_BLAST_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BLANK_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SCOPE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EAGLE_SCOPE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MEDKIT_EMERGENCY_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MEDKIT_COMPLETE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.VITAMIN_PILL_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.TARGET_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MARKER_SPRAYER_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MAGIC_TOME_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BIG_BACKPACK_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.NINJA_STAR_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.HAND_FAN_SMALL_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.HAND_FAN_BIG_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.STAR_PLATE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.GOLDEN_STAR_PLATE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.REGENERATION_REAGENT.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CONDUCTIVE_WIRE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.STAR_COIN_DUST.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MARK_PAINT.get(), ModelTemplates.FLAT_ITEM);
        // The eight-sided die uses the same flat sprite template as the other dice; its shape
        // comes only from its texture.
        itemModels.generateFlatItem(ModItems.EIGHT_SIDED_DICE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PADMAN_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FANNY_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.RIN_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.LIVING_PAGE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.HAIQING_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FATE_GUIDANCE_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PAPARA_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BONNIE_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FEN_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.NANCY_LU_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MOSES_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PANDAMAN_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.REN_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ZHAO_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.TERU_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.NARDIS_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MAMUSHI_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SOURI_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.INKSHADOW_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.AL_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SHERRY_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.HANNA_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.KANGEL_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.AME_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MEGAS_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.LINGLING_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.JILL_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DOROTHY_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ALANA_SIGN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.DEEPSEEK_SIGN.get(), ModelTemplates.FLAT_ITEM);
        // The card, sign and chip entries all differ only in the item they pass. Changing the
        // template for one group means changing every one of its lines, since no shared helper
        // groups them.
        itemModels.generateFlatItem(ModItems.FU_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.HUO_CARD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_BITE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATTACK_CARD_DRAGON_ROAR.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CHOCOLATE_CAKE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.HAMBURGER.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.LUXURY_FEAST.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.YOU_HAVE_I_HAVE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EXPRESS_DELIVERY.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ATM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BANK_CARD_LOW.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BANK_CARD_HIGH.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BANK_CARD_UNLIMITED.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BOXING_GLOVES_LOW.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BOXING_GLOVES_MEDIUM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BOXING_GLOVES_HIGH.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SPEED_SKATES_LOW.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SPEED_SKATES_MEDIUM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SPEED_SKATES_HIGH.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MOTO_HELMET_LOW.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MOTO_HELMET_MEDIUM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MOTO_HELMET_HIGH.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SANDWICH_LOW.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SANDWICH_MEDIUM.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SANDWICH_HIGH.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ADRENALINE_LOW.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ADRENALINE_HIGH.get(), ModelTemplates.FLAT_ITEM);
        // The equipment-like items in this run, including weapons and the shield, still render as
        // flat sprites, because FLAT_ITEM gives no handheld pose of its own.
        itemModels.generateFlatItem(ModItems.MAGIC_QUIVER.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BUFFER_SHIELD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.STAR_COIN_HAMMER.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CURSED_SWORD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.REVENGE_HALBERD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PIERCING_GUN.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CANDY_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FRIENDSHIP_BADGE.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SATELLITE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.WARP_ENGINE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ENERGY_RECYCLER.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ELECTRIC_SWORD.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PERPETUAL_MOTION.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.CURRENT_CORE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ADVANCED_PERIPHERALS.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BIG_BOWL_STEW_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.MEMBER_RECOMMENDATION_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.BOOKMARK_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PIGGY_BANK_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SMART_WATCH_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ELECTRIC_GLOVE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.AIRBAG_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.RAILGUN_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PRIMORDIAL_CORE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.WHETSTONE_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.EXTRA_BATTERY_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PURPLE_SHOOTING_STAR_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.GOLDEN_SHOOTING_STAR_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FLASHLIGHT_BURST_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.FORTUNE_STICK_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.ABYSS_REAGENT_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.INFINITE_GRID_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SENSOR_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SWORD_IN_STONE_EPIC_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.SWORD_IN_STONE_LEGENDARY_CHIP.get(), ModelTemplates.FLAT_ITEM);
        itemModels.generateFlatItem(ModItems.PERFECT_BRANCH_CHIP.get(), ModelTemplates.FLAT_ITEM);
        // EVENT_TICKET is the last item entry. Any item left out of this method gets no item
        // definition from this provider.
        itemModels.generateFlatItem(ModItems.EVENT_TICKET.get(), ModelTemplates.FLAT_ITEM);
    }

    /**
     * Every model path referenced by the block helpers is built through this method, which pins
     * the namespace to astral_dice. For example, id("block/card_shop") yields
     * astral_dice:block/card_shop, the model at models/block/card_shop.json in that namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("astral_dice", path);
    }

    /**
     * Three blocks get a facing-aware blockstate, and three get a single fixed variant. Each call
     * sends one finished generator to blockStateOutput, which collects the blockstate files to be
     * written.
     */
    private void registerBlockStates(BlockModelGenerators blockModels) {
        // dispatch starts from one unrotated variant of the card_shop model.
        // ROTATION_HORIZONTAL_FACING then adds a variant per horizontal facing value: north keeps
        // the model as is, east turns it 90 degrees around y, south 180 and west 270. The block
        // must therefore have the horizontal facing property this dispatch reads, or the
        // blockstate cannot be built.
        blockModels.blockStateOutput.accept(
                MultiVariantGenerator.dispatch(ModBlocks.CARD_SHOP.get(), BlockModelGenerators.plainVariant(id("block/card_shop")))
                        .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
        // The astral anvil uses the same facing rotation as the card shop. Its model therefore
        // only has to be authored facing north, and the other three directions are derived by
        // turning it.
        blockModels.blockStateOutput.accept(
                MultiVariantGenerator.dispatch(ModBlocks.ASTRAL_ANVIL.get(), BlockModelGenerators.plainVariant(id("block/astral_anvil")))
                        .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
        // The chip shop follows the same pattern again. A new directional block can copy this call
        // with its own block and model path.
        blockModels.blockStateOutput.accept(
                MultiVariantGenerator.dispatch(ModBlocks.CHIP_SHOP.get(), BlockModelGenerators.plainVariant(id("block/chip_shop")))
                        .with(BlockModelGenerators.ROTATION_HORIZONTAL_FACING));
        // createSimpleBlock maps every state of the block to one unrotated variant. The event
        // drawer therefore looks the same in all directions and ignores any state properties it
        // has.
        blockModels.blockStateOutput.accept(
                BlockModelGenerators.createSimpleBlock(ModBlocks.EVENT_DRAWER.get(), BlockModelGenerators.plainVariant(id("block/event_drawer"))));
        // The barricade collision block gets a single fixed variant. It receives no item model in
        // registerBlockItemModels, so its only generated output here is this blockstate.
        blockModels.blockStateOutput.accept(
                BlockModelGenerators.createSimpleBlock(ModBlocks.BARRICADE_COLLISION.get(), BlockModelGenerators.plainVariant(id("block/barricade_collision"))));
        // The abyss tentacle collision block is handled like the barricade: one variant for all
        // states and no block-item model registered below.
        blockModels.blockStateOutput.accept(
                BlockModelGenerators.createSimpleBlock(ModBlocks.ABYSS_TENTACLE_COLLISION.get(), BlockModelGenerators.plainVariant(id("block/abyss_tentacle_collision"))));
    }

    /**
     * Each call binds a block's item to the same model id its blockstate uses, so the item shows
     * the block's model rather than a sprite. The path must match the one used in
     * registerBlockStates; a different string would make the item render another model than the
     * placed block.
     */
    private void registerBlockItemModels(BlockModelGenerators blockModels) {
        // The card shop item reuses the card_shop block model. Since this is the unrotated model,
        // the item always appears in the model's north-facing pose.
        blockModels.registerSimpleItemModel(ModBlocks.CARD_SHOP.get(), id("block/card_shop"));
        blockModels.registerSimpleItemModel(ModBlocks.ASTRAL_ANVIL.get(), id("block/astral_anvil"));
        blockModels.registerSimpleItemModel(ModBlocks.CHIP_SHOP.get(), id("block/chip_shop"));
        // The event drawer is the only simple, non-rotating block listed here. Of the six blocks
        // given blockstates above, these four are the ones whose items get a model from this
        // provider.
        blockModels.registerSimpleItemModel(ModBlocks.EVENT_DRAWER.get(), id("block/event_drawer"));
    }
}
