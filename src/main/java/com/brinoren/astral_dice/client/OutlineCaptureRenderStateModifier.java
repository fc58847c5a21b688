/*
 * Registers a client-side render state modifier that attaches each living entity to its own render
 * state under TargetOutlineCapture.ENTITY_KEY. Code that later sees only the render state can then
 * reach the entity it was built from.
 */
package com.brinoren.astral_dice.client;

import com.google.common.reflect.TypeToken;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

/**
 * Records the originating {@link LivingEntity} onto living entity render states.
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class OutlineCaptureRenderStateModifier {
	/**
	 * The anonymous subclass keeps the full generic renderer type at runtime, so the registration
	 * can name living entity renderers with their wildcard intact.
	 */
	private static final TypeToken<LivingEntityRenderer<LivingEntity, LivingEntityRenderState, ?>> LIVING_RENDERER = new TypeToken<>() {};

	private OutlineCaptureRenderStateModifier() {
	}

	@SubscribeEvent
	public static void onRegisterRenderStateModifiers(RegisterRenderStateModifiersEvent event) {
		// Each time a matching renderer fills a state, the source entity is put under the key
		// owned by TargetOutlineCapture.
		event.registerEntityModifier(
			LIVING_RENDERER,
			(entity, state) -> state.setRenderData(TargetOutlineCapture.ENTITY_KEY, entity));
	}
}
