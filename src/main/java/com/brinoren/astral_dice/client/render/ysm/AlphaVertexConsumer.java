package com.brinoren.astral_dice.client.render.ysm;

import com.mojang.blaze3d.vertex.VertexConsumer;

/**
 * Passes vertices through to a delegate with every vertex alpha scaled by a fixed factor, so
 * foreign geometry can be drawn translucent.
 */
public class AlphaVertexConsumer implements VertexConsumer {
    private final VertexConsumer delegate;
    private final float alpha;

    public AlphaVertexConsumer(VertexConsumer delegate, float alpha) {
        this.delegate = delegate;
        // Clamped so a stray value never brightens or inverts alpha.
        this.alpha = Math.max(0.0F, Math.min(1.0F, alpha));
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        delegate.addVertex(x, y, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        delegate.setColor(red, green, blue, Math.round(alpha * this.alpha));
        return this;
    }

    @Override
    public VertexConsumer setColor(int argb) {
        int a = Math.round((argb >>> 24) * alpha);
        delegate.setColor((a << 24) | (argb & 0xFFFFFF));
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        delegate.setUv(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        delegate.setUv1(u, v);
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        delegate.setUv2(u, v);
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        delegate.setNormal(x, y, z);
        return this;
    }
}
