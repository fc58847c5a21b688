// Stand-in for Mojang's RenderPipeline (not served here): a described pipeline, nothing reaches a GPU.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.Identifier;

public class RenderPipeline {
    private final Identifier location;
    private final Map<String, Float> defines;
    private final List<String> samplers;
    private final ColorTargetState colorTargetState;
    private final DepthStencilState depthStencilState;
    private final boolean cull;

    private RenderPipeline(Builder b) {
        this.location = b.location;
        this.defines = Map.copyOf(b.defines);
        this.samplers = List.copyOf(b.samplers);
        this.colorTargetState = b.colorTargetState;
        this.depthStencilState = b.depthStencilState;
        this.cull = b.cull;
    }

    /**
     * Only the snippets' locations are read, and the last non-null one wins; Minecraft's builder
     * also copies each snippet's other settings, such as shaders and samplers.
     */
    public static Builder builder(Snippet... snippets) {
        Builder b = new Builder();
        for (Snippet s : snippets) {
            if (s.location() != null) {
                b.location = s.location();
            }
        }
        return b;
    }

    public Identifier getLocation() {
        return location;
    }

    public Map<String, Float> getShaderDefines() {
        return defines;
    }

    public List<String> getSamplers() {
        return samplers;
    }

    public ColorTargetState getColorTargetState() {
        return colorTargetState;
    }

    public DepthStencilState getDepthStencilState() {
        return depthStencilState;
    }

    public boolean isCull() {
        return cull;
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }

    /** A named part of a pipeline that builders start from. */
    public record Snippet(Identifier location) {
    }

    public static class Builder {
        private Identifier location;
        private final Map<String, Float> defines = new HashMap<>();
        private final List<String> samplers = new ArrayList<>();
        private ColorTargetState colorTargetState;
        private DepthStencilState depthStencilState;
        private boolean cull = true;

        public Builder withLocation(Identifier location) {
            this.location = location;
            return this;
        }

        public Builder withShaderDefine(String name, float value) {
            defines.put(name, value);
            return this;
        }

        public Builder withSampler(String sampler) {
            samplers.add(sampler);
            return this;
        }

        public Builder withColorTargetState(ColorTargetState state) {
            this.colorTargetState = state;
            return this;
        }

        public Builder withDepthStencilState(DepthStencilState state) {
            this.depthStencilState = state;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        /**
         * Nothing is checked here, so a pipeline with no location still builds; Minecraft's build
         * throws when a required part such as the location is missing.
         */
        public RenderPipeline build() {
            return new RenderPipeline(this);
        }
    }
}
