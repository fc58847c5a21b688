/*
 * Checks how star coins move between items, the StarEngine wallet and the client. Picked-up coins
 * go into the wallet, and a wallet registered through AstralDiceApi for one entity can refuse a
 * transfer. The inventory screen's button deposits carried coins. Each test uses a client-backed
 * player from ClientKit, so it can also read StarCoinWalletState on the client and the payloads
 * sent.
 */
package com.brinoren.astral_dice.economy;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.StarCoinBalancePayload;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.economy.EntityWallet;
import com.brinoren.starengine.economy.StarCoinWalletState;
import com.brinoren.starengine.economy.StarEngineEconomy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static com.brinoren.astral_dice.item.sign.SignKit.spawn;
import static org.junit.jupiter.api.Assertions.*;

class StarCoinTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    @Test
    void pickedUpCoinsGoStraightIntoTheWallet() {
        ServerPlayer p = client("CoinPicker");
        // The wallet starts at 1, so the 6 picked-up coins bring it to 7.
        StarEngineEconomy.setBalance(p, 1);
        ItemEntity coins = new ItemEntity(p.level(), p.getX(), p.getY(), p.getZ(), new ItemStack(ModItems.STAR_COIN.get(), 6));
        p.level().addFreshEntity(coins);
        // Simulates the player touching the item entity, which is the normal pickup path.
        coins.playerTouch(p);
        assertEquals(7, StarEngineEconomy.getBalance(p));
        assertTrue(coins.isRemoved());
        assertEquals(0, p.getInventory().countItem(ModItems.STAR_COIN.get()));
        // The client-side wallet state also reads 7, so the new balance was synced.
        assertEquals(7, StarCoinWalletState.balance());
    }

    @Test
    void walletsResolvePlayersToStarEngineAndRefundRefusedTransfers() {
        ServerPlayer p = client("WalletSender");
        Zombie closed = spawn(EntityType.ZOMBIE, p, 3);
        StarEngineEconomy.setBalance(p, 10);
        AstralDiceService api = AstralDiceApi.get();
        // The custom wallet applies only to the closed zombie and refuses every deposit and
        // withdrawal.
        api.registerWallet("astral_dice_test:closed_wallet", e -> e == closed, new EntityWallet() {
            public long balance(LivingEntity e) { return 0; }
            public boolean deposit(LivingEntity e, long a) { return false; }
            public boolean withdraw(LivingEntity e, long a) { return false; }
        });
        // The player has no custom wallet and resolves to StarEngine, so 10 plus 5 gives 15.
        assertTrue(api.walletDeposit(p, 5));
        assertEquals(15, api.walletBalance(p));
        assertEquals(15, StarEngineEconomy.getBalance(p));
        // The transfer fails because the closed wallet refuses the deposit, and the sender's
        // balance ends unchanged at 15.
        assertFalse(api.walletTransfer(p, closed, 4));
        assertEquals(15, StarEngineEconomy.getBalance(p));
    }

    @Test
    void inventoryDepositButtonMovesCarriedCoinsAndSyncsTheBalance() {
        ServerPlayer p = client("CoinDepositor");
        StarEngineEconomy.setBalance(p, 0);
        // Puts 9 star coins in inventory slot 12, which is not the selected slot.
        p.getInventory().setItem(12, new ItemStack(ModItems.STAR_COIN.get(), 9));
        Minecraft.getInstance().setScreen(new InventoryScreen(Minecraft.getInstance().player));
        // The first Button on the inventory screen is taken as the deposit button.
        Button deposit = (Button) screen().children().stream().filter(Button.class::isInstance).findFirst().orElseThrow();
        // The mark is taken before pressing so only payloads sent by the press are counted.
        int m = mark();
        deposit.onPress();
        assertEquals(9, StarEngineEconomy.getBalance(p));
        assertEquals(0, p.getInventory().countItem(ModItems.STAR_COIN.get()));
        assertFalse(sent(m, StarCoinBalancePayload.class).isEmpty());
        assertEquals(9, StarCoinWalletState.balance());
    }
}
