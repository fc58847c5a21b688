// Stand-in for Minecraft's SubmitNodeCollector (not served here): where renderers submit what to draw.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

public interface SubmitNodeCollector {
    void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer);

    <S> void submitModel(Model<? super S> model, S state, PoseStack poseStack, RenderType renderType,
                         int lightCoords, int overlayCoords, int color);

    void submitItem(PoseStack poseStack, ItemStackRenderState item, int lightCoords, int overlayCoords, int outlineColor);

    void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
                    Font.DisplayMode displayMode, int lightCoords, int color, int backgroundColor, int outlineColor);

    @FunctionalInterface
    interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }
}
