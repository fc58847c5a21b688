/*
 * Keeps a client-side list of timed beams and draws each one as two crossed quads during custom
 * geometry submission. add takes world coordinates, colour, width and a lifetime in game ticks,
 * and either refreshes an identical beam or appends a new one. The submit handler prunes expired
 * beams, copies the rest under the list lock and submits one geometry node per beam. Vertices are
 * built in world space after the pose is shifted by the negative camera position.
 */
package com.brinoren.astral_dice.client;

import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderSetup;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;

/**
 * Lightweight client beams drawn as two crossed quads with additive blending,
 * depth-tested but without depth writes. Beams with {@link #BEACON_COLOR} use the
 * vanilla beacon beam texture, tiled along the beam length.
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class BeamFxRenderer
{
	private static final Identifier LASER_TEXTURE =
		Identifier.fromNamespaceAndPath("astral_dice", "textures/special/blank.png");
	private static final Identifier BEACON_TEXTURE =
		Identifier.fromNamespaceAndPath("minecraft", "textures/entity/beacon_beam.png");
	/**
	 * Compared with the full int colour, so the beacon texture is chosen only for exactly this
	 * value, with zero alpha bits; the same RGB given with an explicit alpha draws as a laser.
	 */
	private static final int BEACON_COLOR = 0xFFCF4A;
	/**
	 * Blocks of beam length covered by one repeat of the beacon texture.
	 */
	private static final double BEACON_V_TILE = 8.0D;

	/**
	 * Additive blend with depth testing on and depth writes off, so beams add light over one
	 * another and are hidden behind solid geometry without hiding each other; culling is off so
	 * both faces of each quad draw.
	 */
	private static final RenderPipeline LASER_PIPELINE = RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
		.withLocation(Identifier.fromNamespaceAndPath("astral_dice", "pipeline/laser_beam"))
		.withShaderDefine("ALPHA_CUTOUT", 0.1F)
		.withSampler("Sampler1")
		.withColorTargetState(new ColorTargetState(BlendFunction.ADDITIVE))
		.withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false))
		.withCull(false)
		.build();

	/**
	 * Same state as the laser pipeline; only its location and the texture bound in its render type
	 * differ.
	 */
	private static final RenderPipeline BEACON_PIPELINE = RenderPipeline.builder(RenderPipelines.ENTITY_SNIPPET)
		.withLocation(Identifier.fromNamespaceAndPath("astral_dice", "pipeline/orbital_beam"))
		.withShaderDefine("ALPHA_CUTOUT", 0.1F)
		.withSampler("Sampler1")
		.withColorTargetState(new ColorTargetState(BlendFunction.ADDITIVE))
		.withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, false))
		.withCull(false)
		.build();

	private static final RenderType LASER = createBeam("astral_dice_laser_beam",
		LASER_PIPELINE, LASER_TEXTURE);
	private static final RenderType BEACON = createBeam("astral_dice_orbital_beam",
		BEACON_PIPELINE, BEACON_TEXTURE);

	/**
	 * Shared between add and the render handler; every access synchronises on the list itself.
	 */
	private static final List<Beam> BEAMS = new ArrayList<>();

	private BeamFxRenderer() { }

	/**
	 * Binds the texture to Sampler0 and enables lightmap and overlay, matching the light and
	 * overlay values set on every vertex.
	 */
	private static RenderType createBeam(String name, RenderPipeline pipeline, Identifier texture)
	{
		return RenderType.create(name, RenderSetup.builder(pipeline)
			.withTexture("Sampler0", texture)
			.useLightmap()
			.useOverlay()
			.bufferSize(256)
			.createRenderSetup());
	}

	@SubscribeEvent
	public static void onRegisterRenderPipelines(RegisterRenderPipelinesEvent event)
	{
		event.registerPipeline(LASER_PIPELINE);
		event.registerPipeline(BEACON_PIPELINE);
	}

	/** Adds a beam, or extends the lifetime of an identical one already shown. */
	public static void add(double fromX, double fromY, double fromZ, double toX, double toY, double toZ,
		int colorArgb, float widthBlocks, int ttlTicks)
	{
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		// A ttl below one is raised to one. With the render handler's expiry check, ttl 5 at game
		// time 100 keeps the beam through tick 105.
		long expire = mc.level.getGameTime() + Math.max(1, ttlTicks);
		synchronized (BEAMS)
		{
			// An identical beam, with the same endpoints, colour and width, only has its expiry
			// replaced, which can also shorten it, so repeated calls never stack duplicate quads.
			for (Beam existing : BEAMS)
			{
				if (existing.sameAs(fromX, fromY, fromZ, toX, toY, toZ, colorArgb, widthBlocks))
				{
					existing.expireTick = expire;
					return;
				}
			}
			BEAMS.add(new Beam(fromX, fromY, fromZ, toX, toY, toZ, colorArgb, widthBlocks, expire));
		}
	}

	@SubscribeEvent
	public static void onSubmitCustomGeometry(SubmitCustomGeometryEvent event)
	{
		Minecraft mc = Minecraft.getInstance();
		if (mc.level == null) return;
		PoseStack poseStack = event.getPoseStack();
		if (poseStack == null) return;
		SubmitNodeCollector nodes = event.getSubmitNodeCollector();
		if (nodes == null) return;
		long now = mc.level.getGameTime();
		List<Beam> snapshot;
		synchronized (BEAMS)
		{
			// Pruning happens only here, so expired beams stay in the list until a frame is
			// rendered with a loaded level.
			BEAMS.removeIf(beam -> beam.expireTick < now);
			if (BEAMS.isEmpty()) return;
			// The copy lets geometry be emitted outside the lock.
			snapshot = new ArrayList<>(BEAMS);
		}
		Vec3 camera = mc.gameRenderer.getMainCamera().position();
		poseStack.pushPose();
		// Shifting by the negative camera position lets vertices use raw world coordinates.
		poseStack.translate(-camera.x, -camera.y, -camera.z);
		try
		{
			for (Beam beam : snapshot)
			{
				boolean beacon = beam.color == BEACON_COLOR;
				// The lambda captures this frame's beam and camera position.
				nodes.submitCustomGeometry(poseStack, beacon ? BEACON : LASER,
					(pose, buffer) -> emitBeam(buffer, pose, beam, camera, beacon));
			}
		}
		finally
		{
			// Popped in finally so a failure while submitting cannot leave the extra pose on the
			// stack.
			poseStack.popPose();
		}
	}

	private static void emitBeam(VertexConsumer vc, PoseStack.Pose pose, Beam beam,
		Vec3 camera, boolean beacon)
	{
		Vec3 from = beam.from();
		Vec3 to = beam.to();
		Vec3 delta = to.subtract(from);
		double length = delta.length();
		// A beam shorter than 0.0001 blocks has no usable axis and is skipped.
		if (length < 0.0001D) return;
		Vec3 axis = delta.scale(1.0D / length);
		Vec3 center = from.add(delta.scale(0.5D));
		Vec3 toCamera = camera.subtract(center);
		// The first quad spans the direction perpendicular to both the beam and the line to the
		// camera, so its face turns toward the viewer.
		Vec3 side = axis.cross(toCamera);
		// When the camera lies on the beam's line the cross product vanishes, so world up supplies
		// the side, and world X does for a vertical beam.
		if (side.lengthSqr() < 1.0E-16D)
		{
			side = axis.cross(new Vec3(0.0D, 1.0D, 0.0D));
			if (side.lengthSqr() < 1.0E-16D) side = axis.cross(new Vec3(1.0D, 0.0D, 0.0D));
		}
		side = side.normalize().scale(beam.width * 0.5D);
		// The second quad is perpendicular to the first, forming the cross. Both reach half the
		// width on each side, so width 0.5 gives 0.25 either side of the axis.
		Vec3 side2 = axis.cross(side).normalize().scale(beam.width * 0.5D);

		// A zero alpha channel means the color was given as plain RGB.
		float alpha = ((beam.color >>> 24) & 0xFF) / 255.0F;
		// For example 0x80FF0000 gives alpha 128/255, about 0.5, while 0x00FF0000 yields zero and
		// is drawn opaque.
		if (alpha <= 0.01F) alpha = 1.0F;
		float red = ((beam.color >> 16) & 0xFF) / 255.0F;
		float green = ((beam.color >> 8) & 0xFF) / 255.0F;
		float blue = (beam.color & 0xFF) / 255.0F;
		// The beacon texture repeats every 8 blocks, so a 20-block beam reaches v 2.5; the laser
		// texture is stretched once over the whole length.
		float v1 = beacon ? (float) (length / BEACON_V_TILE) : 1.0F;
		quad(vc, pose, from, to, side, red, green, blue, alpha, v1, axis);
		quad(vc, pose, from, to, side2, red, green, blue, alpha, v1, axis);
	}

	/**
	 * Corners are the two endpoints pushed out by plus and minus side; u runs across the beam and
	 * v runs along it, from 0 at the start to v1 at the end.
	 */
	private static void quad(VertexConsumer vc, PoseStack.Pose pose, Vec3 fromCenter,
		Vec3 toCenter, Vec3 side, float red, float green, float blue, float alpha,
		float v1, Vec3 normal)
	{
		Vec3 ll = fromCenter.subtract(side);
		Vec3 lr = fromCenter.add(side);
		Vec3 ul = toCenter.subtract(side);
		Vec3 ur = toCenter.add(side);
		vertex(vc, pose, ll, red, green, blue, alpha, 0.0F, 0.0F, normal);
		vertex(vc, pose, lr, red, green, blue, alpha, 1.0F, 0.0F, normal);
		vertex(vc, pose, ur, red, green, blue, alpha, 1.0F, v1, normal);
		vertex(vc, pose, ul, red, green, blue, alpha, 0.0F, v1, normal);
	}

	/**
	 * Packed light 0xF000F0, block and sky light both 15, keeps beams full-bright regardless of
	 * world lighting; the beam axis is passed as the normal.
	 */
	private static void vertex(VertexConsumer vc, PoseStack.Pose pose, Vec3 pos,
		float red, float green, float blue, float alpha, float u, float v, Vec3 normal)
	{
		vc.addVertex(pose, (float) pos.x, (float) pos.y, (float) pos.z)
			.setColor(red, green, blue, alpha)
			.setUv(u, v)
			.setOverlay(OverlayTexture.NO_OVERLAY)
			.setLight(0xF000F0)
			.setNormal((float) normal.x, (float) normal.y, (float) normal.z);
	}

	/**
	 * Fixed geometry and colour, plus an expiry tick that add can refresh.
	 */
	private static final class Beam
	{
		private final double fromX;
		private final double fromY;
		private final double fromZ;
		private final double toX;
		private final double toY;
		private final double toZ;
		private final int color;
		private final float width;
		private long expireTick;

		private Beam(double fromX, double fromY, double fromZ, double toX, double toY, double toZ,
			int color, float width, long expireTick)
		{
			this.fromX = fromX;
			this.fromY = fromY;
			this.fromZ = fromZ;
			this.toX = toX;
			this.toY = toY;
			this.toZ = toZ;
			this.color = color;
			this.width = width;
			this.expireTick = expireTick;
		}

		/**
		 * Exact comparison: Double.compare treats 0.0 and -0.0 as different and NaN as equal to
		 * itself, so only bit-identical coordinates merge.
		 */
		private boolean sameAs(double fromX, double fromY, double fromZ, double toX, double toY,
			double toZ, int otherColor, float otherWidth)
		{
			return color == otherColor && width == otherWidth
				&& Double.compare(this.fromX, fromX) == 0
				&& Double.compare(this.fromY, fromY) == 0
				&& Double.compare(this.fromZ, fromZ) == 0
				&& Double.compare(this.toX, toX) == 0
				&& Double.compare(this.toY, toY) == 0
				&& Double.compare(this.toZ, toZ) == 0;
		}

		private Vec3 from() { return new Vec3(fromX, fromY, fromZ); }
		private Vec3 to() { return new Vec3(toX, toY, toZ); }
	}
}
