/*
 * Drives the mod's client screens with simulated clicks, drags and keys, then checks both the
 * payloads sent to the server and the server-side result. Each screen's top-left corner is found
 * by centring its GUI size in the screen, and widget positions are fixed offsets from it plus half
 * a widget to hit its middle. mark() is taken just before the action under test so sent() sees
 * only the payloads that action produced.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;
import com.brinoren.astral_dice.client.EventChoiceScreen;
import com.brinoren.astral_dice.client.KeyBindingSetup;
import com.brinoren.astral_dice.compat.jei.AstralAnvilJeiCategory;
import com.brinoren.astral_dice.economy.StarCoinBalanceSync;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.sign.SignKit;
import com.brinoren.astral_dice.network.CardChoiceConfirmPayload;
import com.brinoren.astral_dice.network.CardShopBuyPayload;
import com.brinoren.astral_dice.network.ChipShopBuyPayload;
import com.brinoren.astral_dice.network.ChipShopRefreshPayload;
import com.brinoren.astral_dice.network.EventChoiceCancelPayload;
import com.brinoren.astral_dice.network.EventChoiceConfirmPayload;
import com.brinoren.astral_dice.shop.CardShopMenu;
import com.brinoren.astral_dice.shop.ChipShopMenu;
import com.brinoren.astral_dice.shop.ChipShopState;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.library.load.PluginLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static org.junit.jupiter.api.Assertions.*;

class MenuScreensTest {

    private static int left(Screen s, int guiWidth) {
        // Centres a GUI of the given width; for example a 284-wide GUI on a 400-wide screen starts
        // at x 58.
        return (s.width - guiWidth) / 2;
    }

    private static int top(Screen s, int guiHeight) {
        return (s.height - guiHeight) / 2;
    }

    @Test
    void chipShopScreenBuysTheSelectedOffer() {
        ServerPlayer p = client("ChipScreenBuyer");
        StarEngineEconomy.setBalance(p, 1000);
        useBlock(p, ModBlocks.CHIP_SHOP.get());
        ChipShopScreen s = assertInstanceOf(ChipShopScreen.class, screen());
        Item offer = ((ChipShopMenu) p.containerMenu).offerStack(0).getItem();
        Minecraft.getInstance().tick();
        int x = left(s, 284) + 34, y = top(s, 183) + 6;
        int m = mark();
        // The first click selects offer 0 and the second presses the buy button.
        click(s, x + 45 + 10, y + 10);
        click(s, x + 11 + 5, y + 36 + 5);
        assertEquals(List.of(new ChipShopBuyPayload(0)), sent(m, ChipShopBuyPayload.class));
        // The buy reaches the server, which puts the offered item in the inventory.
        assertEquals(1, p.getInventory().countItem(offer));
        Minecraft.getInstance().tick();
        // The screen closes on the client tick after the purchase.
        assertNull(screen());
    }

    @Test
    void chipShopRefreshSendsOnlyWhileRefreshesRemain() {
        ServerPlayer p = client("ChipScreenRefresher");
        useBlock(p, ModBlocks.CHIP_SHOP.get());
        ChipShopScreen s = assertInstanceOf(ChipShopScreen.class, screen());
        int refreshes = ChipShopState.get(p).refreshesLeft();
        int m = mark();
        // Two clicks more than the refreshes left must send nothing, since the button only sends
        // while refreshes remain.
        for (int i = 0; i < refreshes + 2; i++) {
            // Ticking server and client between clicks lets the remaining count reach the screen.
            TestHost.tick(1);
            Minecraft.getInstance().tick();
            click(s, left(s, 284) + 34 + 181 + 5, top(s, 183) + 6 + 36 + 5);
        }
        assertEquals(refreshes, sent(m, ChipShopRefreshPayload.class).size());
        assertEquals(0, ChipShopState.get(p).refreshesLeft());
    }

    @Test
    void cardShopDoubleClickBuysTheShelfCard() {
        ServerPlayer p = client("CardScreenBuyer");
        StarEngineEconomy.setBalance(p, 1000);
        useBlock(p, ModBlocks.CARD_SHOP.get());
        CardShopScreen s = assertInstanceOf(CardShopScreen.class, screen());
        Item card = ((CardShopMenu) p.containerMenu).getSlot(0).getItem().getItem();
        Minecraft.getInstance().tick();
        int x = left(s, 288) + 7 + 20, y = top(s, 187) + 28 + 20;
        int m = mark();
        click(s, x, y);
        // A double click buys the card; unlike a drag, which names a hotbar slot, it sends -1 as
        // the second field.
        click(s, x, y);
        assertEquals(List.of(new CardShopBuyPayload(0, -1)), sent(m, CardShopBuyPayload.class));
        assertEquals(1, p.getInventory().countItem(card));
    }

    /**
     * The press is followed by a small drag past it, then a drag to the target, then the release
     * there.
     */
    private static void drag(Screen s, double fx, double fy, double tx, double ty) {
        s.mouseClicked(new MouseButtonEvent(fx, fy, 0), false);
        s.mouseDragged(new MouseButtonEvent(fx + 10, fy + 10, 0), 10, 10);
        s.mouseDragged(new MouseButtonEvent(tx, ty, 0), tx - fx, ty - fy);
        s.mouseReleased(new MouseButtonEvent(tx, ty, 0));
    }

    @Test
    void cardShopDragDropsIntoAFreeHotbarSlotButNotOntoAnotherItem() {
        ServerPlayer p = client("CardScreenDragger");
        StarEngineEconomy.setBalance(p, 1000);
        StarCoinBalanceSync.forceResend(p);
        // Hotbar slot 4 is filled with a dice so the first drop lands on an occupied slot.
        p.getInventory().setItem(4, new ItemStack(ModItems.DICE.get()));
        useBlock(p, ModBlocks.CARD_SHOP.get());
        CardShopScreen s = assertInstanceOf(CardShopScreen.class, screen());
        Item card = ((CardShopMenu) p.containerMenu).getSlot(2).getItem().getItem();
        Minecraft.getInstance().tick();
        int left = left(s, 288), top = top(s, 187);
        // Shelf columns are 46 apart and hotbar slots 18 apart, so hotbar + 4 * 18 is hotbar slot
        // 4.
        double fx = left + 7 + 46 + 20, fy = top + 28 + 20, hotbar = left + 114 + 3 + 8, ty = top + 160 + 8;
        int m = mark();
        // Dropping on slot 4 sends no buy and shows the slot-occupied message.
        drag(s, fx, fy, hotbar + 4 * 18, ty);
        assertEquals(List.of(), sent(m, CardShopBuyPayload.class));
        assertEquals("msg.astral_dice.card_shop_slot_occupied",
                ((TranslatableContents) Minecraft.getInstance().gui.getOverlayMessage().getContents()).getKey());
        // The next column to the right is shelf slot 2, dropped onto free hotbar slot 3.
        drag(s, fx + 46, fy, hotbar + 3 * 18, ty);
        assertEquals(List.of(new CardShopBuyPayload(2, 3)), sent(m, CardShopBuyPayload.class));
        assertTrue(p.getInventory().getItem(3).is(card));
    }

    @Test
    void cardChoiceScreenConfirmsThePlacedCard() {
        ServerPlayer p = client("ChoiceScreenUser");
        p.getInventory().setItem(9, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()));
        List<List<ItemStack>> chosen = new ArrayList<>();
        // The callback receives the chosen stacks and collects them in chosen.
        AstralDiceApi.get().startCardChoice(p, 1, CardChoiceType.ANY, chosen::add);
        CardChoiceScreen s = assertInstanceOf(CardChoiceScreen.class, screen());
        Slot slot = s.getMenu().slots.stream().filter(sl -> sl.getItem().is(ModItems.ATTACK_CARD_MEDIUM.get())).findFirst().orElseThrow();
        int x = left(s, 176), y = top(s, 200);
        // Modifier 1 is the GLFW shift bit, so this is a shift-click that moves the card into the
        // choice.
        MouseButtonEvent shift = new MouseButtonEvent(x + slot.x + 8, y + slot.y + 8, new MouseButtonInfo(0, 1));
        s.mouseClicked(shift, false);
        s.mouseReleased(shift);
        int m = mark();
        click(s, x + 62 + 10, y + 90 + 10);
        assertEquals(List.of(new CardChoiceConfirmPayload(s.token())), sent(m, CardChoiceConfirmPayload.class));
        // The callback was given the placed card.
        assertEquals(ModItems.ATTACK_CARD_MEDIUM.get(), chosen.get(0).get(0).getItem());
    }

    /** A client player wearing the dice and Fanny's sign who used the sign. */
    private static void fanny(String name) {
        ServerPlayer p = client(name);
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.FANNY_SIGN.get()));
        SignKit.use(p, ModItems.FANNY_SIGN.get());
    }

    @Test
    void eventChoiceScreenConfirmsTheSecondCard() {
        fanny("EventChoicePicker");
        EventChoiceScreen s = assertInstanceOf(EventChoiceScreen.class, screen());
        int x = left(s, 137), y = top(s, 133);
        int m = mark();
        // The first click selects the second card and the second presses confirm, so the payload
        // carries index 1.
        click(s, x + 72 + 10, y + 32 + 10);
        click(s, x + 41 + 10, y + 101 + 10);
        assertEquals(List.of(new EventChoiceConfirmPayload(s.token(), 1)), sent(m, EventChoiceConfirmPayload.class));
    }

    @Test
    void eventChoiceSecondEscapeCancelsAndCloses() {
        fanny("EventChoiceQuitter");
        EventChoiceScreen s = assertInstanceOf(EventChoiceScreen.class, screen());
        // Key 256 is GLFW's escape key.
        KeyEvent esc = new KeyEvent(256, 1, 0);
        int m = mark();
        s.keyPressed(esc);
        s.keyReleased(esc);
        // The first escape leaves the screen open and sends no cancel.
        assertSame(s, screen());
        s.keyPressed(esc);
        // The second escape sends the cancel and closes the screen.
        assertEquals(List.of(new EventChoiceCancelPayload(s.token())), sent(m, EventChoiceCancelPayload.class));
        assertNull(screen());
    }

    @Test
    void cardInventoryKeyOpensTheScreenAndEscapeClosesTheServerMenu() {
        ServerPlayer p = client("CardInventoryKeyUser");
        KeyBindingSetup.OPEN_CARD_INVENTORY.click();
        // A client tick is needed for the key press to be handled and the menu opened.
        Minecraft.getInstance().tick();
        CardInventoryMenu opened = assertInstanceOf(CardInventoryMenu.class, p.containerMenu);
        CardInventoryScreen s = assertInstanceOf(CardInventoryScreen.class, screen());
        // Screen and server menu must share a container id.
        assertEquals(opened.containerId, s.getMenu().containerId);
        assertTrue(s.keyPressed(new KeyEvent(256, 1, 0)));
        assertNull(screen());
        // Escape also closes the server menu, leaving the player's own inventory menu open.
        assertSame(p.inventoryMenu, p.containerMenu);
    }

    @Test
    void anvilRecipeArrowShowsTheDiceRecipeInJei() {
        PluginLoader jei = PluginLoader.load();
        ServerPlayer p = client("AnvilArrowUser");
        useBlock(p, ModBlocks.ASTRAL_ANVIL.get());
        AstralAnvilScreen s = assertInstanceOf(AstralAnvilScreen.class, screen());
        p.containerMenu.getSlot(AstralAnvilMenu.DICE_SLOT).set(new ItemStack(ModItems.GOLDEN_DICE.get()));
        // broadcastChanges sends the new dice slot to the client before the arrow is clicked.
        p.containerMenu.broadcastChanges();
        click(s, left(s, 176) + 108 + 5, top(s, 166) + 36 + 5);
        // The last recipes JEI was asked to show come from this click.
        List<?> shown = jei.shown.get(jei.shown.size() - 1).recipes();
        assertEquals(new AstralAnvilJeiCategory.Recipe(ModItems.GOLDEN_DICE.get(), 0), shown.get(0));
        // Unloading JEI keeps its loaded plugins out of later tests.
        jei.unload();
    }
}
