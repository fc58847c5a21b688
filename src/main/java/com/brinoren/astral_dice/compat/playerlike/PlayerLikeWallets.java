/*
 * Picks the wallet that charges or pays a living holder. resolve tries three sources in a fixed
 * order: any Player gets the one shared StarEngine wallet; other holders are tested against
 * registered bindings in list order and the first match wins; failing that, the API's wallet for
 * the holder, if any, is wrapped so it stays tied to that holder. register and resolve share the
 * static BINDINGS list.
 */
package com.brinoren.astral_dice.compat.playerlike;

import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves a {@link PlayerLikeWallet} for a holder: StarEngine for players,
 * registered bindings, then {@link AstralDiceApi} wallets for other holders.
 */
public final class PlayerLikeWallets {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlayerLikeWallets.class);

    /**
     * A single stateless instance serves every player, because each call takes the holder as an
     * argument.
     */
    private static final PlayerLikeWallet PLAYER_WALLET = new StarEngineWallet();

    private record Binding(Identifier id, Predicate<LivingEntity> matches, PlayerLikeWallet wallet) {
    }

    /**
     * Order matters because resolve returns the first match; replacing an id removes the old entry
     * and appends the new one, so re-registering moves that id to the end.
     */
    private static final List<Binding> BINDINGS = new ArrayList<>();

    private PlayerLikeWallets() {
    }

    /** Registers a wallet keyed by {@code id}, replacing any earlier one with the same id. */
    public static void register(Identifier id, Predicate<LivingEntity> matches, PlayerLikeWallet wallet) {
        // Any null argument makes the call a silent no-op, with nothing logged.
        if (id == null || matches == null || wallet == null) {
            return;
        }
        BINDINGS.removeIf(b -> b.id().equals(id));
        BINDINGS.add(new Binding(id, matches, wallet));
        LOGGER.info("AP_PLAYER_LIKE_WALLET: registered id={}", id);
    }

    /** @return the wallet for {@code holder}, or {@code null} when unsupported */
    public static PlayerLikeWallet resolve(LivingEntity holder) {
        if (holder == null) {
            return null;
        }
        // Players return before the bindings are checked, so a binding whose predicate matches
        // players never applies to them.
        if (holder instanceof Player) {
            return PLAYER_WALLET;
        }
        for (Binding binding : BINDINGS) {
            if (binding.matches().test(holder)) {
                return binding.wallet();
            }
        }
        // Fully qualified because the API interface has the same simple name as this package's
        // PlayerLikeWallet.
        com.brinoren.starengine.api.astral.playerlike.PlayerLikeWallet fallback =
                AstralDiceApi.playerLikeWallet(holder);
        // A new adapter is created on every resolve call, bound to this holder.
        return fallback == null ? null : new ApiWalletAdapter(holder, fallback);
    }

    /** Adapts an API wallet to a fixed holder, ignoring the holder passed to each call. */
    private record ApiWalletAdapter(LivingEntity holder,
            com.brinoren.starengine.api.astral.playerlike.PlayerLikeWallet delegate)
            implements PlayerLikeWallet {

        /**
         * Both availability overloads ask the delegate about the captured holder, never the
         * argument.
         */
        @Override
        public boolean isAvailable() {
            return delegate.isAvailable(holder);
        }

        @Override
        public boolean isAvailable(LivingEntity ignored) {
            return delegate.isAvailable(holder);
        }

        @Override
        public long balance(LivingEntity ignored) {
            return delegate.balance(holder);
        }

        @Override
        public boolean withdraw(LivingEntity ignored, int amount) {
            // The amount goes to the delegate unchanged; unlike StarEngineWallet there is no
            // shortcut for zero or negative amounts here.
            return delegate.withdraw(holder, amount);
        }

        @Override
        public boolean deposit(LivingEntity ignored, int amount) {
            return delegate.deposit(holder, amount);
        }
    }

    /** StarEngine bridge for {@link Player} via {@link StarEngineEconomy}. */
    private static final class StarEngineWallet implements PlayerLikeWallet {

        @Override
        public boolean isAvailable() {
            return StarEngineEconomy.isAvailable();
        }

        @Override
        public long balance(LivingEntity holder) {
            // Non-players and an unavailable economy both report 0, the same result as an empty
            // balance.
            return holder instanceof Player player && isAvailable()
                    ? StarEngineEconomy.getBalance(player)
                    : 0L;
        }

        @Override
        public boolean withdraw(LivingEntity holder, int amount) {
            // Non-positive amounts succeed without touching the economy, so withdraw(player, 0) or
            // withdraw(player, -5) returns true even when the economy is unavailable.
            if (amount <= 0) {
                return true;
            }
            // Short-circuiting means the economy is only queried when it is available, and
            // withdraw is only called once hasBalance confirms the funds.
            return holder instanceof Player player
                    && isAvailable()
                    && StarEngineEconomy.hasBalance(player, amount)
                    && StarEngineEconomy.withdraw(player, amount);
        }

        @Override
        public boolean deposit(LivingEntity holder, int amount) {
            if (amount <= 0) {
                return true;
            }
            // Unlike withdraw there is no balance check; success depends only on availability and
            // the economy's deposit result.
            return holder instanceof Player player
                    && isAvailable()
                    && StarEngineEconomy.deposit(player, amount);
        }
    }
}
