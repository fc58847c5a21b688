package com.brinoren.astral_dice.network;

/**
 * Interop version of the payload set. Client and server must report the same string, otherwise
 * every required payload of {@link ModPayloads} fails negotiation.
 */
public final class VersionGate {
    /** Raise whenever a payload is added, removed or changes its wire format. */
    private static final String INTEROP_VERSION = "1";

    private VersionGate() {
    }

    public static String interopVersion() {
        return INTEROP_VERSION;
    }

    /** Only an exact match is accepted; a null or other version is refused. */
    public static boolean accepts(String remoteVersion) {
        return INTEROP_VERSION.equals(remoteVersion);
    }
}
