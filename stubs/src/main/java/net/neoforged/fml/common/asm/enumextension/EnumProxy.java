// Stand-in for NeoForge's EnumProxy (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml.common.asm.enumextension;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * The constructor arguments of an enum value a mod adds through META-INF/enumextensions.json.
 * NeoForge adds the value at load time; here it is added on first {@link #getValue()} through the
 * stand-in enum's {@code public static E extend(String name, Object... params)} hook, under the
 * name the json gives for the field holding this proxy.
 */
public class EnumProxy<E> {
    private final Class<E> enumClass;
    private final List<Object> parameters;
    private volatile E value;

    public EnumProxy(Class<E> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    public E getValue() {
        if (value == null) {
            synchronized (this) {
                if (value == null) value = create();
            }
        }
        return value;
    }

    private E create() {
        try {
            Object made = enumClass.getMethod("extend", String.class, Object[].class)
                    .invoke(null, name(), parameters.toArray());
            return enumClass.cast(made);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot extend " + enumClass.getName(), e);
        }
    }

    private String name() throws ReflectiveOperationException {
        String internal = enumClass.getName().replace('.', '/');
        try {
            Enumeration<URL> files = EnumProxy.class.getClassLoader().getResources("META-INF/enumextensions.json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement el : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("entries")) {
                        JsonObject entry = el.getAsJsonObject();
                        if (!internal.equals(entry.get("enum").getAsString()) || !entry.get("parameters").isJsonObject()) continue;
                        JsonObject p = entry.getAsJsonObject("parameters");
                        Field f = Class.forName(p.get("class").getAsString().replace('/', '.'))
                                .getDeclaredField(p.get("field").getAsString());
                        f.setAccessible(true);
                        if (f.get(null) == this) return entry.get("name").getAsString();
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (Object o : parameters) {
            if (o instanceof String s) return s.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "_");
        }
        throw new IllegalStateException("No enumextensions.json entry for " + this);
    }
}
