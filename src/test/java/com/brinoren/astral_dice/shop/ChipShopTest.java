/*
 * Covers the chip shop at two levels. Through the block and its menu, it checks opening, buying,
 * denial and the refresh limit with payloads delivered to the server. Through `ChipShopService` it
 * checks selling to non-player entities that have a registered wallet. Unlike the card shop
 * helper, `open` here does not require the menu to appear, so each test asserts that itself.
 * Effects are read after `mark()`, either as action-bar keys or as sent payloads.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.client.ChipShopClientState;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.ChipShopBuyPayload;
import com.brinoren.astral_dice.network.ChipShopDenyPayload;
import com.brinoren.astral_dice.network.ChipShopRefreshPayload;
import com.brinoren.astral_dice.screen.ChipShopScreen;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeHandler;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeWallet;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static com.brinoren.astral_dice.item.sign.SignKit.bars;
import static com.brinoren.astral_dice.item.sign.SignKit.spawn;
import static org.junit.jupiter.api.Assertions.*;

class ChipShopTest {

    @BeforeAll
    static void boot() {
        // Boots the shared server once, before any player is created.
        TestHost.server();
    }

    private static ServerPlayer open(String name, long coins) {
        ServerPlayer p = client(name);
        StarEngineEconomy.setBalance(p, coins);
        useBlock(p, ModBlocks.CHIP_SHOP.get());
        return p;
    }

    @Test
    void openingRollsThreeOffersAndFullInventoryBlocksIt() {
        // `assertInstanceOf` returns the value already cast, so the menu can be used directly.
        ChipShopMenu menu = assertInstanceOf(ChipShopMenu.class, open("ChipOpener", 0).containerMenu);
        assertInstanceOf(ChipShopScreen.class, screen());
        // Every one of the offer slots must hold a chip right after opening.
        for (int i = 0; i < ChipShopMenu.OFFER_SLOTS; i++) assertFalse(menu.offerStack(i).isEmpty());
        ServerPlayer full = client("ChipFullBag");
        // With all 36 inventory slots full, the shop refuses to open at all, rather than refusing
        // later at the purchase.
        for (int i = 0; i < 36; i++) full.getInventory().setItem(i, new ItemStack(ModItems.DICE.get()));
        BlockPos pos = full.blockPosition().offset(1, 0, 0);
        // Places a chip shop one block east of the player and clicks its centre from above.
        full.level().setBlockAndUpdate(pos, ModBlocks.CHIP_SHOP.get().defaultBlockState());
        int m = mark();
        full.gameMode.useItemOn(full, full.level(), full.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
        assertFalse(full.containerMenu instanceof ChipShopMenu);
        // The refusal shows exactly one message and no menu.
        assertEquals(List.of("msg.astral_dice.chip_shop_inventory_full"), bars(m));
    }

    @Test
    void buyingPaysDeliversClosesAndStartsCooldown() {
        ServerPlayer p = open("ChipBuyer", 100);
        ChipShopMenu menu = (ChipShopMenu) p.containerMenu;
        Item chip = menu.offerStack(1).getItem();
        // `price()` takes no index, so all offers share a single price.
        int price = menu.price();
        NetworkRegistry.deliverToServer(p, new ChipShopBuyPayload(1));
        assertEquals(1, p.getInventory().countItem(chip));
        assertEquals(100 - price, StarEngineEconomy.getBalance(p));
        // A successful purchase closes the menu.
        assertFalse(p.containerMenu instanceof ChipShopMenu);
        int m = mark();
        useBlock(p, ModBlocks.CHIP_SHOP.get());
        // Reopening right away is blocked by the cooldown, which shows only its message.
        assertEquals(List.of("msg.astral_dice.chip_shop_cooldown"), bars(m));
    }

    @Test
    void buyWithoutCoinsIsDeniedAndBlinksOnTheClient() {
        ServerPlayer p = open("ChipPoor", 0);
        Item chip = ((ChipShopMenu) p.containerMenu).offerStack(0).getItem();
        int m = mark();
        NetworkRegistry.deliverToServer(p, new ChipShopBuyPayload(0));
        // One deny payload carrying the no-coin reason. The client state then holds the same
        // reason with a fresh blink counter.
        assertEquals(List.of(new ChipShopDenyPayload(ChipShopMenu.DENY_NO_COIN)), sent(m, ChipShopDenyPayload.class));
        assertEquals(ChipShopMenu.DENY_NO_COIN, ChipShopClientState.denyReason());
        assertEquals(ChipShopClientState.DENY_BLINK_TICKS, ChipShopClientState.denyTicks());
        // A denied purchase delivers nothing.
        assertEquals(0, p.getInventory().countItem(chip));
    }

    @Test
    void refreshesRunOutThenAreDenied() {
        // The player has 0 coins, yet the refreshes still succeed, so refreshing does not require
        // coins.
        ServerPlayer p = open("ChipRefresher", 0);
        ChipShopMenu menu = (ChipShopMenu) p.containerMenu;
        int left = menu.remainingRefreshes();
        assertTrue(left > 0);
        NetworkRegistry.deliverToServer(p, new ChipShopRefreshPayload());
        assertEquals(left - 1, menu.remainingRefreshes());
        // For `left` = N, the first refresh leaves N-1 and this loop runs N-1 more times, so the
        // count reaches 0.
        for (int i = 1; i < left; i++) NetworkRegistry.deliverToServer(p, new ChipShopRefreshPayload());
        int m = mark();
        NetworkRegistry.deliverToServer(p, new ChipShopRefreshPayload());
        assertEquals(0, menu.remainingRefreshes());
        // With no refreshes left, a further request is denied with the no-refresh reason and the
        // count stays at 0.
        assertEquals(List.of(new ChipShopDenyPayload(ChipShopMenu.DENY_NO_REFRESH)), sent(m, ChipShopDenyPayload.class));
    }

    @Test
    void serviceSellsToPlayerLikeWalletHolders() {
        ServerPlayer p = client("ChipServiceWatcher");
        Zombie buyer = spawn(EntityType.ZOMBIE, p, 3), poor = spawn(EntityType.ZOMBIE, p, 5);
        long[] coins = {0};
        List<ItemStack> received = new ArrayList<>();
        // The wallet matches only `buyer`, so `poor` has no wallet. `withdraw` fails without
        // changing anything when the balance is short.
        AstralDiceApi.get().registerPlayerLikeWallet("astral_dice_test:chip_wallet", e -> e == buyer, new PlayerLikeWallet() {
            public boolean isAvailable(LivingEntity h) { return true; }
            public long balance(LivingEntity h) { return coins[0]; }
            public boolean withdraw(LivingEntity h, int a) { if (coins[0] < a) return false; coins[0] -= a; return true; }
            public boolean deposit(LivingEntity h, int a) { coins[0] += a; return true; }
        });
        AstralDiceApi.get().registerPlayerLike("astral_dice_test:chip_buyer", new PlayerLikeHandler() {
            public boolean matches(LivingEntity e) { return e == buyer; }
            public boolean giveCard(ServerPlayer g, LivingEntity t, ItemStack c) { return false; }
            // `received.add` returns true, so the delivery always reports success and records the
            // stack.
            public boolean giveItem(LivingEntity t, ItemStack s) { return received.add(s); }
        });
        // An entity without a wallet gets `NO_WALLET` before its coins are looked at.
        assertEquals(ChipShopService.Result.NO_WALLET, purchase(poor));
        assertEquals(ChipShopService.Result.NO_COINS, purchase(buyer));
        coins[0] = 100;
        // With 100 coins the purchase succeeds, delivers one stack through `giveItem` and takes
        // the price from the wallet.
        assertEquals(ChipShopService.Result.OK, purchase(buyer));
        assertEquals(1, received.size());
        assertTrue(coins[0] < 100);
    }

    /**
     * Offers are prepared for the holder before each purchase. The helper then buys offer 0.
     */
    private static ChipShopService.Result purchase(LivingEntity holder) {
        ChipShopService.prepareOffers(holder);
        return ChipShopService.purchase(holder, 0);
    }
}
