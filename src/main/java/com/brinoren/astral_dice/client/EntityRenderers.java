/*
 * Registers model layers and renderers for the Barricade and Repulsion entities, and is called
 * from client initialization after the other renderer setup.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.ModEntityTypes;

import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public final class EntityRenderers {

    private EntityRenderers() {}

    /**
     * Each entity gets its model layer registered immediately before its renderer, keeping the two
     * registrations together as a pair.
     */
    public static void bootstrapClient() {
        // Barricade——layer 注册与 renderer 注册成对调用。
        EntityModelLayerRegistry.registerModelLayer(BarricadeModel.LAYER_LOCATION, BarricadeModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntityTypes.BARRICADE.get(), BarricadeRenderer::new);

        // 斥力（Repulsion）。
        EntityModelLayerRegistry.registerModelLayer(RepulsionModel.LAYER_LOCATION, RepulsionModel::createBodyLayer);
        EntityRendererRegistry.register(ModEntityTypes.REPULSION.get(), RepulsionRenderer::new);
    }
}
