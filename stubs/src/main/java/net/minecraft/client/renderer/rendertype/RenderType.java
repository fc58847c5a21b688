// Stand-in for Minecraft's RenderType (not served here): a named render type, compared by name and texture.
package net.minecraft.client.renderer.rendertype;

import java.util.Objects;
import net.minecraft.resources.Identifier;

public class RenderType {
    private final String name;
    private final Identifier texture;
    private final RenderSetup setup;

    protected RenderType(String name, Identifier texture, RenderSetup setup) {
        this.name = name;
        this.texture = texture;
        this.setup = setup;
    }

    public static RenderType create(String name, RenderSetup setup) {
        return new RenderType(name, setup.textures.get("Sampler0"), setup);
    }

    public String name() {
        return name;
    }

    public Identifier texture() {
        return texture;
    }

    public RenderSetup setup() {
        return setup;
    }

    /**
     * Equal here when name and Sampler0 texture match; Minecraft's render types keep Object's
     * identity equality.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType r && r.name.equals(name) && Objects.equals(r.texture, texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return "RenderType[" + name + (texture == null ? "" : ":" + texture) + "]";
    }
}
