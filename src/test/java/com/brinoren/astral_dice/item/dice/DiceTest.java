/*
 * Covers dice upgrades and the chip slots a dice grants. Star levels are raised on the vanilla
 * anvil, where star coins in the second slot pay and levels are also charged, and on the mod's
 * astral anvil block, where coins count as material. Both routes add one chip shop refresh. Dice
 * chip slots follow the star level, and a shapeless craft that turns an enhanced dice into a fresh
 * golden dice hands back the source's cards only under the experimental star upgrade setting.
 * Items move through real menu clicks, so the slot indexes used must match each menu's layout.
 */
package com.brinoren.astral_dice.item.dice;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.brinoren.astral_dice.client.ClientKit;
import com.brinoren.astral_dice.component.AppliedStone;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.screen.AstralAnvilMenu;
import com.brinoren.astral_dice.shop.ChipShopState;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.item.sign.SignKit.player;
import static org.junit.jupiter.api.Assertions.*;

class DiceTest {

    /**
     * Starts the shared test server once for every test in the class.
     */
    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    private static int star(ItemStack dice) {
        // Reads the star level from the enhancement component, falling back to the empty
        // enhancement on a plain dice.
        return dice.getOrDefault(ModDataComponents.WEAPON_ENHANCEMENT.get(), WeaponEnhancement.EMPTY).starLevel();
    }

    /** A player at 30 levels with a dice in backpack slot 9 and {@code coins} star coins in slot 10, at a vanilla anvil. */
    private static ServerPlayer atAnvil(String name, int coins) {
        ServerPlayer p = player(name);
        // Gives 30 levels so the level cost can be read back: after paying 10, the player is left
        // at 20.
        p.experienceLevel = 30;
        p.getInventory().setItem(9, new ItemStack(ModItems.DICE.get()));
        p.getInventory().setItem(10, new ItemStack(ModItems.STAR_COIN.get(), coins));
        // The anvil is given a level access at the player's position, so the anvil block's own
        // checks run at the player's position.
        p.openMenu(new SimpleMenuProvider((id, inv, pl) -> new AnvilMenu(id, inv,
                ContainerLevelAccess.create(p.level(), p.blockPosition())), Component.literal("anvil")));
        shiftClickBackpack(assertInstanceOf(AnvilMenu.class, p.containerMenu), p, 3);
        return p;
    }

    /** Shift-clicks backpack slots 9 and 10, which follow the menu's own slots from {@code first}. */
    private static void shiftClickBackpack(AbstractContainerMenu menu, ServerPlayer p, int first) {
        // With quick move, the dice and then the coins go into the anvil's input and additional
        // slots in that order.
        menu.clicked(first, 0, ContainerInput.QUICK_MOVE, p);
        menu.clicked(first + 1, 0, ContainerInput.QUICK_MOVE, p);
    }

    @Test
    void vanillaAnvilAddsAStarForFifteenCoinsAndGrantsAChipShopRefresh() {
        // Twenty coins cover the fifteen that one star costs, leaving a remainder of five.
        ServerPlayer p = atAnvil("AnvilUpgrader", 20);
        AnvilMenu menu = (AnvilMenu) p.containerMenu;
        assertEquals(1, star(menu.getSlot(AnvilMenu.RESULT_SLOT).getItem()));
        assertEquals(10, menu.getCost());
        int refreshes = ChipShopState.get(p).refreshesLeft();
        // Quick-moving the result completes the upgrade, charging both the coins and the 10
        // levels.
        menu.clicked(AnvilMenu.RESULT_SLOT, 0, ContainerInput.QUICK_MOVE, p);
        assertEquals(1, p.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(ModItems.DICE.get())).mapToInt(DiceTest::star).sum());
        // Counts the coins left in the inventory plus any left in the additional slot, since
        // either place can hold the 5 that remain from 20 minus 15.
        assertEquals(5, p.getInventory().countItem(ModItems.STAR_COIN.get()) + menu.getSlot(AnvilMenu.ADDITIONAL_SLOT).getItem().getCount());
        assertEquals(20, p.experienceLevel);
        assertEquals(refreshes + 1, ChipShopState.get(p).refreshesLeft());
    }

    @Test
    void anvilWithTooFewStarCoinsGivesNoResult() {
        // Fourteen coins is one short of the fifteen a star needs, so the result slot stays empty.
        ServerPlayer p = atAnvil("AnvilPoor", 14);
        assertTrue(p.containerMenu.getSlot(AnvilMenu.RESULT_SLOT).getItem().isEmpty());
    }

    @Test
    void maxStarDiceCannotBeUpgraded() {
        ServerPlayer p = player("AnvilMaxStar");
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        // Star 3 is treated as the cap here; even 64 coins produce no result.
        dice.set(ModDataComponents.WEAPON_ENHANCEMENT.get(), new WeaponEnhancement(0, 0, 0, 0, 3, java.util.List.of()));
        p.getInventory().setItem(9, dice);
        p.getInventory().setItem(10, new ItemStack(ModItems.STAR_COIN.get(), 64));
        // This anvil has no level access, unlike the one in the helper.
        p.openMenu(new SimpleMenuProvider((id, inv, pl) -> new AnvilMenu(id, inv), Component.literal("anvil")));
        shiftClickBackpack(p.containerMenu, p, 3);
        assertEquals(3, star(p.containerMenu.getSlot(AnvilMenu.INPUT_SLOT).getItem()));
        assertTrue(p.containerMenu.getSlot(AnvilMenu.RESULT_SLOT).getItem().isEmpty());
    }

    @Test
    void astralAnvilBlockUpgradesWithCoinMaterials() {
        // Opened through the client helper because the menu comes from using the block.
        ServerPlayer p = ClientKit.client("AstralAnviler");
        p.experienceLevel = 30;
        p.getInventory().setItem(9, new ItemStack(ModItems.DICE.get()));
        p.getInventory().setItem(10, new ItemStack(ModItems.STAR_COIN.get(), 20));
        ClientKit.useBlock(p, ModBlocks.ASTRAL_ANVIL.get());
        AstralAnvilMenu menu = assertInstanceOf(AstralAnvilMenu.class, p.containerMenu);
        int refreshes = ChipShopState.get(p).refreshesLeft();
        // The backpack slots come right after this menu's result slot, so quick moves start one
        // past it.
        shiftClickBackpack(menu, p, AstralAnvilMenu.RESULT_SLOT + 1);
        assertEquals(1, star(menu.getSlot(AstralAnvilMenu.RESULT_SLOT).getItem()));
        assertEquals(15, menu.getMaterialCost());
        menu.clicked(AstralAnvilMenu.RESULT_SLOT, 0, ContainerInput.QUICK_MOVE, p);
        assertTrue(menu.getSlot(AstralAnvilMenu.DICE_SLOT).getItem().isEmpty());
        // Five of the twenty coins stay in the first material slot after fifteen are spent.
        assertEquals(5, menu.getSlot(AstralAnvilMenu.MATERIAL_SLOT_1).getItem().getCount());
        assertEquals(20, p.experienceLevel);
        assertEquals(refreshes + 1, ChipShopState.get(p).refreshesLeft());
        assertEquals(1, p.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(ModItems.DICE.get())).mapToInt(DiceTest::star).sum());
    }

    @Test
    void wornDiceSizesTheChipSlotsByStarAndTakingItOffReturnsTheChips() {
        ServerPlayer p = player("ChipSlots");
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        // Star 2 gives 1 + 2 = 3 chip slots, so three sensor chips fit and a fourth is refused.
        dice.set(ModDataComponents.WEAPON_ENHANCEMENT.get(), new WeaponEnhancement(0, 0, 0, 0, 2, java.util.List.of()));
        CuriosApi.equip(p, "dice", dice);
        assertEquals(3, DiceCurioItem.chipSlots(dice));
        for (int i = 0; i < 3; i++) assertTrue(CuriosApi.equip(p, "chip", new ItemStack(ModItems.SENSOR_CHIP.get())));
        assertFalse(CuriosApi.equip(p, "chip", new ItemStack(ModItems.SENSOR_CHIP.get())));
        CuriosApi.unequip(p, "dice", 0);
        // Taking off the dice must return the three chips to the inventory rather than dropping
        // them.
        assertEquals(3, p.getInventory().countItem(ModItems.SENSOR_CHIP.get()));
    }

    /** Crafting with the test datapack's shapeless recipe dice -> golden dice: the fresh result hands back the source's cards. */
    @Test
    void craftingAnEnhancedDiceIntoAFreshOneReturnsItsCards() {
        ServerPlayer p = player("DiceCrafter");
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        // Each source dice holds one applied card with 2 uses, and two copies are used so the
        // craft can run under both settings.
        dice.set(ModDataComponents.WEAPON_ENHANCEMENT.get(), new WeaponEnhancement(1, 0, 0, 0, 2,
                java.util.List.of(new AppliedStone("attack_card_medium", 2, false, ""))));
        p.getInventory().setItem(9, dice);
        p.getInventory().setItem(10, dice.copy());
        InventoryMenu menu = p.inventoryMenu;
        // The first craft runs with the experimental star upgrade off, and no attack card may come
        // back from it.
        ModCommonConfig.EXPERIMENTAL_STAR_UPGRADE.set(false);
        // Picks up the dice from inventory slot 9 and drops it in crafting grid slot 1, which is
        // enough for the shapeless recipe.
        menu.clicked(9, 0, ContainerInput.PICKUP, p);
        menu.clicked(1, 0, ContainerInput.PICKUP, p);
        menu.clicked(InventoryMenu.RESULT_SLOT, 0, ContainerInput.QUICK_MOVE, p);
        assertEquals(0, p.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        ModCommonConfig.EXPERIMENTAL_STAR_UPGRADE.set(true);
        // The try/finally turns the setting off again even if an assertion fails, so later tests
        // see it off.
        try {
            menu.clicked(10, 0, ContainerInput.PICKUP, p);
            menu.clicked(1, 0, ContainerInput.PICKUP, p);
            assertTrue(menu.getSlot(InventoryMenu.RESULT_SLOT).getItem().is(ModItems.GOLDEN_DICE.get()));
            menu.clicked(InventoryMenu.RESULT_SLOT, 0, ContainerInput.QUICK_MOVE, p);
        } finally {
            ModCommonConfig.EXPERIMENTAL_STAR_UPGRADE.set(false);
        }
        assertTrue(menu.getSlot(1).getItem().isEmpty());
        // Both crafts produced golden dice, but only the one under the setting returned a card,
        // and that card keeps its 2 uses.
        assertEquals(2, p.getInventory().countItem(ModItems.GOLDEN_DICE.get()));
        assertEquals(java.util.List.of(2), p.getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(ModItems.ATTACK_CARD_MEDIUM.get())).map(s -> s.get(ModDataComponents.CARD_USES.get())).toList());
    }
}
