// Stand-in for StarEngine's WalletRegistry (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.economy;

import com.brinoren.starengine.economy.StarEngineEconomy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Wallets by holder: registered ones first, in order, then the built-in player wallet. */
public final class WalletRegistry {
    private record Binding(String id, Predicate<LivingEntity> matches, EntityWallet wallet) {}

    private static final List<Binding> BINDINGS = new CopyOnWriteArrayList<>();
    private static final EntityWallet PLAYER_WALLET = new EntityWallet() {
        @Override
        public long balance(LivingEntity entity) {
            return entity instanceof Player p ? StarEngineEconomy.getBalance(p) : 0L;
        }

        @Override
        public boolean deposit(LivingEntity entity, long amount) {
            return entity instanceof Player p && StarEngineEconomy.deposit(p, amount);
        }

        @Override
        public boolean withdraw(LivingEntity entity, long amount) {
            return entity instanceof Player p && StarEngineEconomy.withdraw(p, amount);
        }
    };

    private WalletRegistry() {}

    public static synchronized void register(String id, Predicate<LivingEntity> matches, EntityWallet wallet) {
        BINDINGS.removeIf(b -> b.id().equals(id));
        BINDINGS.add(new Binding(id, matches, wallet));
    }

    public static EntityWallet resolve(LivingEntity entity) {
        for (Binding b : BINDINGS) {
            if (b.matches().test(entity)) return b.wallet();
        }
        return entity instanceof Player && StarEngineEconomy.isAvailable() ? PLAYER_WALLET : null;
    }
}
