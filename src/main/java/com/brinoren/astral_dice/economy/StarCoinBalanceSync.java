package com.brinoren.astral_dice.economy;

import com.brinoren.astral_dice.network.StarCoinBalancePayload;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Keeps each client's copy of its wallet balance current by sending {@link StarCoinBalancePayload}.
 */
public final class StarCoinBalanceSync {
    /** Last balance sent to each player, so unchanged balances are not resent. */
    private static final Map<UUID, Long> LAST_SENT = new ConcurrentHashMap<>();

    private StarCoinBalanceSync() {
    }

    /** Sends the balance even if it equals the last one sent (e.g. when a shop screen opens). */
    public static void forceResend(ServerPlayer player) {
        if (player == null) return;
        send(player, balanceOf(player));
    }

    /** Sends the balance only if it differs from the last one sent to this player. */
    public static void notifyChanged(ServerPlayer player) {
        if (player == null) return;
        long balance = balanceOf(player);
        Long last = LAST_SENT.get(player.getUUID());
        if (last == null || last != balance) {
            send(player, balance);
        }
    }

    private static long balanceOf(ServerPlayer player) {
        // Without an economy the client shows an empty wallet.
        return StarEngineEconomy.isAvailable() ? StarEngineEconomy.getBalance(player) : 0L;
    }

    private static void send(ServerPlayer player, long balance) {
        LAST_SENT.put(player.getUUID(), balance);
        PacketDistributor.sendToPlayer(player, new StarCoinBalancePayload(balance));
    }
}
