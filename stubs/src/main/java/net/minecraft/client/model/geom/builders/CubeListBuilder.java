// Stand-in for Minecraft's CubeListBuilder (not served here): collects boxes with their texture offsets.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.List;

public class CubeListBuilder {
    public record Box(int texU, int texV, float x, float y, float z, float width, float height, float depth) {
    }

    private final List<Box> boxes = new ArrayList<>();
    private int texU;
    private int texV;

    public static CubeListBuilder create() {
        return new CubeListBuilder();
    }

    public CubeListBuilder texOffs(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float width, float height, float depth) {
        boxes.add(new Box(texU, texV, x, y, z, width, height, depth));
        return this;
    }

    public List<Box> getBoxes() {
        return List.copyOf(boxes);
    }
}
