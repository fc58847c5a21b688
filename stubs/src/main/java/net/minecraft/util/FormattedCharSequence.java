// Stand-in for Minecraft's FormattedCharSequence (not served here): styled text for drawing; toString() is the plain text.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    FormattedCharSequence EMPTY = forward("", Style.EMPTY);

    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence() {
            @Override
            public boolean accept(FormattedCharSink sink) {
                for (int i = 0; i < text.length(); i++) {
                    if (!sink.accept(i, style, text.charAt(i))) return false;
                }
                return true;
            }

            @Override
            public String toString() { return text; }
        };
    }
}
