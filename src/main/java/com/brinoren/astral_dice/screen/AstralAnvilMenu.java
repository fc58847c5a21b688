/*
 * An anvil-style menu that raises a dice's star level, with the dice in the first slot and
 * coin-like materials in the next two. Each material is valued by a per-item denomination from the
 * anvil data store, or at 1 if it carries the configured material tag. createResult fills the
 * output only when the combined value reaches the coin cost for the dice's current star level. It
 * keeps that coin cost in a plain field and puts the level cost in a synced data slot. Taking the
 * result charges levels, spends materials up to the coin cost, clears the dice slot and grants the
 * player's shop state a refresh.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.data.AstralDiceDataStore;
import com.brinoren.astral_dice.item.DiceStarUpgrade;
import com.brinoren.astral_dice.shop.ChipShopState;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class AstralAnvilMenu extends ItemCombinerMenu {
    public static final int DICE_SLOT = 0;
    public static final int MATERIAL_SLOT_1 = 1;
    public static final int MATERIAL_SLOT_2 = 2;
    public static final int RESULT_SLOT = 3;

    /**
     * Coin value that onTake will spend; createResult sets it and onTake resets it to 0, and
     * unlike cost it is not registered as a data slot.
     */
    private int materialCost;
    private final DataSlot cost = DataSlot.standalone();

    public AstralAnvilMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, ContainerLevelAccess.NULL);
    }

    public AstralAnvilMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        super(ModMenuTypes.ASTRAL_ANVIL.get(), containerId, playerInventory, access, createSlotDefinition());
        // Registering the slot lets the server-side level cost reach the client screen, which
        // reads it through getCost.
        addDataSlot(this.cost);
    }

    private static ItemCombinerMenuSlotDefinition createSlotDefinition() {
        return ItemCombinerMenuSlotDefinition.create()
                .withSlot(DICE_SLOT, 26, 38, DiceStarUpgrade::isDice)
                .withSlot(MATERIAL_SLOT_1, 71, 38, AstralAnvilMenu::isMaterial)
                .withSlot(MATERIAL_SLOT_2, 89, 38, AstralAnvilMenu::isMaterial)
                .withResultSlot(RESULT_SLOT, 134, 38)
                .build();
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.is(ModBlocks.ASTRAL_ANVIL.get());
    }

    /** 本次拟生效的星材币消耗，0 表示不收费。 */
    public int getMaterialCost() {
        return this.materialCost;
    }

    /** 本次拟生效的经验等级消耗，0 表示未生成结果。 */
    public int getCost() {
        return this.cost.get();
    }

    @Override
    public void createResult() {
        ItemStack dice = this.inputSlots.getItem(DICE_SLOT);
        ItemStack materialA = this.inputSlots.getItem(MATERIAL_SLOT_1);
        ItemStack materialB = this.inputSlots.getItem(MATERIAL_SLOT_2);

        ItemStack result = ItemStack.EMPTY;
        int coinCost = 0;
        // An empty material slot still counts as valid, so one slot is enough as long as its value
        // covers the cost.
        if (DiceStarUpgrade.isDice(dice) && areValidMaterials(materialA, materialB)) {
            int required = DiceStarUpgrade.starCoinCost(DiceStarUpgrade.starLevel(dice));
            // Worked case: three items of denomination 5 in slot 1 and one of denomination 10 in
            // slot 2 give 15 + 10 = 25, which allows an upgrade costing 20. A required value of 0
            // or less never yields a result.
            if (required > 0 && totalDenomination(materialA) + totalDenomination(materialB) >= required) {
                ItemStack upgraded = DiceStarUpgrade.resultFor(dice);
                if (!upgraded.isEmpty()) {
                    result = upgraded;
                    coinCost = required;
                }
            }
        }
        this.resultSlots.setItem(0, result);
        this.materialCost = coinCost;

        // Only the server writes the level cost; the client receives it through the data slot, so
        // a client-side run of this method leaves it alone.
        if (!this.player.level().isClientSide()) {
            this.cost.set(result.isEmpty() ? 0 : DiceStarUpgrade.xpCostFor(dice));
        }
    }

    private static boolean areValidMaterials(ItemStack a, ItemStack b) {
        return (a.isEmpty() || isMaterial(a)) && (b.isEmpty() || isMaterial(b));
    }

    private static boolean isMaterial(ItemStack stack) {
        return !stack.isEmpty() && denominationOf(stack) > 0;
    }

    /**
     * An explicit denomination for the item id wins. Otherwise a stack in the material tag counts
     * as 1, and a tag id that does not parse gives 0, which makes the item invalid for the
     * material slots.
     */
    private static int denominationOf(ItemStack stack) {
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        int denomination = AstralDiceDataStore.anvil().denomination(id);
        if (denomination > 0) return denomination;
        Identifier tagId = Identifier.tryParse(AstralDiceDataStore.anvil().materialTag());
        if (tagId == null) return 0;
        TagKey<Item> tag = TagKey.create(Registries.ITEM, tagId);
        return stack.is(tag) ? 1 : 0;
    }

    private static int totalDenomination(ItemStack stack) {
        // Value of the whole stack; for example, 4 items of denomination 5 give 20.
        return denominationOf(stack) * stack.getCount();
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasItem) {
        // A result can be taken only after a level cost above 0 was set, and only by a player with
        // infinite materials or with at least that many levels.
        int required = this.cost.get();
        return required > 0 && (player.hasInfiniteMaterials() || player.experienceLevel >= required);
    }

    @Override
    protected void onTake(Player player, ItemStack carried) {
        int xpCost = this.cost.get();
        int coinCost = this.materialCost;
        this.materialCost = 0;

        if (!player.hasInfiniteMaterials()) {
            player.giveExperienceLevels(-xpCost);
        }

        consumeMaterials(coinCost);
        this.inputSlots.setItem(DICE_SLOT, ItemStack.EMPTY);
        if (player instanceof ServerPlayer serverPlayer) {
            // The shop refresh is granted only for a ServerPlayer, so it happens only on the
            // server side of the take.
            ChipShopState.store(serverPlayer, ChipShopState.get(serverPlayer).withRefreshGranted());
        }

        if (!player.level().isClientSide()) {
            this.cost.set(0);
        }
        this.access.execute((level, pos) -> level.levelEvent(1030, pos, 0));
        this.broadcastChanges();
    }

    /**
     * Takes one item at a time from slot 1, then from slot 2, subtracting each item's value until
     * the total is covered. For example, a cost of 12 against slot 1 holding denomination-5 items
     * takes three of them (15) and leaves slot 2 untouched.
     */
    private void consumeMaterials(int totalValue) {
        int remaining = totalValue;
        for (int i = MATERIAL_SLOT_1; i <= MATERIAL_SLOT_2 && remaining > 0; i++) {
            ItemStack stack = this.inputSlots.getItem(i);
            while (remaining > 0 && !stack.isEmpty()) {
                // Counting each item as at least 1 ensures that remaining drops on every pass, so
                // the loop ends even if an item's denomination now reads 0.
                int value = Math.max(1, denominationOf(stack));
                stack.shrink(1);
                remaining -= value;
                if (stack.isEmpty()) {
                    this.inputSlots.setItem(i, ItemStack.EMPTY);
                } else {
                    this.inputSlots.setItem(i, stack);
                }
            }
        }
    }
}
