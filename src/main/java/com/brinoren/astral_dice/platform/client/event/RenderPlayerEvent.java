package com.brinoren.astral_dice.platform.client.event;

import com.brinoren.astral_dice.platform.event.Cancelable;
import com.brinoren.astral_dice.platform.event.entity.player.PlayerEvent;

import net.minecraft.class_1007;
import net.minecraft.class_1657;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.jetbrains.annotations.ApiStatus;

/**
 * Fired around rendering of a {@link net.minecraft.class_1657 player} entity.
 */
public abstract class RenderPlayerEvent extends PlayerEvent {
    /**
     * The player is passed to PlayerEvent through super, so this class stores only the render
     * state.
     */
    private final class_1007 renderer;
    private final float partialTick;
    private final class_4587 poseStack;
    private final class_4597 multiBufferSource;
    private final int packedLight;

    /**
     * The class is abstract and the constructor protected, so only Pre and Post create instances.
     */
    @ApiStatus.Internal
    protected RenderPlayerEvent(class_1657 player, class_1007 renderer, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {
        super(player);
        this.renderer = renderer;
        this.partialTick = partialTick;
        // The pose stack and buffer source are held by reference. A listener's changes act on the
        // caller's objects.
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public class_1007 getRenderer() {
        return renderer;
    }

    /**
     * @return The sub-tick time.
     */
    public float getPartialTick() {
        return partialTick;
    }

    /**
     * @return The pose stack used for rendering the player.
     */
    public class_4587 getPoseStack() {
        return poseStack;
    }

    /**
     * @return The buffer source used for rendering the player.
     */
    public class_4597 getMultiBufferSource() {
        return multiBufferSource;
    }

    /**
     * @return The packed light value of the player.
     */
    public int getPackedLight() {
        return packedLight;
    }

    /**
     * Fired before a player is rendered. This event is
     * {@linkplain com.brinoren.astral_dice.platform.event.Cancelable cancelable}.
     */
    @Cancelable
    public static class Pre extends RenderPlayerEvent {
        @ApiStatus.Internal
        public Pre(class_1657 player, class_1007 renderer, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {
            super(player, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }

    /**
     * Fired after a player has been rendered.
     */
    public static class Post extends RenderPlayerEvent {
        @ApiStatus.Internal
        public Post(class_1657 player, class_1007 renderer, float partialTick, class_4587 poseStack, class_4597 multiBufferSource, int packedLight) {
            super(player, renderer, partialTick, poseStack, multiBufferSource, packedLight);
        }
    }
}
