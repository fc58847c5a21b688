// Stand-in for NeoForge's ModConfig (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private ModConfig() {}
}
