package com.brinoren.astral_dice.client;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;

/**
 * Repulsion field model: an upright panel between two posts, as wide and tall as the entity
 * (1.6 x 2.4 blocks).
 */
public class RepulsionModel extends EntityModel<LivingEntityRenderState> {
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(Identifier.fromNamespaceAndPath("astral_dice", "repulsion"), "main");

    public RepulsionModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // 22 x 36 x 1 panel standing on the ground (model y 24 is the feet).
        root.addOrReplaceChild("panel",
                CubeListBuilder.create().texOffs(0, 0)
                        .addBox(-11, -36, -0.5f, 22, 36, 1),
                PartPose.offset(0, 24, 0));

        // Posts at both edges; a 2x38x2 box uses an 8x40 texture area starting at u=46.
        root.addOrReplaceChild("post_left",
                CubeListBuilder.create().texOffs(46, 0)
                        .addBox(-1, -38, -1, 2, 38, 2),
                PartPose.offset(-12, 24, 0));
        root.addOrReplaceChild("post_right",
                CubeListBuilder.create().texOffs(54, 0)
                        .addBox(-1, -38, -1, 2, 38, 2),
                PartPose.offset(12, 24, 0));

        return LayerDefinition.create(mesh, 64, 64);
    }
}
