// Stand-in for Mojang's InputConstants (not served here): key codes (GLFW values) and input types.
package com.mojang.blaze3d.platform;

/**
 * Only a handful of key codes exist here, where Minecraft's class defines the full GLFW set.
 */
public final class InputConstants {
    public static final int UNKNOWN_KEY = -1;
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int MOUSE_BUTTON_RIGHT = 1;
    public static final int MOUSE_BUTTON_MIDDLE = 2;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_TAB = 258;
    public static final int KEY_B = 66;
    public static final int KEY_C = 67;
    public static final int KEY_G = 71;
    public static final int KEY_I = 73;
    public static final int KEY_K = 75;
    public static final int KEY_R = 82;
    public static final int KEY_V = 86;
    public static final int KEY_X = 88;
    public static final int KEY_Z = 90;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }
}
