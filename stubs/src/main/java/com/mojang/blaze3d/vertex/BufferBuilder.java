// Stand-in for Mojang's BufferBuilder (not served here): keeps the vertices written to it, nothing is uploaded.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One entry per vertex: x, y, z, r, g, b, a, u, v. */
    public final List<float[]> vertices = new ArrayList<>();

    private float[] current() {
        return vertices.get(vertices.size() - 1);
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        vertices.add(new float[] {x, y, z, 255, 255, 255, 255, 0, 0});
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        float[] v = current();
        v[3] = red;
        v[4] = green;
        v[5] = blue;
        v[6] = alpha;
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        current()[7] = u;
        current()[8] = v;
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this;
    }
}
