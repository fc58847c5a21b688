/*
 * Decides whether a living entity may use the chip shop and opens it. openFor checks three gates
 * in order: everything already owned, a full inventory, and an active cooldown. If all pass, it
 * rerolls stale offers, then opens ChipShopMenu for a server player or only logs readiness for any
 * other holder. Each denial logs a reason tag, and server players also get a red action bar
 * message. Offers are stored before the menu is built, so the menu's constructor shows the new
 * offers.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.starengine.component.GameplayConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Единая точка входа к открытию чип-магазина: гейты (весь пул уже куплен, нет места
 * в инвентаре, кулдаун), ленивый роллинг предложений и само открытие меню с логами `[astral_dice]`.
 */
public final class ChipShopOpener {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChipShopOpener.class);
    /**
     * Counts the main and hotbar slots (indices 0..35) that hasNoRoom scans.
     */
    private static final int INVENTORY_SLOTS = 36;

    private ChipShopOpener() {
    }

    public static void open(final Player player) {
        // Filters to server-side ServerPlayer instances and discards openFor's result.
        if (player == null || player.level().isClientSide() || !(player instanceof ServerPlayer)) {
            return;
        }
        openFor(player);
    }

    /**
     * Returns true when the gates pass, even for non-player holders, which get offers prepared but
     * no menu.
     */
    public static boolean openFor(final LivingEntity holder) {
        if (holder == null || holder.level().isClientSide()) {
            return false;
        }
        if (!prepare(holder)) {
            return false;
        }
        if (holder instanceof ServerPlayer serverPlayer) {
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, p) -> new ChipShopMenu(containerId, inventory),
                    Component.translatable("gui.astral_dice.chip_shop")));
            // The state is read again after prepare, so the log shows any offers rerolled on
            // entry.
            LOGGER.info("[astral_dice] CHIP_SHOP_OPEN player={} offers={} purchased={} refreshes={}",
                    holder.getName().getString(), ChipShopState.get(holder).offersKey(),
                    ChipShopState.get(holder).purchasedCount(), ChipShopState.get(holder).refreshesLeft());
        } else {
            LOGGER.info("[astral_dice] CHIP_SHOP_READY holder={} offers={} purchased={} refreshes={}",
                    holder.getName().getString(), ChipShopState.get(holder).offersKey(),
                    ChipShopState.get(holder).purchasedCount(), ChipShopState.get(holder).refreshesLeft());
        }
        return true;
    }

    /** Гейты и ленивая выкладка; {@code false}, если открыть нельзя. */
    private static boolean prepare(final LivingEntity holder) {
        // The first failing gate decides the message; later gates are not checked.
        if (ChipShopRoller.ownsEverything(holder)) {
            deny(holder, "owned_all", "msg.astral_dice.chip_shop_owned_all");
            return false;
        }
        if (hasNoRoom(holder)) {
            deny(holder, "inventory_full", "msg.astral_dice.chip_shop_inventory_full");
            return false;
        }
        if (ChipShopState.get(holder).inCooldown(holder.level().getGameTime())) {
            deny(holder, "cooldown", "msg.astral_dice.chip_shop_cooldown");
            return false;
        }
        // Runs only after every gate passes, so a denied open never rerolls offers.
        ensureOffers(holder);
        return true;
    }

    /**
     * Ленивый роллинг при входе: если предложения нужно обновить, роллит новые и сохраняет состояние.
     */
    public static void ensureOffers(final LivingEntity holder) {
        final ChipShopState state = ChipShopState.get(holder);
        // Whether a reroll is needed is decided entirely by the stored state, with the holder
        // passed in.
        if (!state.needsReroll(holder)) {
            return;
        }
        // Rerolls with the last purchased category, as handleBuy and handleRefresh do, but the
        // refresh count and cooldown are left unchanged.
        final ChipShopState next = state.withOffers(
                ChipShopRoller.roll(holder, state.lastCategory().orElse(null)),
                ChipShopRoller.diceKey(holder));
        ChipShopState.store(holder, next);
        LOGGER.info("[astral_dice] CHIP_SHOP_REROLL_ON_ENTER holder={} offers={} purchased={}",
                holder.getName().getString(), next.offersKey(), next.purchasedCount());
    }

    /** {@code true}, если в первых 36 слотах игрока нет пустого; для не-игроков всегда {@code false}. */
    private static boolean hasNoRoom(final LivingEntity holder) {
        if (holder instanceof Player player) {
            // One empty slot anywhere in 0..35 is enough room.
            for (int i = 0; i < INVENTORY_SLOTS; i++) {
                if (player.getInventory().getItem(i).isEmpty()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static void deny(final LivingEntity holder, final String reasonTag, final String key) {
        // The action bar message goes only to server players, but the denial is logged for every
        // holder.
        if (holder instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer,
                    new ActionBarPayload(Component.translatable(key).withStyle(ChatFormatting.RED),
                            GameplayConstants.ACTIONBAR_DURATION_TICKS));
        }
        LOGGER.info("[astral_dice] CHIP_SHOP_OPEN_DENIED holder={} reason={}",
                holder.getName().getString(), reasonTag);
    }
}
