// Stand-in for Minecraft's RenderTypes (not served here): the entity render types the mod names.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {
    }

    /**
     * These types carry a null setup, unlike the game's, which hold full render state.
     */
    private static RenderType of(String name, Identifier texture) {
        return new RenderType(name, texture, null);
    }

    public static RenderType entityCutout(Identifier texture) {
        return of("entity_cutout", texture);
    }

    public static RenderType entityCutoutNoCull(Identifier texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return of("entity_translucent", texture);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return of("entity_translucent_emissive", texture);
    }
}
