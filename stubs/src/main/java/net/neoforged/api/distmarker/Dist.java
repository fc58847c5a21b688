// Stand-in for NeoForge's Dist (not served here): plain working replacement, members the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
