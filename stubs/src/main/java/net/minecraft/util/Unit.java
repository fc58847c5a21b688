// Stand-in for Minecraft's Unit (not served here).
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
