package com.brinoren.astral_dice.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Draws each live number of {@link DamageNumberStore} as text in its colour at its world position,
 * facing the camera.
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class DamageNumberRenderer
{
	/** One font pixel is 1/40 of a block, as for name tags. */
	private static final float SCALE = 0.025F;

	private DamageNumberRenderer() { }

	@SubscribeEvent
	public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event)
	{
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		PoseStack poseStack = event.getPoseStack();
		if (poseStack == null) return;
		SubmitNodeCollector nodes = event.getSubmitNodeCollector();
		if (nodes == null) return;
		Camera camera = mc.gameRenderer.getMainCamera();
		Vec3 cameraPos = camera.position();
		for (DamageNumberStore.Entry number : DamageNumberStore.active())
		{
			FormattedCharSequence text = Component.literal(
				String.format(Locale.ROOT, "%.1f", number.amount())).getVisualOrderText();
			poseStack.pushPose();
			// Numbers are stored in world coordinates, so the camera offset is applied here.
			poseStack.translate(number.x() - cameraPos.x, number.y() - cameraPos.y, number.z() - cameraPos.z);
			poseStack.mulPose(camera.rotation());
			// Font y grows downward and world y upward, so y is flipped.
			poseStack.scale(SCALE, -SCALE, SCALE);
			// The colour arrives as plain RGB; the alpha byte makes it opaque. 0xF000F0 is full
			// light, so numbers ignore world lighting.
			nodes.submitText(poseStack, -mc.font.width(text) / 2.0F, 0.0F, text, false, Font.DisplayMode.NORMAL,
				0xF000F0, 0xFF000000 | number.color(), 0, 0);
			poseStack.popPose();
		}
	}
}
