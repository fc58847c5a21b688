// Stand-in for Minecraft's KeyMapping (not served here): a named key with click counting; the host presses it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    public static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int defaultKey;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.type = type;
        this.defaultKey = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public int getDefaultKey() {
        return defaultKey;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** Host entry: one press and release, counted as a click. */
    public void click() {
        clickCount++;
    }

    public boolean matches(KeyEvent event) {
        // Matches the default key only, as this stub has no rebinding; Minecraft compares the
        // currently bound key, by scancode for scancode-type keys.
        return type != InputConstants.Type.MOUSE && event.key() == defaultKey;
    }

    public boolean matchesMouse(MouseButtonEvent event) {
        return type == InputConstants.Type.MOUSE && event.button() == defaultKey;
    }

    public record Category(Identifier id) {
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
        public static final Category GAMEPLAY = new Category(Identifier.withDefaultNamespace("gameplay"));
        public static final Category INVENTORY = new Category(Identifier.withDefaultNamespace("inventory"));

        public static Category register(Identifier id) {
            return new Category(id);
        }
    }
}
