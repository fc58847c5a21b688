// Stand-in for Minecraft's MouseButtonInfo (not served here): button and modifier bits.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
    public boolean hasShiftDown() {
        return (modifiers & 1) != 0;
    }
}
