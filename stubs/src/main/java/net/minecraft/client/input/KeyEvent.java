// Stand-in for Minecraft's KeyEvent (not served here): a key press as a value.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
    public boolean isEscape() {
        return key == 256;
    }

    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
