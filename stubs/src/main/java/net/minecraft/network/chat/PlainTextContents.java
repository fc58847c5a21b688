// Stand-in for Minecraft's PlainTextContents (not served here): literal text.
package net.minecraft.network.chat;

public record PlainTextContents(String text) implements ComponentContents {
    public static final PlainTextContents EMPTY = new PlainTextContents("");

    @Override
    public String resolve() { return text; }
}
