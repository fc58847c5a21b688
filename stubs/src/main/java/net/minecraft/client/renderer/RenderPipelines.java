// Stand-in for Minecraft's RenderPipelines (not served here): the named pipelines and snippets the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    public static final RenderPipeline.Snippet ENTITY_SNIPPET = new RenderPipeline.Snippet(Identifier.withDefaultNamespace("pipeline/entity"));
    public static final RenderPipeline GUI_TEXTURED = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui_textured")).build();
    public static final RenderPipeline GUI = RenderPipeline.builder()
            .withLocation(Identifier.withDefaultNamespace("pipeline/gui")).build();

    private RenderPipelines() {
    }
}
