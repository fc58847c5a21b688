// Stand-in for Minecraft's CharacterEvent (not served here): a typed character as a value.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
