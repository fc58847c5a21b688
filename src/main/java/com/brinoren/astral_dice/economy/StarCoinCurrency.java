package com.brinoren.astral_dice.economy;

import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.economy.StarEngineEconomy;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Star coins as currency: the item stack side (which stacks count and what one item is worth) and
 * moving carried coins into the StarEngine wallet.
 */
public final class StarCoinCurrency {
    /** Wallet value of a single star coin item. */
    private static final long COIN_VALUE = 1L;

    private StarCoinCurrency() {
    }

    public static boolean isCurrency(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(ModItems.STAR_COIN.get());
    }

    /** Value of one item of the stack (callers multiply by the count); 0 for anything else. */
    public static long valueOf(ItemStack stack) {
        return isCurrency(stack) ? COIN_VALUE : 0L;
    }

    /** The wallet exists only while the StarEngine economy is available. */
    public static boolean isWalletEnabled() {
        return StarEngineEconomy.isAvailable();
    }

    /** Coins picked up or handed out go straight into the wallet whenever there is one. */
    public static boolean isAutoDepositEnabled() {
        return isWalletEnabled();
    }

    /**
     * Deposits the whole stack's value into the player's wallet. The stack itself is left alone;
     * the caller removes it on success. Server side only.
     */
    public static boolean tryAbsorbIntoWallet(Player player, ItemStack stack) {
        if (player == null || player.level().isClientSide() || !isWalletEnabled()) {
            return false;
        }
        long value = valueOf(stack) * stack.getCount();
        if (value <= 0L || value > Integer.MAX_VALUE) {
            return false;
        }
        if (!StarEngineEconomy.deposit(player, (int) value)) {
            return false;
        }
        if (player instanceof ServerPlayer sp) {
            SoundPlayback.playTo(sp, ModSounds.WALLET_DEPOSIT.get());
            StarCoinBalanceSync.notifyChanged(sp);
        }
        return true;
    }

    /**
     * Moves every carried coin stack (main inventory, armour and offhand slots) into the wallet.
     *
     * @return the value deposited; 0 without a wallet or on the client
     */
    public static long depositAllFromInventory(Player player) {
        if (player == null || player.level().isClientSide() || !isWalletEnabled()) {
            return 0L;
        }
        Inventory inv = player.getInventory();
        long total = 0L;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            long value = valueOf(s) * s.getCount();
            // A stack the wallet refuses stays where it is.
            if (value > 0L && value <= Integer.MAX_VALUE && StarEngineEconomy.deposit(player, (int) value)) {
                inv.setItem(i, ItemStack.EMPTY);
                total += value;
            }
        }
        if (total > 0L && player instanceof ServerPlayer sp) {
            SoundPlayback.playTo(sp, ModSounds.WALLET_DEPOSIT.get());
            StarCoinBalanceSync.notifyChanged(sp);
        }
        return total;
    }
}
