package com.brinoren.astral_dice.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/**
 * Outlines the entity the player currently aims at during a target selection. The source entity
 * of each living render state is stored under {@link #ENTITY_KEY} by
 * {@link OutlineCaptureRenderStateModifier}.
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class TargetOutlineCapture {
    public static final ContextKey<LivingEntity> ENTITY_KEY =
            new ContextKey<>(Identifier.fromNamespaceAndPath("astral_dice", "outline_entity"));

    /** Gold outline for the aimed target. */
    private static final int OUTLINE_COLOR = 0xFFFFCF4A;

    private TargetOutlineCapture() {
    }

    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?, ?> event) {
        LivingEntity aimed = TargetSelectionClient.aimedTarget();
        if (aimed == null) return;
        EntityRenderState state = event.getRenderState();
        if (state.getRenderData(ENTITY_KEY) == aimed) {
            state.outlineColor = OUTLINE_COLOR;
        }
    }
}
