// Stand-in for Minecraft's Font (not served here): fixed 6 px per character, 9 px lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public enum DisplayMode {
        NORMAL
    }

    public int width(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(Component text) {
        return text == null ? 0 : width(text.getString());
    }

    public int width(FormattedCharSequence text) {
        return text == null ? 0 : width(text.toString());
    }

    /** Word-wraps the text to lines no wider than maxWidth (a single long word stays whole). */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String line : wrap(text.getString(), maxWidth)) {
            // The input's formatting is dropped, since every line gets the empty style;
            // Minecraft's Font keeps the component's styles across the split.
            lines.add(FormattedCharSequence.forward(line, Style.EMPTY));
        }
        return lines;
    }

    public List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && width(candidate) > maxWidth) {
                    lines.add(line.toString());
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(candidate);
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
