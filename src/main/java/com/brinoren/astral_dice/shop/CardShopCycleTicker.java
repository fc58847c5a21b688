package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.component.ModAttachments;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 卡商货架周期维护。<b>每 tick</b> 跑一次，做两件事：
 *
 * <ol>
 *   <li><b>周期重刷到点判定</b>——{@link #refreshIfDue} 读 {@code shop_transfer_cooldown_end}
 *       ——&gt; 0 且已到期即重刷货架。</li>
 *   <li><b>补足货架格</b>——每 {@value #TOPUP_CHECK_INTERVAL_TICKS} tick 对开着卡商的玩家调
 *       {@link CardShopMenu#topUpIfNeeded}。</li>
 * </ol>
 *
 * <p><b>货架归属是玩家个人的</b>（data attachment）；这里在服务端线程里读写它。
 *
 * @see CardShopShelf
 * @see CardShopMenu
 */
@EventBusSubscriber(modid = "astral_dice")
public final class CardShopCycleTicker {
    private CardShopCycleTicker() {
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(CardShopCycleTicker.class);

    /**
     * 补足货架格的检查<b>周期</b>（每 N tick 检查一次）。
     * 周期重刷 {@link #refreshIfDue} 仍每 tick 检查。
     */
    public static final int TOPUP_CHECK_INTERVAL_TICKS = 10;

    /** 每 tick：检查货架是否需要重刷 + 周期性给开着卡商的玩家补足缺失货架格。 */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // Top-up runs only on ticks divisible by 10 (0, 10, 20, …). Refresh is checked on every
        // tick.
        boolean checkTopUp = server.getTickCount() % TOPUP_CHECK_INTERVAL_TICKS == 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // 周期重刷每 tick 判定；补格只在周期闸到时做。
            refreshIfDue(player);
            if (checkTopUp && player.containerMenu instanceof CardShopMenu menu) {
                menu.topUpIfNeeded("tick");
            }
        }
    }

    /**
     * 周期重刷判定——{@code shop_transfer_cooldown_end > 0} 且 {@code gameTime >= end} 才重刷。
     * 到时重刷并清 {@code end=0 + used=false}；积压多个周期只会合并为一次重刷。
     * 没开卡商 menu 的玩家也照样重刷。
     *
     * @return true = 本 tick 触发了重刷
     */
    public static boolean refreshIfDue(ServerPlayer player) {
        long now = player.level().getGameTime();
        long end = ModAttachments.getShopTransferCooldownEnd(player);
        // An end of 0 means no cycle is pending. The check is >=, so however late the tick
        // arrives, the reroll happens once.
        if (end <= 0L || now < end) return false;

        // 整体重刷（含已购格位），一次性替换 attachment。
        CardShopShelf shelf = CardShopShelf.roll(player);
        CardShopShelf.store(player, shelf);
        // 清周期状态。
        ModAttachments.setShopTransferCooldownEnd(player, 0L);
        ModAttachments.setShopTransferUsed(player, false);
        // 若该玩家当前开着卡商 menu，让 menu 重新载入新货架。
        boolean menuOpen = false;
        if (player.containerMenu instanceof CardShopMenu menu) {
            menuOpen = true;
            // Runs after store so the open menu reads the new attachment. Reloading first would
            // show the old shelf.
            menu.reloadShelf();
        }
        LOGGER.info("[astral_dice] CARD_SHOP_CYCLE: reroll player={} tick={} end={} menu={} shelf={} prices={}",
                player.getName().getString(), now, end, menuOpen ? 1 : 0, shelf.items(), shelf.prices());
        return true;
    }
}
