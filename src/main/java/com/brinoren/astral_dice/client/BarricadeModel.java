/*
 * Builds the barricade's mesh layer: two 20 by 14 by 1 boxes hung from pivots 11 units apart along
 * Z and tilted 22.5 degrees in opposite directions around X. createBodyLayer supplies the layer
 * definition for LAYER_LOCATION, and the constructor wraps the root part baked from that layer.
 */
package com.brinoren.astral_dice.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Barricade model: two flat panels tilted in opposite directions around the X axis.
 */
public class BarricadeModel extends EntityModel<EntityRenderState>
{
	public static final ModelLayerLocation LAYER_LOCATION =
		new ModelLayerLocation(Identifier.fromNamespaceAndPath("astral_dice", "barricade"), "main");

	/**
	 * 22.5 degrees in radians, about 0.393.
	 */
	private static final float TILT = (float) Math.toRadians(22.5);

	public BarricadeModel(ModelPart root)
	{
		super(root);
	}

	public static LayerDefinition createBodyLayer()
	{
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.getRoot();

		root.addOrReplaceChild("panel_a",
			CubeListBuilder.create().texOffs(0, 0)
				.addBox(-10.01f, -14, 0, 20, 14, 1),
			PartPose.offsetAndRotation(0, 24, 5, TILT, 0, 0));

		// Texture origin at v 15 sits just below panel_a's region; a 20x14x1 box covers 42 by 15
		// pixels of the 64 by 64 sheet.
		root.addOrReplaceChild("panel_b",
			CubeListBuilder.create().texOffs(0, 15)
				.addBox(-10, -14, 0, 20, 14, 1),
			PartPose.offsetAndRotation(0, 23.6f, -6, -TILT, 0, 0));

		return LayerDefinition.create(mesh, 64, 64);
	}
}
