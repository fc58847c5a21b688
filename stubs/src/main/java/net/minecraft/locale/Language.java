// Stand-in for Minecraft's Language (not served here): en_us strings read from assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> entries;

    protected Language(Map<String, String> entries) {
        this.entries = entries;
    }

    public static Language getInstance() {
        Language lang = instance;
        if (lang == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(loadDefault());
                lang = instance;
            }
        }
        return lang;
    }

    public static void inject(Language language) { instance = language; }

    private static Map<String, String> loadDefault() {
        Map<String, String> map = new HashMap<>();
        // This stub also reads the astral_dice namespace and every matching file on the class
        // path, whereas Minecraft's default reads only its own en_us file.
        String[] namespaces = {"minecraft", "astral_dice"};
        ClassLoader cl = Language.class.getClassLoader();
        for (String ns : namespaces) {
            try {
                Enumeration<URL> urls = cl.getResources("assets/" + ns + "/lang/en_us.json");
                while (urls.hasMoreElements()) {
                    try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                            map.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
            } catch (Exception e) {
                // a broken language file leaves its keys untranslated
            }
        }
        return map;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }

    public String getOrDefault(String key, String fallback) { return entries.getOrDefault(key, fallback); }

    public boolean has(String key) { return entries.containsKey(key); }
}
