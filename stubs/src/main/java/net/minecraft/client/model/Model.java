// Stand-in for Minecraft's Model (not served here): a baked part tree and its render-type factory.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public abstract class Model<S> {
    protected final ModelPart root;
    protected final Function<Identifier, RenderType> renderType;

    public Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
    }

    public final ModelPart root() {
        return root;
    }

    public final RenderType renderType(Identifier texture) {
        return renderType.apply(texture);
    }

    public void setupAnim(S state) {
        root.resetPose();
    }
}
