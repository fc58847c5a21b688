/*
 * Carries one level-render stage together with the pose stack, partial tick, camera and projection
 * matrix passed at construction, all held in final fields and read back through plain getters.
 */
package com.brinoren.astral_dice.platform.client.event;

import com.brinoren.astral_dice.platform.event.Event;

import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.joml.Matrix4f;

/**
 * Fired at specific stages of level rendering.
 */
public class RenderLevelStageEvent extends Event {
    /**
     * Each event instance carries exactly one of these, so handlers check getStage to choose which
     * point of level rendering they act on.
     */
    public enum Stage {
        AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS, AFTER_CUTOUT_BLOCKS,
        AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_TRANSLUCENT_BLOCKS, AFTER_TRIPWIRE_BLOCKS,
        AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL
    }

    private final Stage stage;
    private final class_4587 poseStack;
    private final float partialTick;
    private final class_4184 camera;
    private final Matrix4f projectionMatrix;

    /**
     * No argument is checked for null, and every getter returns exactly the object passed here.
     */
    public RenderLevelStageEvent(Stage stage, class_4587 poseStack, float partialTick, class_4184 camera, Matrix4f projectionMatrix) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.partialTick = partialTick;
        this.camera = camera;
        this.projectionMatrix = projectionMatrix;
    }

    public Stage getStage() {
        return stage;
    }

    public class_4587 getPoseStack() {
        return poseStack;
    }

    /**
     * Fraction of the way between game ticks, used to interpolate positions for smooth rendering.
     */
    public float getPartialTick() {
        return partialTick;
    }

    public class_4184 getCamera() {
        return camera;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }
}
