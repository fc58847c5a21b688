package com.brinoren.astral_dice.platform.client.event;

import com.brinoren.astral_dice.platform.event.Cancelable;
import com.brinoren.astral_dice.platform.event.Event;

import net.minecraft.class_1309;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_922;

import org.jetbrains.annotations.ApiStatus;

/**
 * Fired around rendering of a living entity whose renderer is a {@link net.minecraft.class_922}.
 *
 * @param <T> The type of {@link net.minecraft.class_1309 living entity} being rendered.
 * @param <M> The type of the {@link net.minecraft.class_583 entity model} being rendered.
 */
public abstract class RenderLivingEvent<T extends class_1309, M extends class_583<T>> extends Event {
    /**
     * This field is typed as class_1309 rather than T, so getEntity returns the base type and
     * callers that need T must cast.
     */
    private final class_1309 entity;
    private final class_922<T, M> renderer;
    private final float partialTick;
    private final class_4587 poseStack;
    private final class_4597 multiBufferSource;
    private final int packedLight;

    /**
     * The class is abstract and the constructor protected, so only subclasses such as Pre and Post
     * can be created.
     */
    @ApiStatus.Internal
    protected RenderLivingEvent(class_1309 entity, class_922<T, M> renderer, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {
        this.entity = entity;
        this.renderer = renderer;
        this.partialTick = partialTick;
        // The pose stack and buffer source are kept by reference. Pushes, pops or writes made by a
        // listener apply to the caller's objects.
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        // The light value is stored packed and is never unpacked here.
        this.packedLight = packedLight;
    }

    /**
     * @return The entity to be rendered.
     */
    public class_1309 getEntity() {
        return entity;
    }

    /**
     * @return The living entity renderer attempting to render the entity.
     */
    public class_922<T, M> getRenderer() {
        return renderer;
    }

    /**
     * @return The sub-tick time.
     */
    public float getPartialTick() {
        return partialTick;
    }

    /**
     * @return The pose stack used for rendering the entity.
     */
    public class_4587 getPoseStack() {
        return poseStack;
    }

    /**
     * @return The buffer source used for rendering the entity.
     */
    public class_4597 getMultiBufferSource() {
        return multiBufferSource;
    }

    /**
     * @return The packed light value of the entity.
     */
    public int getPackedLight() {
        return packedLight;
    }

    /**
     * Fired before an entity is rendered. This event is
     * {@linkplain com.brinoren.astral_dice.platform.event.Cancelable cancelable}.
     */
    @Cancelable
    public static class Pre<T extends class_1309, M extends class_583<T>> extends RenderLivingEvent<T, M> {
        @ApiStatus.Internal
        public Pre(class_1309 entity, class_922<T, M> renderer, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {
            super(entity, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }

    /**
     * Fired after an entity has been rendered.
     */
    public static class Post<T extends class_1309, M extends class_583<T>> extends RenderLivingEvent<T, M> {
        @ApiStatus.Internal
        public Post(class_1309 entity, class_922<T, M> renderer, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {
            super(entity, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }
}
