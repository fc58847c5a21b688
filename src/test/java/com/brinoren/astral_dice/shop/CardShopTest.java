/*
 * Drives the card shop end to end on a running test host and checks both the server-side menu and
 * what reaches the client. A player opens the shop by using the block, and the test reads
 * `CardShopMenu` for the shelf size, the item in each slot, prices and the sold flags. Purchases
 * and transfers arrive as network payloads delivered to the server, while the starlight exchange
 * and the transfer list use menu buttons. Every test gets a new named player and sets that
 * player's balance itself. To check a side effect, a test takes `mark()` just before the action
 * and then reads only the action-bar keys (`bars`) or the payloads (`sent`) recorded after that
 * mark.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.CardShopBlock;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.client.CardShopClientState;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.astral_dice.item.sign.SignKit;
import com.brinoren.astral_dice.network.CardShopBuyPayload;
import com.brinoren.astral_dice.network.CardShopDenyPayload;
import com.brinoren.astral_dice.network.CardShopTransferListPayload;
import com.brinoren.astral_dice.network.CardShopTransferPayload;
import com.brinoren.astral_dice.screen.CardShopScreen;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;
import com.brinoren.starengine.economy.StarCoinWalletState;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static com.brinoren.astral_dice.item.sign.SignKit.bars;
import static org.junit.jupiter.api.Assertions.*;

class CardShopTest {

    @BeforeAll
    static void boot() {
        // Starts the shared server once for the whole class. `client`, `useBlock` and payload
        // delivery in every test depend on it already running.
        TestHost.server();
    }

    /** A client player with {@code coins} in the wallet who right-clicked a card shop. */
    private static ServerPlayer open(String name, long coins) {
        ServerPlayer p = client(name);
        // The balance is set before the block is used, so the balance sent when the menu opens
        // already holds `coins`.
        StarEngineEconomy.setBalance(p, coins);
        useBlock(p, ModBlocks.CARD_SHOP.get());
        // Fails here if using the block did not open the card shop, so every caller can cast
        // `containerMenu` without a check.
        assertInstanceOf(CardShopMenu.class, p.containerMenu);
        return p;
    }

    @Test
    void openingRollsThreeSlotsAndSyncsTheBalance() {
        // 42 is an arbitrary balance that the last assertion expects to see in the client wallet
        // state.
        CardShopMenu menu = (CardShopMenu) open("ShopOpener", 42).containerMenu;
        assertInstanceOf(CardShopScreen.class, screen());
        assertEquals(CardShopCatalog.BASE_SLOTS, menu.shelfSize());
        for (int i = 0; i < menu.shelfSize(); i++) {
            assertFalse(menu.getSlot(i).getItem().isEmpty());
            // Each stocked slot must carry exactly one of the two catalog prices, either the base
            // price or the discounted one.
            assertTrue(menu.priceOf(i) == CardShopCatalog.BASE_PRICE || menu.priceOf(i) == CardShopCatalog.DISCOUNT_PRICE);
        }
        // Reads the wallet state without a player argument, unlike `getBalance(p)`, so it checks
        // the value pushed when the menu opened.
        assertEquals(42, StarCoinWalletState.balance());
    }

    @Test
    void aShopPlacedByRightClickFacesItsPlacerAndOpens() {
        ServerPlayer p = client("ShopPlacer");
        // A yaw of 90 degrees faces the player west (toward negative X), which is where `shop`
        // lies.
        p.setYRot(90.0F);
        // The stack holds two shops, so after one is placed one remains in hand, which the count
        // check relies on.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.CARD_SHOP.get(), 2));
        BlockPos shop = p.blockPosition().west();
        // Clicks the top face of the block under `shop`, so the placed block lands at `shop`
        // itself.
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(shop.getX() + 0.5, shop.getY(), shop.getZ() + 0.5), Direction.UP, shop.below(), false));
        // Placement turns the front opposite to the player's view: a player looking west gets an
        // east-facing shop.
        assertEquals(Direction.EAST, p.level().getBlockState(shop).getValue(CardShopBlock.FACING), "front toward the player looking west");
        assertEquals(1, p.getMainHandItem().getCount());
        // The second click hits the east face of the placed shop while a shop item is still held.
        // The test expects the menu to open instead of another block being placed.
        p.gameMode.useItemOn(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(shop.getX() + 1.0, shop.getY() + 0.5, shop.getZ() + 0.5), Direction.EAST, shop, false));
        assertInstanceOf(CardShopMenu.class, p.containerMenu);
        assertInstanceOf(CardShopScreen.class, screen());
    }

    @Test
    void buyingPaysPlacesTheCardMarksSoldAndStartsTheCycle() {
        ServerPlayer p = open("ShopBuyer", 10);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        Item card = menu.getSlot(0).getItem().getItem();
        int price = menu.priceOf(0);
        // Marked after opening, so `bars(m)` holds only messages caused by the purchase.
        int m = mark();
        NetworkRegistry.deliverToServer(p, new CardShopBuyPayload(0, -1));
        assertEquals(1, p.getInventory().countItem(card));
        // Exactly the price of slot 0, read before buying, leaves the wallet. For a price of 3
        // this leaves 10 - 3 = 7.
        assertEquals(10 - price, StarEngineEconomy.getBalance(p));
        assertTrue(menu.isSold(0));
        // Buying sets the shop cooldown end in the future. `cycleEndRerollsTheWholeShelf` then
        // runs the clock to that same timestamp.
        assertTrue(ModAttachments.getShopTransferCooldownEnd(p) > p.level().getGameTime());
        assertTrue(bars(m).contains("msg.astral_dice.card_shop_bought"));
    }

    @Test
    void buyWithTooFewCoinsIsDeniedWithReasonZero() {
        ServerPlayer p = open("ShopPoor", 0);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        Item card = menu.getSlot(0).getItem().getItem();
        int m = mark();
        NetworkRegistry.deliverToServer(p, new CardShopBuyPayload(0, -1));
        // Exactly one deny payload goes out, and it carries the no-coin reason.
        assertEquals(List.of(new CardShopDenyPayload(CardShopMenu.DENY_NO_COIN)), sent(m, CardShopDenyPayload.class));
        // Compares against the literal 0 rather than the constant, which pins the value that
        // reaches the client.
        assertEquals(0, CardShopClientState.denyReason());
        // The blink counter is still at its full length because no tick has passed since delivery.
        assertEquals(CardShopClientState.DENY_BLINK_TICKS, CardShopClientState.denyTicks());
        assertEquals(0, p.getInventory().countItem(card));
        // A denied purchase neither delivers the card nor marks the slot sold.
        assertFalse(menu.isSold(0));
    }

    @Test
    void buyWithFullInventoryIsDeniedAndCostsNothing() {
        ServerPlayer p = open("ShopFull", 10);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        // Slots 0 to 35 are the hotbar and the main inventory. Filling them with dice leaves no
        // room for the card.
        for (int i = 0; i < 36; i++) p.getInventory().setItem(i, new ItemStack(ModItems.DICE.get()));
        int m = mark();
        NetworkRegistry.deliverToServer(p, new CardShopBuyPayload(0, -1));
        assertEquals(List.of(new CardShopDenyPayload(CardShopMenu.DENY_INVENTORY_FULL)), sent(m, CardShopDenyPayload.class));
        // A purchase refused for lack of space must not charge anything, so the balance stays at
        // 10.
        assertEquals(10, StarEngineEconomy.getBalance(p));
        assertFalse(menu.isSold(0));
    }

    @Test
    void starlightExchangeGivesOneCoinPerTwoStarlight() {
        ServerPlayer p = open("ShopExchanger", 0);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        StarLightManager.add(p, 5);
        int m = mark();
        // 5 starlight buys 5 / 2 = 2 coins and the odd 1 starlight is kept. The button returns
        // true when it is handled.
        assertTrue(menu.clickMenuButton(p, CardShopMenu.BUTTON_EXCHANGE));
        assertEquals(2, StarEngineEconomy.getBalance(p));
        assertEquals(1, StarLightManager.get(p));
        assertTrue(bars(m).contains("msg.astral_dice.card_shop_exchange_done"));
        m = mark();
        // Only 1 starlight is left, which is below the rate of 2, so a second exchange changes
        // nothing.
        menu.clickMenuButton(p, CardShopMenu.BUTTON_EXCHANGE);
        assertEquals(2, StarEngineEconomy.getBalance(p));
    }

    @Test
    void parunanWearerGetsOneEntryCoinPerBatchAndAnExchangeBonus() {
        ServerPlayer p = client("ShopParunan");
        StarEngineEconomy.setBalance(p, 0);
        // Both curios, the dice and the sign, are equipped before the first opening so that the
        // wearer effects apply to it.
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.PARUNAN_SIGN.get()));
        useBlock(p, ModBlocks.CARD_SHOP.get());
        p.closeContainer();
        // Opening, closing and reopening within one batch pays the entry coin only once, so the
        // balance is 1 and not 2.
        useBlock(p, ModBlocks.CARD_SHOP.get());
        assertEquals(1, StarEngineEconomy.getBalance(p));
        StarLightManager.add(p, 4);
        ((CardShopMenu) p.containerMenu).clickMenuButton(p, CardShopMenu.BUTTON_EXCHANGE);
        // 1 entry coin, plus 4 / 2 = 2 coins from the exchange, plus 1 bonus coin for the wearer,
        // gives 4.
        assertEquals(1 + 2 + 1, StarEngineEconomy.getBalance(p));
    }

    @Test
    void parunanActiveOpensTheShopAndPaysTheEntryCoinAgain() {
        ServerPlayer p = client("ShopParunanActive");
        StarEngineEconomy.setBalance(p, 0);
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.PARUNAN_SIGN.get()));
        useBlock(p, ModBlocks.CARD_SHOP.get());
        p.closeContainer();
        // Using the sign's active ability opens the shop screen with no block involved.
        assertEquals(InteractionResult.SUCCESS, SignKit.use(p, ModItems.PARUNAN_SIGN.get()));
        assertInstanceOf(CardShopScreen.class, screen());
        // The first opening paid 1 coin. The active pays its own entry coin even within the same
        // batch, which makes 2.
        assertEquals(2, StarEngineEconomy.getBalance(p), "the block paid this batch, the active pays again");
        assertTrue(ModAttachments.getSignActiveCooldownEnd(p) > p.level().getGameTime());
    }

    @Test
    void transferListThenOneTransferPerCycle() {
        // The payee joins before the payer opens the shop, so the payee can appear in the transfer
        // list.
        ServerPlayer target = TestHost.join("ShopPayee");
        StarEngineEconomy.setBalance(target, 0);
        ServerPlayer p = open("ShopPayer", 20);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        int m = mark();
        menu.clickMenuButton(p, CardShopMenu.BUTTON_TRANSFER);
        // The transfer list arrives as a payload, and the test reads the entries of the first one
        // sent after the mark.
        List<CardShopTransferListPayload.Entry> entries = sent(m, CardShopTransferListPayload.class).get(0).entries();
        // The payer never appears among their own transfer targets.
        assertTrue(entries.stream().noneMatch(e -> e.id().equals(p.getUUID())));
        // Transfers address a target by its position in the list as it was sent. `indexOf` gives
        // -1 if the payee is missing.
        int index = entries.stream().map(CardShopTransferListPayload.Entry::id).toList().indexOf(target.getUUID());
        // 5 of the payer's 20 coins move over, which leaves 15 and 5.
        NetworkRegistry.deliverToServer(p, new CardShopTransferPayload(index, 5));
        assertEquals(15, StarEngineEconomy.getBalance(p));
        assertEquals(5, StarEngineEconomy.getBalance(target));
        m = mark();
        // A second transfer in the same cycle is refused. Both balances stay the same and only the
        // "used" message appears.
        NetworkRegistry.deliverToServer(p, new CardShopTransferPayload(index, 5));
        assertEquals(15, StarEngineEconomy.getBalance(p));
        assertEquals(List.of("msg.astral_dice.card_shop_transfer_used"), bars(m));
    }

    @Test
    void typingInTheTransferSearchFieldFiltersThePlayersDrawn() {
        // Of these names only Bella and Abe contain "be". Bella matches only through its capital
        // B, so the filter has to ignore case.
        List<String> others = List.of("Bob", "Bella", "Carl", "Abe");
        others.forEach(TestHost::join);
        open("ShopSearcher", 30);
        CardShopScreen s = (CardShopScreen) screen();
        // Clicks a fixed offset inside the centred 288 by 187 panel. The next lines rely on this
        // click having shown the transfer controls.
        click(s, (s.width - 288) / 2 + 48 + 16, (s.height - 187) / 2 + 109 + 16);
        // Takes the x,y pair after ":search=" up to the next colon. For example,
        // "...:search=120,80:..." gives {"120","80"}.
        String[] search = s.transferGeometry().split(":search=")[1].split(":")[0].split(",");
        click(s, Integer.parseInt(search[0]), Integer.parseInt(search[1]));
        assertEquals("search", s.transferFocusKind());
        "be".chars().forEach(c -> s.charTyped(new CharacterEvent(c, 0)));
        // Renders one frame and keeps the list of recorded draw calls for inspection.
        var calls = Minecraft.getInstance().extractGui(0, 0, 0f).calls;
        List<String> drawn = calls.stream().filter(c -> c.op().equals("text")).map(c -> (String) c.subject()).toList();
        // Filtering `others` keeps its own order, so the expected list is Bella then Abe, whatever
        // order they are drawn in.
        assertEquals(List.of("Bella", "Abe"), others.stream().filter(drawn::contains).toList());
        var name = calls.stream().filter(c -> "Bella".equals(c.subject())).findFirst().orElseThrow();
        // The clip for the name is the nearest scissor call recorded before its text call, found
        // by walking the earlier calls backwards.
        var clip = calls.subList(0, calls.indexOf(name)).reversed().stream().filter(c -> c.op().equals("scissor")).findFirst().orElseThrow();
        // Checks the left edge and the vertical span of the clip. The right edge is not checked.
        assertTrue(name.x() >= clip.x() && name.y() >= clip.y() && name.y() < clip.y() + clip.height(), "the name is drawn inside its clip");
        "zz".chars().forEach(c -> s.charTyped(new CharacterEvent(c, 0)));
        drawn = Minecraft.getInstance().extractGui(0, 0, 0f).texts();
        assertTrue(drawn.contains("gui.astral_dice.card_shop.transfer_no_match"), drawn.toString());
    }

    @Test
    void shopBonanzaPromotionAppendsTwoSlotsToTheOpenShelf() {
        ServerPlayer p = open("ShopPromoted", 0);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        // The event is fired directly as a custom trigger, and the call returns true when the
        // event starts.
        assertTrue(AstralDiceApi.get().triggerAstralEvent(p, "astral_dice:shop_bonanza", AstralEventTrigger.CUSTOM));
        // 60 ticks give the event time to take effect, and the shelf grows while the menu is
        // already open.
        TestHost.tick(60);
        assertEquals(CardShopCatalog.BASE_SLOTS + CardShopCatalog.PROMOTION_BONUS_SLOTS, menu.shelfSize());
    }

    @Test
    void cycleEndRerollsTheWholeShelf() {
        ServerPlayer p = open("ShopCycler", 10);
        CardShopMenu menu = (CardShopMenu) p.containerMenu;
        NetworkRegistry.deliverToServer(p, new CardShopBuyPayload(0, -1));
        assertTrue(menu.isSold(0));
        // Ticks remaining until the cooldown end that the purchase set.
        long left = ModAttachments.getShopTransferCooldownEnd(p) - p.level().getGameTime();
        // Advancing exactly to the cooldown end completes the cycle: every slot is restocked and
        // unsold, and the end timestamp is reset to 0.
        TestHost.tick((int) left);
        assertFalse(menu.isSold(0));
        assertFalse(menu.getSlot(0).getItem().isEmpty());
        assertEquals(0, ModAttachments.getShopTransferCooldownEnd(p));
    }
}
