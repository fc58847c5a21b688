// Stand-in for Minecraft's ARGB (not served here): packed colour helpers.
package net.minecraft.util;

public final class ARGB {
    private ARGB() {}

    public static int alpha(int c) { return c >>> 24; }
    public static int red(int c) { return c >> 16 & 0xFF; }
    public static int green(int c) { return c >> 8 & 0xFF; }
    public static int blue(int c) { return c & 0xFF; }

    public static int color(int a, int r, int g, int b) { return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | (b & 0xFF); }

    public static int color(int alpha, int rgb) { return (alpha & 0xFF) << 24 | (rgb & 0xFFFFFF); }

    public static int opaque(int c) { return c | 0xFF000000; }

    public static int white(float alpha) { return color(as8BitChannel(alpha), 255, 255, 255); }

    public static int as8BitChannel(float v) { return Mth.floor(v * 255.0F); }

    public static int multiply(int a, int b) {
        return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
    }

    public static int multiplyAlpha(int c, float factor) {
        return color(Mth.clamp((int) (alpha(c) * factor), 0, 255), c);
    }
}
