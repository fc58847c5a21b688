// Stand-in for Minecraft's EntityRenderDispatcher (not served here): renderers by entity type; extract and submit route to them.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers;

    public EntityRenderDispatcher(EntityRendererProvider.Context context) {
        this.renderers = EntityRenderers.createEntityRenderers(context);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        return (EntityRenderer<? super T, ?>) renderers.get(entity.getType());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        EntityRenderer renderer = renderers.get(entity.getType());
        return renderer == null ? null : renderer.createRenderState(entity, partialTick);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submit(EntityRenderState state, CameraRenderState camera, double x, double y, double z,
                       PoseStack poseStack, SubmitNodeCollector collector) {
        EntityRenderer renderer = renderers.get(state.entityType);
        if (renderer == null) {
            return;
        }
        // This only moves to the entity's position and hands over to the renderer, unlike
        // Minecraft, which also adds the render offset and submits shadow and fire.
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.submit(state, poseStack, collector, camera);
        poseStack.popPose();
    }
}
