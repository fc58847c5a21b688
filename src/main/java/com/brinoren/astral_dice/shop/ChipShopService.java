package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.compat.playerlike.PlayerLikeWallet;
import com.brinoren.astral_dice.compat.playerlike.PlayerLikeWallets;
import com.brinoren.astral_dice.target.PlayerLikeTargets;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server-side chip-shop operations: quoting, purchases, refresh and discount grants.
 *
 * <p>A purchase <b>charges the wallet before delivering the item</b>, and refunds it if delivery
 * fails.
 */
public final class ChipShopService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChipShopService.class);

    /** Outcome of a purchase attempt. */
    public enum Result {
        /** Bought and delivered. */
        OK,
        /** No holder, or called on the client side. */
        INVALID,
        /** The offer index is outside the current shelf. */
        NO_OFFER,
        /** No Playerlike wallet adapter exists for this holder. */
        NO_WALLET,
        /** An adapter exists but reports itself unavailable. */
        WALLET_UNAVAILABLE,
        /** Adapter exists and is available, but the withdrawal of the price failed. */
        NO_COINS,
        /** Charged, but delivery failed — a refund was attempted. */
        DELIVERY_FAILED
    }

    /** A read-only snapshot for display: the current price, the wallet balance, and affordability. */
    public record Quote(int basePrice, int discount, int price, long balance, boolean affordable) {
    }

    private ChipShopService() {
    }

    /**
     * Read-only quote of {@code holder}'s next purchase. Reports the escalating base price, the
     * remaining discount, the resulting charge, the wallet balance, and whether that balance affords
     * it. No state is mutated.
     */
    public static Quote quote(LivingEntity holder) {
        ChipShopState state = ChipShopState.get(holder);
        int base = state.price();
        // The price has the active discount applied, while basePrice shows the undiscounted
        // escalating value.
        int price = ChipShopDiscounts.effectivePrice(holder, base);
        PlayerLikeWallet wallet = PlayerLikeWallets.resolve(holder);
        // A missing wallet reports a zero balance and is never affordable.
        long balance = (wallet == null) ? 0L : wallet.balance(holder);
        // Only an AVAILABLE wallet can be "affordable".
        return new Quote(base, ChipShopDiscounts.remaining(holder), price, balance,
                wallet != null && wallet.isAvailable(holder) && balance >= price);
    }

    /**
     * Buy offer slot {@code offerIndex} for {@code holder}: charge the escalating price (net of any
     * active discount) from the wallet, then deliver the item. On a charge failure nothing is
     * granted; on a delivery failure the charge is refunded. Advances the purchase counter only on
     * success. Returns {@link Result#OK} only once both charge and delivery succeeded.
     */
    public static Result purchase(LivingEntity holder, int offerIndex) {
        // State changes only on the server; a client call changes nothing.
        if (holder == null || holder.level().isClientSide()) return Result.INVALID;
        ChipShopState state = ChipShopState.get(holder);
        List<ChipShopCatalog.Entry> entries = state.entries();
        // The index refers to the resolved entries, so offer ids that no longer resolve shift
        // later slots down.
        if (offerIndex < 0 || offerIndex >= entries.size()) return Result.NO_OFFER;
        ChipShopCatalog.Entry entry = entries.get(offerIndex);

        PlayerLikeWallet wallet = PlayerLikeWallets.resolve(holder);
        if (wallet == null) return Result.NO_WALLET;
        // Availability is checked here, at spend-time, against the wallet adapter.
        if (!wallet.isAvailable(holder)) return Result.WALLET_UNAVAILABLE;

        // Discount applies to the charge only; the escalating base price (and so the NEXT slot's
        // price) still advances from the undiscounted base below.
        int price = ChipShopDiscounts.effectivePrice(holder, state.price());
        // Nothing has been changed before this withdrawal, so a NO_COINS result leaves wallet and
        // state untouched.
        if (!wallet.withdraw(holder, price)) return Result.NO_COINS;

        // Delivery works on a copy because add() shrinks the stack it is given.
        ItemStack bought = entry.stack().copy();
        boolean delivered = deliver(holder, bought);
        if (!delivered) {
            // Whether or not the refund succeeds, the result is DELIVERY_FAILED and shop state
            // stays unchanged; the refund outcome is only logged.
            boolean refunded = wallet.deposit(holder, price);
            LOGGER.warn("AP_CHIP_SHOP_SERVICE: delivery_failed holder={}:index={}:price={}:refunded={}",
                    holder.getName().getString(), offerIndex, price, refunded);
            return Result.DELIVERY_FAILED;
        }

        // Stored only after delivery succeeds. The count increment raises the next price, and the
        // bought chip stays in offers; once it is held in the inventory or chip slot, needsReroll
        // reports true.
        ChipShopState.store(holder, state.withPurchased(entry.category()));
        LOGGER.info("AP_CHIP_SHOP_SERVICE: holder={}:index={}:price={}:delivered=true",
                holder.getName().getString(), offerIndex, price);
        return Result.OK;
    }

    /**
     * Makes sure {@code holder}'s chip shelf has offers, via the opener. Returns {@code false} on a
     * missing or client-side holder.
     */
    public static boolean prepareOffers(LivingEntity holder) {
        if (holder == null || holder.level().isClientSide()) return false;
        ChipShopOpener.ensureOffers(holder);
        return true;
    }

    /**
     * Grant one extra refresh. Clamps to the capacity; returns {@code false} when already full so
     * the grant is a no-op.
     */
    public static boolean grantRefresh(LivingEntity holder) {
        if (holder == null || holder.level().isClientSide()) return false;
        ChipShopState state = ChipShopState.get(holder);
        ChipShopState next = state.withRefreshGranted();
        // An unchanged count means the cap of 5 was already reached.
        if (next.refreshesLeft() == state.refreshesLeft()) return false;
        ChipShopState.store(holder, next);
        return true;
    }

    /**
     * Grant a temporary purchase discount of {@code amount} lasting {@code durationTicks}.
     * No-op on a missing or client-side holder.
     */
    public static void grantDiscount(LivingEntity holder, int amount, long durationTicks) {
        if (holder == null || holder.level().isClientSide()) return;
        ChipShopDiscounts.grant(holder, amount, durationTicks);
    }

    /**
     * Put a purchased stack into the holder's possession. A player gets it in the main inventory,
     * or dropped if full; other holders go through the target bridge, then a spawn at their location.
     */
    private static boolean deliver(LivingEntity holder, ItemStack stack) {
        // An empty stack counts as delivered, so it never triggers a refund.
        if (stack.isEmpty()) return true;
        if (holder instanceof Player player) {
            // add() fills the inventory and shrinks the stack in place on success.
            if (player.getInventory().add(stack)) return true;
            // Inventory full: drop the remainder at the player's feet rather than lose it.
            return player.drop(stack, false) != null;
        }
        // Non-player target: route through the bridge; last resort fall back to a raw spawnAtLocation.
        if (PlayerLikeTargets.giveItem(holder, stack)) return true;
        // Outside a ServerLevel nothing can be spawned, so delivery fails and purchase refunds.
        return holder.level() instanceof ServerLevel level && holder.spawnAtLocation(level, stack) != null;
    }
}
