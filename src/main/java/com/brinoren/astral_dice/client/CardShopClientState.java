/*
 * Holds the client's card-shop state in static volatile fields: the transfer-candidate list
 * received from the network and a denied-purchase blink countdown. notifyDeny arms the countdown,
 * each tickDeny call lowers it by one, and denyBlinkRed turns the ticks left into an on/off phase;
 * clear resets all three fields.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.network.CardShopTransferListPayload;

import java.util.List;

public final class CardShopClientState {

    /** How many ticks the denied-purchase blink lasts. */
    public static final int DENY_BLINK_TICKS = 30;

    private static volatile List<CardShopTransferListPayload.Entry> transferCandidates = List.of();

    private static volatile int denyTicks = 0;
    private static volatile int denyReason = 0;

    private CardShopClientState() {}

    public static void notifyDeny(int reason) {
        denyReason = reason;
        denyTicks = DENY_BLINK_TICKS;
    }

    public static int tickDeny() {
        if (denyTicks > 0) {
            denyTicks--;
        }
        return denyTicks;
    }

    public static boolean denyBlinkRed() {
        // Alternates in runs of five ticks. With 30 left, (29/5)%2 = 1, so red; with 25 left, 24/5
        // = 4 is even, so not red. Red covers 26–30, 16–20 and 6–10.
        return denyTicks > 0 && (((denyTicks - 1) / 5) % 2 == 1);
    }

    public static int denyTicks() {
        return denyTicks;
    }

    public static int denyReason() {
        return denyReason;
    }

    public static void setTransferCandidates(List<CardShopTransferListPayload.Entry> entries) {
        // Stores an immutable copy, so later edits to the caller's list don't show here;
        // List.copyOf throws on a null list or null entries.
        transferCandidates = List.copyOf(entries);
    }

    public static List<CardShopTransferListPayload.Entry> transferCandidates() {
        return transferCandidates;
    }

    public static void clear() {
        transferCandidates = List.of();
        denyTicks = 0;
        denyReason = 0;
    }
}
