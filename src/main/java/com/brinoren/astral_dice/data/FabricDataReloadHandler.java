/*
 * Registers the anvil and shop reload listeners, each a fresh instance, through
 * ResourceManagerHelper for the same resource type.
 */
package com.brinoren.astral_dice.data;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_3264;

/**
 * Fabric 数据包重载监听入口：注册铁砧数据与商店数据的重载监听。
 */
public final class FabricDataReloadHandler {
    private FabricDataReloadHandler() {
    }

    /**
     * Must run before reloads happen, or neither listener receives data.
     */
    public static void register() {
        ResourceManagerHelper.get(class_3264.field_14190)
                .registerReloadListener(new FabricAnvilUpgradeReloadListener());
        ResourceManagerHelper.get(class_3264.field_14190)
                .registerReloadListener(new FabricShopDataReloadListener());
    }
}
