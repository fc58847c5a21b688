// Stand-in for Minecraft's RenderSetup (not served here): a described setup, nothing reaches a GPU.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;

public final class RenderSetup {
    public final RenderPipeline pipeline;
    public final Map<String, Identifier> textures;
    public final boolean useLightmap;
    public final boolean useOverlay;
    public final int bufferSize;

    private RenderSetup(Builder b) {
        this.pipeline = b.pipeline;
        this.textures = Map.copyOf(b.textures);
        this.useLightmap = b.useLightmap;
        this.useOverlay = b.useOverlay;
        this.bufferSize = b.bufferSize;
    }

    public static Builder builder(RenderPipeline pipeline) {
        return new Builder(pipeline);
    }

    public static final class Builder {
        private final RenderPipeline pipeline;
        private final Map<String, Identifier> textures = new LinkedHashMap<>();
        private boolean useLightmap;
        private boolean useOverlay;
        private int bufferSize = 1536;

        private Builder(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        public Builder withTexture(String sampler, Identifier texture) {
            textures.put(sampler, texture);
            return this;
        }

        public Builder useLightmap() {
            useLightmap = true;
            return this;
        }

        public Builder useOverlay() {
            useOverlay = true;
            return this;
        }

        public Builder bufferSize(int size) {
            bufferSize = size;
            return this;
        }

        public RenderSetup createRenderSetup() {
            return new RenderSetup(this);
        }
    }
}
