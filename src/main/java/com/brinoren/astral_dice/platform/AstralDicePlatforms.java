package com.brinoren.astral_dice.platform;

/**
 * Holder for the active {@link AstralDicePlatform}. The loader-specific
 * implementation is installed through {@link #install(AstralDicePlatform)}.
 */
public final class AstralDicePlatforms {

    public static final String UNINSTALLED = "uninstalled";

    private static volatile AstralDicePlatform platform;

    private AstralDicePlatforms() {}

    /** Install the loader-specific platform. The last call wins. */
    public static void install(AstralDicePlatform platform) {
        // The field is assigned before the hook runs, so get() already returns this instance
        // inside platform.install().
        AstralDicePlatforms.platform = java.util.Objects.requireNonNull(platform, "AstralDicePlatform must not be null");
        platform.install();
    }

    /** Returns the active platform, or {@code null} when not installed. */
    public static AstralDicePlatform get() {
        return platform;
    }

    /** Loader id, or {@link #UNINSTALLED}. */
    public static String id() {
        // The volatile field is read once, so the null check and the id() call see the same
        // instance.
        AstralDicePlatform current = platform;
        return current == null ? UNINSTALLED : current.id();
    }
}
