package com.brinoren.astral_dice.resource;

import com.brinoren.astral_dice.economy.StarCoinCurrency;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Handing resources to players: items (star coins go into the wallet when auto-deposit is on)
 * and the star-light to star-coin exchange.
 */
public final class ResourceConversion {
    /** Star light paid for one star coin. */
    public static final int STARLIGHT_PER_COIN = 2;

    private ResourceConversion() {
    }

    /**
     * Gives a copy of {@code stack} to the player: coins are absorbed into the wallet if it takes
     * them, anything else goes to the inventory and drops at the player if it does not fit.
     */
    public static void giveItem(Player player, ItemStack stack) {
        if (player == null || stack == null || stack.isEmpty() || player.level().isClientSide()) {
            return;
        }
        ItemStack copy = stack.copy();
        if (StarCoinCurrency.isAutoDepositEnabled() && StarCoinCurrency.isCurrency(copy)
                && StarCoinCurrency.tryAbsorbIntoWallet(player, copy)) {
            return;
        }
        // Inventory.add shrinks the stack by what fit; the rest is dropped.
        if (!player.getInventory().add(copy) && !copy.isEmpty()) {
            player.drop(copy, false);
        }
    }

    /**
     * Converts star light into star coins at {@value #STARLIGHT_PER_COIN} star light per coin.
     *
     * @param amount star light to spend, or -1 to spend all
     * @return coins gained (0 when there is not enough star light)
     */
    public static int starlightToStarCoins(ServerPlayer player, int amount) {
        if (player == null) return 0;
        int have = StarLightManager.get(player);
        int spend = amount < 0 ? have : Math.min(amount, have);
        int coins = spend / STARLIGHT_PER_COIN;
        if (coins <= 0) return 0;
        // Only whole coins are paid for; the remainder stays as star light.
        StarLightManager.add(player, -coins * STARLIGHT_PER_COIN);
        giveItem(player, new ItemStack(ModItems.STAR_COIN.get(), coins));
        return coins;
    }
}
