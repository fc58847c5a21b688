package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.component.ModAttachments;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Per-holder chip-shop state: the current rolled shelf of offers, the last-pick category,
 * the cumulative purchase count (drives escalating price), and a refresh counter.
 *
 * <p>Persisted via NeoForge data attachment on the holder.
 */
public record ChipShopState(List<String> offers,
                            Optional<String> lastPickCategory,
                            int purchasedCount,
                            int refreshesLeft,
                            long regenAnchor,
                            long cooldownUntil,
                            // game time of the last blank insert (0 == never)
                            long lastBlankInsertAt,
                            // Fingerprint of the dice this shelf was rolled with (dice id + star
                            // level). "" == never rolled.
                            String rolledDiceKey) {

    /** Default state — no offers and the default refresh count. */
    public static final ChipShopState EMPTY = new ChipShopState(
            List.of(),
            Optional.empty(),
            0,
            ChipShopCatalog.REFRESH_INITIAL,
            0L,
            0L,
            0L,
            "");

    /**
     * Every field is optional, with defaults matching EMPTY, so data missing a field decodes to
     * EMPTY's value for it; an absent last_pick stays Optional.empty().
     */
    public static final Codec<ChipShopState> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    Codec.STRING.listOf().optionalFieldOf("offers", List.of()).forGetter(ChipShopState::offers),
                    Codec.STRING.optionalFieldOf("last_pick").forGetter(ChipShopState::lastPickCategory),
                    Codec.INT.optionalFieldOf("purchased", 0).forGetter(ChipShopState::purchasedCount),
                    Codec.INT.optionalFieldOf("refreshes", ChipShopCatalog.REFRESH_INITIAL)
                            .forGetter(ChipShopState::refreshesLeft),
                    Codec.LONG.optionalFieldOf("regen_anchor", 0L).forGetter(ChipShopState::regenAnchor),
                    Codec.LONG.optionalFieldOf("cooldown_until", 0L).forGetter(ChipShopState::cooldownUntil),
                    Codec.LONG.optionalFieldOf("last_blank_insert", 0L).forGetter(ChipShopState::lastBlankInsertAt),
                    Codec.STRING.optionalFieldOf("rolled_dice", "").forGetter(ChipShopState::rolledDiceKey)
            ).apply(instance, ChipShopState::new));

    /** Reads this holder's chip-shop state. */
    public static ChipShopState get(LivingEntity holder) {
        return holder.getData(ModAttachments.CHIP_SHOP_STATE.get());
    }

    /** Stores {@code state} on {@code holder}. */
    public static void store(LivingEntity holder, ChipShopState state) {
        holder.setData(ModAttachments.CHIP_SHOP_STATE.get(), state);
    }

    /** Returns the catalog entries in the current shelf slots, in the order they were rolled. */
    public List<ChipShopCatalog.Entry> entries() {
        // Ids unknown to the catalog are dropped silently, so the result can be shorter than
        // offers; needsReroll relies on that mismatch.
        List<ChipShopCatalog.Entry> result = new ArrayList<>(offers.size());
        for (String id : offers) {
            ChipShopCatalog.byId(id).ifPresent(result::add);
        }
        return result;
    }

    public Optional<ChipShopCatalog.Category> lastCategory() {
        // An unknown category key yields empty, the same as having no last pick.
        return lastPickCategory.flatMap(ChipShopCatalog.Category::byKey);
    }

    /** Escalating price for the <strong>next</strong> purchase. */
    public int price() {
        // purchasedCount starts at 0, so the first purchase uses priceOf(0).
        return ChipShopCatalog.priceOf(purchasedCount);
    }

    /** {@link ItemStack} for the given offer index, or {@link ItemStack#EMPTY} if out of range. */
    public ItemStack offerStack(int index) {
        List<ChipShopCatalog.Entry> entries = entries();
        if (index < 0 || index >= entries.size()) return ItemStack.EMPTY;
        return entries.get(index).stack();
    }

    public int offerTier(int index) {
        List<ChipShopCatalog.Entry> entries = entries();
        if (index < 0 || index >= entries.size()) return 0;
        return entries.get(index).tier();
    }

    /** True iff this state has any rolled offers. */
    public boolean initialized() {
        return !offers.isEmpty();
    }

    /**
     * True iff the shelf needs a fresh roll for {@code holder}: no offer resolves, some offer id no
     * longer resolves in the catalog, or the holder now owns at least one of its chips.
     */
    public boolean needsReroll(LivingEntity holder) {
        List<ChipShopCatalog.Entry> entries = entries();
        if (entries.isEmpty()) return true;
        // A size mismatch means at least one stored id no longer resolves.
        if (entries.size() != offers.size()) return true;
        for (ChipShopCatalog.Entry entry : entries) {
            // Ownership is re-checked on every call, so buying or picking up an offered chip
            // forces a reroll.
            if (ChipShopRoller.isOwned(holder, entry)) return true;
        }
        return false;
    }

    /**
     * Replaces only the offers and the dice fingerprint; purchase count, last pick, refreshes and
     * cooldown carry over.
     */
    public ChipShopState withOffers(List<ChipShopCatalog.Entry> picked, String diceKey) {
        List<String> ids = new ArrayList<>(picked.size());
        for (ChipShopCatalog.Entry entry : picked) ids.add(entry.id());
        return new ChipShopState(List.copyOf(ids), lastPickCategory, purchasedCount,
                refreshesLeft, regenAnchor, cooldownUntil, lastBlankInsertAt, diceKey);
    }

    /**
     * A null category keeps the previous last pick while still counting the purchase.
     */
    public ChipShopState withPurchased(ChipShopCatalog.Category category) {
        return new ChipShopState(offers,
                category == null ? lastPickCategory : Optional.of(category.key()),
                purchasedCount + 1,
                refreshesLeft,
                regenAnchor,
                cooldownUntil,
                lastBlankInsertAt,
                rolledDiceKey);
    }

    /**
     * Refreshes are clamped to 0..5, e.g. 7 becomes 5 and -1 becomes 0. The capacity is 5, while
     * EMPTY starts at 3.
     */
    public ChipShopState withRefreshes(int refreshesLeft, long regenAnchor) {
        return new ChipShopState(offers, lastPickCategory, purchasedCount,
                Math.max(0, Math.min(ChipShopCatalog.REFRESH_MAX, refreshesLeft)),
                regenAnchor, cooldownUntil, lastBlankInsertAt, rolledDiceKey);
    }

    /**
     * Grant one extra refresh without resetting the regen anchor. Clamped to the capacity.
     */
    public ChipShopState withRefreshGranted() {
        // At 5 this returns the same count, which grantRefresh uses to detect a full capacity.
        return new ChipShopState(offers, lastPickCategory, purchasedCount,
                Math.max(0, Math.min(ChipShopCatalog.REFRESH_MAX, refreshesLeft + 1)),
                regenAnchor, cooldownUntil, lastBlankInsertAt, rolledDiceKey);
    }

    public ChipShopState withCooldown(long cooldownUntil) {
        return new ChipShopState(offers, lastPickCategory, purchasedCount, refreshesLeft,
                regenAnchor, cooldownUntil, lastBlankInsertAt, rolledDiceKey);
    }

    public boolean inCooldown(long gameTime) {
        // The comparison is strict, so the cooldown has ended once gameTime equals cooldownUntil.
        return this.cooldownUntil > gameTime;
    }

    /**
     * Blank insert: sets the refresh count (clamped) and stamps {@code cooldownUntil} and
     * {@code lastBlankInsertAt}.
     */
    public ChipShopState withBlankInsert(long gameTime, int newRefreshes, long cooldownUntil) {
        // gameTime becomes lastBlankInsertAt; the refresh count uses the same 0..5 clamp as
        // withRefreshes.
        return new ChipShopState(offers, lastPickCategory, purchasedCount,
                Math.max(0, Math.min(ChipShopCatalog.REFRESH_MAX, newRefreshes)),
                regenAnchor, cooldownUntil, gameTime, rolledDiceKey);
    }

    /** {@code '+'}-joined ids of the current offers, or {@code '-'} if none. Diagnostics helper. */
    public String offersKey() {
        return offers.isEmpty() ? "-" : String.join("+", offers);
    }
}
