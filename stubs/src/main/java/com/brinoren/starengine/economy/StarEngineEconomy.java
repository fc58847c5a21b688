// Stand-in for StarEngine's StarEngineEconomy (not served here): written from this mod's calls only.
package com.brinoren.starengine.economy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Star-coin wallets kept per player UUID (server side). */
public final class StarEngineEconomy {
    private static final Map<UUID, Long> BALANCES = new ConcurrentHashMap<>();

    private StarEngineEconomy() {}

    public static boolean isAvailable() {
        return true;
    }

    public static long getBalance(Player player) {
        return player == null ? 0L : BALANCES.getOrDefault(player.getUUID(), 0L);
    }

    /** Host/test helper: sets a balance directly. */
    public static void setBalance(Player player, long balance) {
        BALANCES.put(player.getUUID(), Math.max(0L, balance));
    }

    public static boolean hasBalance(Player player, long amount) {
        return amount >= 0 && getBalance(player) >= amount;
    }

    public static boolean deposit(Player player, long amount) {
        if (player == null || amount < 0) return false;
        BALANCES.merge(player.getUUID(), amount, Long::sum);
        return true;
    }

    public static synchronized boolean withdraw(Player player, long amount) {
        if (player == null || amount < 0 || getBalance(player) < amount) return false;
        BALANCES.merge(player.getUUID(), -amount, Long::sum);
        return true;
    }

    public static synchronized boolean transfer(ServerPlayer from, ServerPlayer to, long amount) {
        if (from == null || to == null || from == to || amount <= 0 || !withdraw(from, amount)) return false;
        return deposit(to, amount);
    }
}
