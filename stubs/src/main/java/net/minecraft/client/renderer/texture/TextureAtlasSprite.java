// Stand-in for Minecraft's TextureAtlasSprite (not served here): a named sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureAtlasSprite {
    private final Identifier name;

    public TextureAtlasSprite(Identifier name) {
        this.name = name;
    }

    public Identifier contents() {
        return name;
    }

    @Override
    public String toString() {
        return "Sprite[" + name + "]";
    }
}
