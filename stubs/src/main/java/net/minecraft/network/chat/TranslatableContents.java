// Stand-in for Minecraft's TranslatableContents (not served here): a key looked up in Language, with %s arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Objects;
import net.minecraft.locale.Language;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;
    private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public String getKey() { return key; }
    public String getFallback() { return fallback; }
    public Object[] getArgs() { return args; }

    @Override
    public String resolve() {
        Language lang = Language.getInstance();
        String pattern = fallback != null ? lang.getOrDefault(key, fallback) : lang.getOrDefault(key);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            char d = pattern.charAt(i + 1);
            if (d == '%') {
                out.append('%');
                i++;
            } else if (d == 's') {
                out.append(arg(next++));
                i++;
            } else {
                int j = i + 1;
                while (j < pattern.length() && Character.isDigit(pattern.charAt(j))) j++;
                if (j > i + 1 && j + 2 < pattern.length() + 1 && pattern.startsWith("$s", j)) {
                    out.append(arg(Integer.parseInt(pattern.substring(i + 1, j)) - 1));
                    i = j + 1;
                } else {
                    // Any other % sequence is kept as text; Minecraft rejects it and shows the raw
                    // pattern.
                    out.append(c);
                }
            }
        }
        return out.toString();
    }

    private String arg(int index) {
        // An out-of-range index gives empty text here; Minecraft's throws internally and shows the
        // untranslated pattern instead.
        if (index < 0 || index >= args.length) return "";
        Object a = args[index];
        return a instanceof Component c ? c.getString() : String.valueOf(a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }

    @Override
    public String toString() { return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}"; }
}
