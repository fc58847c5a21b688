// Stand-in for StarEngine's StarCoinWalletState (not served here): written from this mod's calls only.
package com.brinoren.starengine.economy;

/** Client-side copy of the local player's star-coin balance, set from the balance sync. */
public final class StarCoinWalletState {
    private static volatile long balance;

    private StarCoinWalletState() {}

    public static long balance() {
        return balance;
    }

    public static void setBalance(long value) {
        balance = value;
    }
}
