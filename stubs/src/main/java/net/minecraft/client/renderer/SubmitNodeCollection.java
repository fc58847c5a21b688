// Stand-in for Minecraft's SubmitNodeCollection (not served here): records submissions; custom geometry can be replayed into a BufferBuilder.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

public class SubmitNodeCollection implements SubmitNodeCollector {
    public record CustomGeometry(PoseStack.Pose pose, RenderType renderType, CustomGeometryRenderer renderer) {
    }

    public record ModelSubmit(Model<?> model, Object state, RenderType renderType, int lightCoords, int color) {
    }

    public record ItemSubmit(ItemStackRenderState item, int lightCoords) {
    }

    public record TextSubmit(PoseStack.Pose pose, float x, float y, String text, int color) {
    }

    public final List<CustomGeometry> customGeometry = new ArrayList<>();
    public final List<ModelSubmit> models = new ArrayList<>();
    public final List<ItemSubmit> items = new ArrayList<>();
    public final List<TextSubmit> texts = new ArrayList<>();

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        customGeometry.add(new CustomGeometry(poseStack.last().copy(), renderType, renderer));
    }

    @Override
    public <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                                int lightCoords, int overlayCoords, int color) {
        // The overlay coordinates are dropped here, unlike Minecraft, so a recorded model never
        // shows the hurt or white-flash overlay.
        models.add(new ModelSubmit(model, state, renderType, lightCoords, color));
    }

    @Override
    public void submitItem(PoseStack poseStack, ItemStackRenderState item, int lightCoords, int overlayCoords, int outlineColor) {
        items.add(new ItemSubmit(item, lightCoords));
    }

    @Override
    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                           Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor) {
        // Drop shadow, display mode, light, background and outline colour are not kept here,
        // unlike Minecraft's collection.
        texts.add(new TextSubmit(poseStack.last().copy(), x, y, text.toString(), color));
    }

    /** Runs every recorded custom-geometry renderer into one buffer and returns it. */
    public BufferBuilder drawCustomGeometry() {
        BufferBuilder buffer = new BufferBuilder();
        for (CustomGeometry g : customGeometry) {
            g.renderer().render(g.pose(), buffer);
        }
        return buffer;
    }
}
