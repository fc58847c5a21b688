package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.GrapplingHookEntity;
import com.brinoren.astral_dice.item.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Draws the grappling hook chain as a row of VACUUM_PIECE item models from the owner's chest to the hook.
 * The head is the same item with custom model data 1.
 */
public class GrapplingHookRenderer extends EntityRenderer<GrapplingHookEntity, GrapplingHookRenderer.State> {

    /** Distance the head is pulled back from the hook position along the chain. */
    private static final double HEAD_BACK = 0.55;
    /** Head model scale on X/Z. */
    private static final float HEAD_SCALE_XZ = 1.8f;
    /** Head model scale on Y. */
    private static final float HEAD_SCALE_Y = 2.6f;

    /** Chains shorter than this draw no pipe segments. */
    private static final double MIN_SEGMENT = 0.02;
    /** Chain start height as a fraction of the owner's bounding box height. */
    private static final double START_HEIGHT_FACTOR = 0.45;
    /** X offset that centers the pipe model on the chain line. */
    private static final double PIPE_X_CENTER_FIX = 0.5;

    /**
     * The stacks stay null until the first extractRenderState. ensureStacks fills them there.
     */
    private final ItemModelResolver itemModelResolver;
    private ItemStack pipeStack;
    private ItemStack headStack;

    public GrapplingHookRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemModelResolver = context.getItemModelResolver();
    }

    /** Creates the item stacks lazily, once the items are registered. */
    private void ensureStacks() {
        // Both stacks are set together, so checking pipeStack covers headStack too.
        if (pipeStack != null) {
            return;
        }
        pipeStack = new ItemStack(ModItems.VACUUM_PIECE.get());
        headStack = new ItemStack(ModItems.VACUUM_PIECE.get());
        // Custom model data 1 selects the head model.
        headStack.set(DataComponents.CUSTOM_MODEL_DATA,
                new CustomModelData(List.of(1.0f), List.of(), List.of(), List.of()));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(GrapplingHookEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        ensureStacks();
        // valid is cleared first, so every early return below makes submit draw nothing.
        state.valid = false;

        Entity owner = entity.getRenderOwner();
        if (owner == null) {
            return;
        }

        // Positions are relative to the render origin of the hook entity.
        Vec3 origin = new Vec3(state.x, state.y, state.z);
        // The start is interpolated and sits at 0.45 of the owner's height. For example, an owner
        // 1.8 tall gives 0.81 above its feet.
        Vec3 startWorld = interpolated(owner, owner.getBbHeight() * START_HEIGHT_FACTOR, partialTick);
        Vec3 start = startWorld.subtract(origin);
        Vec3 end = Vec3.ZERO; // The hook entity itself.
        Vec3 dir = end.subtract(start);
        // A squared length under 1e-6 means a chain under 0.001 long. That is too short to give a
        // usable direction to normalize.
        if (dir.lengthSqr() < 1.0e-6) {
            return;
        }
        dir = dir.normalize();

        state.start = start;
        state.direction = dir;
        // The head sits 0.55 back from the hook, toward the owner.
        state.head = end.subtract(dir.scale(HEAD_BACK));

        state.valid = true;
        itemModelResolver.updateForNonLiving(state.pipe, pipeStack,
                ItemDisplayContext.FIXED, entity);
        itemModelResolver.updateForNonLiving(state.headModel, headStack,
                ItemDisplayContext.FIXED, entity);
    }

    @Override
    public boolean shouldRender(GrapplingHookEntity entity, Frustum frustum,
                                double camX, double camY, double camZ) {
        // The chain stays visible even when the hook itself is off screen.
        if (super.shouldRender(entity, frustum, camX, camY, camZ)) {
            return true;
        }
        Entity owner = entity.getRenderOwner();
        if (owner == null) {
            return false;
        }
        Vec3 head = entity.position();
        // The visibility box uses positions that are not interpolated. It spans from the hook to
        // the chain start.
        Vec3 startWorld = owner.position().add(0.0, owner.getBbHeight() * START_HEIGHT_FACTOR, 0.0);
        AABB chain = new AABB(head.x, head.y, head.z, startWorld.x, startWorld.y, startWorld.z);
        return frustum.isVisible(chain);
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState camera) {
        if (!state.valid) {
            return;
        }

        double total = state.start.distanceTo(state.head);
        // Under 0.02, no pipe is drawn, but the head still is.
        if (total >= MIN_SEGMENT) {
            // Taking the ceiling keeps every segment at length 1 or less. For example, a total of
            // 3.2 gives 4 segments of 0.8 each, and at least 1 segment is always drawn.
            int segments = Math.max(1, Mth.ceil(total));
            double length = total / segments;
            for (int i = 0; i < segments; i++) {
                // Each segment is drawn at its center and stretched along the chain direction.
                Vec3 center = state.start.add(state.direction.scale((i + 0.5) * length));
                poseStack.pushPose();
                poseStack.translate(center.x, center.y, center.z);
                rotateToDirection(poseStack, state.direction);
                // This is applied after the rotation, so the offset is along the model's local X.
                poseStack.translate(PIPE_X_CENTER_FIX, 0.0, 0.0);
                // Only local Z, which the rotation aligns with the chain, is stretched to the
                // segment length.
                poseStack.scale(1.0f, 1.0f, (float) length);
                state.pipe.submit(poseStack, collector, state.lightCoords,
                        OverlayTexture.NO_OVERLAY, 0);
                poseStack.popPose();
            }
        }

        // Head.
        poseStack.pushPose();
        poseStack.translate(state.head.x, state.head.y, state.head.z);
        rotateToDirection(poseStack, state.direction);
        poseStack.scale(HEAD_SCALE_XZ, HEAD_SCALE_Y, HEAD_SCALE_XZ);
        state.headModel.submit(poseStack, collector, state.lightCoords,
                OverlayTexture.NO_OVERLAY, 0);
        poseStack.popPose();
    }

    /** Rotates the pose so that the model's Z axis points along the given direction. */
    private static void rotateToDirection(PoseStack poseStack, Vec3 direction) {
        // Yaw comes from atan2(x, z), so direction (1, 0, 0) gives 90°. Pitch is negated asin(y).
        // The clamp keeps a y just past ±1 from giving NaN.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.x, direction.z));
        float pitch = (float) -Math.toDegrees(Math.asin(Mth.clamp(direction.y, -1.0, 1.0)));
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(pitch));
    }

    /** Entity position interpolated by the partial tick, raised by the given offset. */
    private static Vec3 interpolated(Entity entity, double yOffset, float partialTick) {
        // Each axis moves from the previous tick's position toward the current one as partialTick
        // goes from 0 to 1.
        return new Vec3(
                Mth.lerp(partialTick, entity.xOld, entity.getX()),
                Mth.lerp(partialTick, entity.yOld, entity.getY()) + yOffset,
                Mth.lerp(partialTick, entity.zOld, entity.getZ())
        );
    }

    public static class State extends EntityRenderState {
        private final ItemStackRenderState pipe = new ItemStackRenderState();
        private final ItemStackRenderState headModel = new ItemStackRenderState();
        private Vec3 start = Vec3.ZERO;
        private Vec3 head = Vec3.ZERO;
        private Vec3 direction = Vec3.ZERO;
        private boolean valid;
    }
}
