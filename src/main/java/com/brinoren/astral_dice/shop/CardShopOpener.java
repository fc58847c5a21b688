/*
 * Opens the card shop menu, only when running on the server: the one-argument open passes false
 * for viaActiveSkill, and the two-argument form hands a SimpleMenuProvider to the server player
 * whose factory builds a CardShopMenu with that flag under the translatable card shop title.
 */
package com.brinoren.astral_dice.shop;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;

/**
 * 打开卡商 GUI 的入口。仅在服务端生效；客户端调用直接忽略。
 * {@code viaActiveSkill} 原样传给 {@link CardShopMenu}。
 */
public final class CardShopOpener {
    private CardShopOpener() {
    }

    /**
     * 给玩家开卡商，{@code viaActiveSkill = false}。
     */
    public static void open(Player player) {
        open(player, false);
    }

    /**
     * 给玩家开卡商（带 {@code viaActiveSkill} 标记）。
     */
    public static void open(Player player, boolean viaActiveSkill) {
        // On the client side nothing happens, so callers may invoke this from shared code without
        // a side check.
        if (player.level().isClientSide()) return;
        if (player instanceof ServerPlayer sp) {
            sp.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, p) -> new com.brinoren.astral_dice.shop.CardShopMenu(containerId, inventory, viaActiveSkill),
                    Component.translatable("gui.astral_dice.card_shop")));
        }
    }
}
