/*
 * Keeps the client's view of the chip shop in static fields: three offer stacks, cost, refresh
 * counts, selected slot, a tick counter, per-slot quality frame codes and a denied-purchase blink.
 * The setters clamp or copy their input, so readers get fixed-size arrays with no null slots and
 * no negative counts. tick advances both the counter and the blink, and clear restores every field
 * to its initial value.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.item.AstralRarities;
import com.brinoren.astral_dice.item.Rarity;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public final class ChipShopClientState {

    public static final int OFFER_COUNT = 3;

    /**
     * Always exactly OFFER_COUNT entries, with empty slots as ItemStack.EMPTY, because only
     * emptyOffers and setOffers' filled copy are assigned here; offer and offerCount rely on this
     * and skip null checks.
     */
    private static ItemStack[] offers = emptyOffers();
    private static int cost = 0;
    private static int remainingRefreshes = 0;
    private static int totalRefreshes = 0;
    /**
     * -1 means no slot is selected; select maps any out-of-range index to it.
     */
    private static int selectedIndex = -1;
    private static int ticks = 0;

    public static final int QUALITY_FRAME_NONE = 0;
    public static final int QUALITY_FRAME_FALLBACK = 3;

    /**
     * Entries stay within QUALITY_FRAME_NONE..QUALITY_FRAME_FALLBACK (0..3), because
     * setQualityCodes clamps each one.
     */
    private static int[] qualityCodes = new int[OFFER_COUNT];

    public static final int DENY_BLINK_TICKS = 30;
    public static final int DENY_NONE = -1;

    private static int denyTicks = 0;
    private static int denyReason = DENY_NONE;

    private ChipShopClientState() {
    }

    public static void clear() {
        offers = emptyOffers();
        cost = 0;
        remainingRefreshes = 0;
        totalRefreshes = 0;
        selectedIndex = -1;
        ticks = 0;
        qualityCodes = new int[OFFER_COUNT];
        denyTicks = 0;
        denyReason = DENY_NONE;
    }

    public static void tick() {
        ticks++;
        tickDeny();
    }

    public static void setOffers(ItemStack[] newOffers) {
        ItemStack[] copy = emptyOffers();
        if (newOffers != null) {
            // Entries past the third are dropped, missing trailing slots stay EMPTY and null
            // entries become EMPTY.
            int n = Math.min(newOffers.length, OFFER_COUNT);
            for (int i = 0; i < n; i++) {
                copy[i] = newOffers[i] == null ? ItemStack.EMPTY : newOffers[i];
            }
        }
        offers = copy;
    }

    public static void setCost(int value) {
        cost = Math.max(0, value);
    }

    public static void setRefreshes(int remaining, int total) {
        totalRefreshes = Math.max(0, total);
        int rem = Math.max(0, remaining);
        // A total of 0 leaves remaining uncapped: setRefreshes(5, 3) stores 3 remaining, while
        // setRefreshes(5, 0) keeps 5.
        remainingRefreshes = totalRefreshes > 0 ? Math.min(rem, totalRefreshes) : rem;
    }

    public static void select(int index) {
        selectedIndex = (index >= 0 && index < OFFER_COUNT) ? index : -1;
    }

    public static ItemStack offer(int index) {
        return (index >= 0 && index < OFFER_COUNT) ? offers[index] : ItemStack.EMPTY;
    }

    public static ItemStack[] offers() {
        // Copies only the array, so callers can't replace slots; the ItemStack objects themselves
        // are shared.
        return offers.clone();
    }

    public static int offerCount() {
        int n = 0;
        for (ItemStack stack : offers) {
            if (!stack.isEmpty()) {
                n++;
            }
        }
        return n;
    }

    public static int cost() {
        return cost;
    }

    public static int remainingRefreshes() {
        return remainingRefreshes;
    }

    public static int totalRefreshes() {
        return totalRefreshes;
    }

    public static int selectedIndex() {
        return selectedIndex;
    }

    public static int ticks() {
        return ticks;
    }

    public static int qualityFrameIndexOf(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return QUALITY_FRAME_NONE;
        }
        // An empty or null stack gives frame 0; any other stack is mapped by its rarity tier.
        return qualityFrameIndexOf(AstralRarities.tierOf(stack.getRarity()));
    }

    public static int qualityFrameIndexOf(Rarity tier) {
        // RARE gives frame 1 and EPIC gives 2; every other tier, null included, falls back to 3.
        if (tier == Rarity.RARE) return 1;
        if (tier == Rarity.EPIC) return 2;
        return QUALITY_FRAME_FALLBACK;
    }

    public static void setQualityCodes(int[] codes) {
        int[] copy = new int[OFFER_COUNT];
        if (codes != null) {
            int n = Math.min(codes.length, OFFER_COUNT);
            for (int i = 0; i < n; i++) {
                // Clamps into 0..3, so a code of 7 becomes 3 and -2 becomes 0.
                copy[i] = Math.max(QUALITY_FRAME_NONE, Math.min(QUALITY_FRAME_FALLBACK, codes[i]));
            }
        }
        qualityCodes = copy;
    }

    public static int qualityCode(int index) {
        return (index >= 0 && index < OFFER_COUNT) ? qualityCodes[index] : QUALITY_FRAME_NONE;
    }

    public static void notifyDeny(int reason) {
        denyReason = reason;
        denyTicks = DENY_BLINK_TICKS;
    }

    private static void tickDeny() {
        if (denyTicks > 0) {
            denyTicks--;
        }
    }

    public static int denyTicks() {
        return denyTicks;
    }

    public static int denyReason() {
        return denyReason;
    }

    public static boolean denyBlinkRed() {
        // Same 30-tick, five-tick-run blink as the card shop, driven by tick() instead of a
        // returned count.
        return denyTicks > 0 && (((denyTicks - 1) / 5) % 2 == 1);
    }

    private static ItemStack[] emptyOffers() {
        ItemStack[] arr = new ItemStack[OFFER_COUNT];
        Arrays.fill(arr, ItemStack.EMPTY);
        return arr;
    }

}
