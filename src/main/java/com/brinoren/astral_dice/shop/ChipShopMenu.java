/*
 * Runs a server-driven menu for a chip shop that shows three offers and lets the player buy one or
 * pay to reroll them. The constructor registers three read-only offer slots, then the 36 player
 * inventory slots, then seven data slots. Each data slot reads live ChipShopState or the
 * discounted price on the server and writes into client mirror fields, so the client's accessors
 * return synced values. handleBuy and handleRefresh run on the server: each builds a new
 * ChipShopState, stores it, and calls applyState to copy the offers into the offer container. The
 * offer container is only ever filled from stored state.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.economy.StarCoinBalanceSync;
import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.astral_dice.network.ChipShopDenyPayload;
import com.brinoren.astral_dice.screen.ModMenuTypes;
import com.brinoren.starengine.component.GameplayConstants;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Меню чип-магазина: ряд из трёх предложений на выбор. Только покупка; платный сброс
 * предложений и кулдаун после покупки.
 *
 * <p>Состояние хранится на игроке-холдере (см. {@link ChipShopState}), меню лишь синхронизирует его.
 */
public class ChipShopMenu extends AbstractContainerMenu {
    /* Геометрия сетки инвентаря. */
    public static final int OFFER_SLOTS = 3;
    /**
     * Menu index layout: offers take indices 0..2, the 27 main inventory rows take 3..29, and the
     * hotbar takes 30..38; quickMoveStack computes its ranges from these constants.
     */
    public static final int PLAYER_SLOT_COUNT = 36;
    public static final int MAIN_SIZE = 27;
    public static final int GRID_X = 61;
    public static final int GRID_Y = 94;
    public static final int GRID_PITCH = 18;
    public static final int HOTBAR_GRID_Y = 152;
    public static final int ITEM_INSET = 1;
    /**
     * Offer slots are placed at these far-off coordinates, so they are not laid out with the
     * inventory grid; the offers are read through offerStack and offerTier instead.
     */
    private static final int HIDDEN_X = -10000;
    private static final int HIDDEN_Y = -10000;

    /* Индексы data-слотов. */
    public static final int DATA_PRICE = 0;
    public static final int DATA_REFRESH_LEFT = 1;
    public static final int DATA_REFRESH_TOTAL = 2;
    public static final int DATA_DENY = 3;
    /**
     * The data slot indices follow the order of the addDataSlot calls in the constructor: price,
     * refreshes left, refresh total, deny reason, then one tier per offer at 4, 5 and 6, for a
     * total of 7.
     */
    public static final int DATA_TIER_FIRST = 4; // ..DATA_TIER_FIRST+2

    public static final int DATA_SLOT_COUNT = 7;

    public static final int DENY_NONE = -1;
    public static final int DENY_NO_COIN = 0;
    public static final int DENY_NO_REFRESH = 1;
    public static final int DENY_INVENTORY_FULL = 2;

    /** Кулдаун после покупки, в тиках. */
    private static final long BUY_COOLDOWN_TICKS = 6000L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ChipShopMenu.class);

    private final Player player;
    private final Inventory playerInventory;
    private final SimpleContainer offerContainer = new SimpleContainer(OFFER_SLOTS);

    /**
     * Client-side mirrors that the data slot set() calls overwrite; until the first sync arrives,
     * the client sees these defaults.
     */
    private int clientPrice = 10;
    private int clientRefreshesLeft = 3;
    private int clientTotalRefreshes = 5;
    private int clientDenyReason = DENY_NONE;
    private final int[] clientTiers = new int[OFFER_SLOTS];

    public ChipShopMenu(final int containerId, final Inventory playerInventory) {
        super(ModMenuTypes.CHIP_SHOP.get(), containerId);
        this.player = playerInventory.player;
        this.playerInventory = playerInventory;

        // The offer slots must be added first so they occupy menu indices 0..2, which
        // quickMoveStack excludes from shift-clicking.
        for (int i = 0; i < OFFER_SLOTS; i++) {
            this.addSlot(new OfferSlot(this.offerContainer, i, HIDDEN_X, HIDDEN_Y));
        }

        // Инвентарь игрока: три ряда основной сетки и хотбар.
        for (int slotIndex = 9; slotIndex < 18; slotIndex++) {
            this.addSlot(new Slot(playerInventory, slotIndex, GRID_X + ITEM_INSET + (slotIndex - 9) * GRID_PITCH, GRID_Y + ITEM_INSET));
        }
        for (int slotIndex = 18; slotIndex < 27; slotIndex++) {
            this.addSlot(new Slot(playerInventory, slotIndex, GRID_X + ITEM_INSET + (slotIndex - 18) * GRID_PITCH, GRID_Y + ITEM_INSET + GRID_PITCH));
        }
        for (int slotIndex = 27; slotIndex < 36; slotIndex++) {
            this.addSlot(new Slot(playerInventory, slotIndex, GRID_X + ITEM_INSET + (slotIndex - 27) * GRID_PITCH, GRID_Y + ITEM_INSET + 2 * GRID_PITCH));
        }
        // Hotbar inventory indices 0..8 are added last, becoming menu slots 30..38, on their own
        // row at HOTBAR_GRID_Y.
        for (int slotIndex = 0; slotIndex < 9; slotIndex++) {
            this.addSlot(new Slot(playerInventory, slotIndex, GRID_X + ITEM_INSET + slotIndex * GRID_PITCH, HOTBAR_GRID_Y + ITEM_INSET));
        }

        // On the server, get() returns the discounted price from quotedPrice; on the client it
        // returns the mirror field that set() fills.
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return ChipShopMenu.this.player.level().isClientSide()
                        ? ChipShopMenu.this.clientPrice
                        : ChipShopMenu.this.quotedPrice();
            }

            @Override
            public void set(final int value) {
                ChipShopMenu.this.clientPrice = value;
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return ChipShopMenu.this.player.level().isClientSide()
                        ? ChipShopMenu.this.clientRefreshesLeft
                        : ChipShopState.get(ChipShopMenu.this.player).refreshesLeft();
            }

            @Override
            public void set(final int value) {
                ChipShopMenu.this.clientRefreshesLeft = value;
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // The total is the catalog constant on both sides, so the client mirror only ever
                // receives REFRESH_MAX.
                return ChipShopCatalog.REFRESH_MAX;
            }

            @Override
            public void set(final int value) {
                ChipShopMenu.this.clientTotalRefreshes = value;
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // get() returns the field on both sides. On the server, deny() changes the field,
                // and this data slot then carries the new reason to the client.
                return ChipShopMenu.this.clientDenyReason;
            }

            @Override
            public void set(final int value) {
                ChipShopMenu.this.clientDenyReason = value;
            }
        });
        for (int i = 0; i < OFFER_SLOTS; i++) {
            final int index = i;
            this.addDataSlot(new DataSlot() {
                @Override
                public int get() {
                    return ChipShopMenu.this.player.level().isClientSide()
                            ? ChipShopMenu.this.clientTiers[index]
                            : ChipShopState.get(ChipShopMenu.this.player).offerTier(index);
                }

                @Override
                public void set(final int value) {
                    ChipShopMenu.this.clientTiers[index] = value;
                }
            });
        }

        // Only the server fills the offer container from stored state and forces a coin balance
        // resend, so the screen opens with fresh offers and a fresh balance.
        if (!player.level().isClientSide()) {
            applyState(ChipShopState.get(player));
            if (player instanceof ServerPlayer serverPlayer) {
                StarCoinBalanceSync.forceResend(serverPlayer);
            }
        }
    }

    /**
     * Copies up to three offer stacks into the container and clears any slot with no matching
     * entry. For example, with two offers, slot 2 becomes empty.
     */
    private void applyState(final ChipShopState state) {
        final List<ChipShopCatalog.Entry> offers = state.entries();
        for (int i = 0; i < OFFER_SLOTS; i++) {
            this.offerContainer.setItem(i, i < offers.size() ? offers.get(i).stack() : ItemStack.EMPTY);
        }
    }

    public int price() {
        return this.player.level().isClientSide() ? this.clientPrice : quotedPrice();
    }

    /** Цена с учётом скидок для владельца меню. */
    private int quotedPrice() {
        final ChipShopState state = ChipShopState.get(player);
        return ChipShopDiscounts.effectivePrice(player, state.price());
    }

    public int remainingRefreshes() {
        return this.player.level().isClientSide() ? this.clientRefreshesLeft
                : ChipShopState.get(this.player).refreshesLeft();
    }

    public int totalRefreshes() {
        return ChipShopCatalog.REFRESH_MAX;
    }

    /**
     * On the server this always reports DENY_NONE; only the synced client mirror carries a real
     * reason.
     */
    public int denyReason() {
        return this.player.level().isClientSide() ? this.clientDenyReason : DENY_NONE;
    }

    public ItemStack offerStack(final int index) {
        if (index < 0 || index >= OFFER_SLOTS) {
            return ItemStack.EMPTY;
        }
        return this.offerContainer.getItem(index);
    }

    public int offerTier(final int index) {
        if (index < 0 || index >= OFFER_SLOTS) {
            return 0;
        }
        return this.player.level().isClientSide()
                ? this.clientTiers[index]
                : ChipShopState.get(this.player).offerTier(index);
    }

    /**
     * Unlike the other accessors, this one reads ChipShopState directly on both sides instead of
     * using a synced mirror.
     */
    public String offersKey() {
        return ChipShopState.get(this.player).offersKey();
    }

    /** Серверная логика покупки. */
    public void handleBuy(final ServerPlayer buyer, final int offerIndex) {
        // Only the menu's own player, acting on the server, may buy; the other calls are ignored
        // without a message.
        if (buyer != this.player || buyer.level().isClientSide()) {
            return;
        }
        if (offerIndex < 0 || offerIndex >= OFFER_SLOTS) {
            return;
        }
        ChipShopState state = ChipShopState.get(buyer);
        final ItemStack chip = this.offerContainer.getItem(offerIndex);
        // The offer must be visible in the container and must still exist in the stored state;
        // otherwise the request is ignored.
        if (chip.isEmpty() || offerIndex >= state.offers().size()) {
            return;
        }

        // The price is recomputed on the server from stored state and discounts; the client's
        // displayed price is not used.
        final int price = ChipShopDiscounts.effectivePrice(buyer, state.price());
        // An unavailable economy is reported to the player the same way as an insufficient
        // balance.
        if (!StarEngineEconomy.isAvailable() || !StarEngineEconomy.hasBalance(buyer, price)) {
            deny(buyer, DENY_NO_COIN, "msg.astral_dice.chip_shop_no_coin", price);
            return;
        }
        // The withdrawal can still fail after the balance check, so its result is checked
        // separately, and no item is given on failure.
        if (!StarEngineEconomy.withdraw(buyer, price)) {
            deny(buyer, DENY_NO_COIN, "msg.astral_dice.chip_shop_no_coin", price);
            return;
        }

        final ItemStack bought = chip.copy();
        boolean dropped = false;
        // In survival, one empty non-equipment stack counts as room and the chip is added to the
        // inventory; with no empty stack, the chip is dropped at the player. In creative
        // (instabuild), the chip is always added to the inventory.
        if (!buyer.getAbilities().instabuild) {
            boolean room = false;
            for (final ItemStack slot : this.playerInventory.getNonEquipmentItems()) {
                if (slot.isEmpty()) {
                    room = true;
                    break;
                }
            }
            if (room) {
                this.playerInventory.add(bought);
            } else {
                buyer.drop(bought, false);
                dropped = true;
            }
        } else {
            this.playerInventory.add(bought);
        }

        // запоминаем купленное и категорию последней покупки
        ChipShopState next = state.withPurchased(
                com.brinoren.astral_dice.shop.ChipShopCatalog.categoryOf(chip).orElse(null));
        // свежая выкладка предложений после покупки и кулдаун на покупку
        next = next.withOffers(
                ChipShopRoller.roll(buyer, next.lastCategory().orElse(null)),
                ChipShopRoller.diceKey(buyer));
        // Buying locks the shop until the current game time plus BUY_COOLDOWN_TICKS;
        // ChipShopOpener checks this lock through inCooldown.
        next = next.withCooldown(buyer.level().getGameTime() + BUY_COOLDOWN_TICKS);
        // The new state is stored first and then mirrored into the container, so the menu and the
        // stored state match.
        ChipShopState.store(buyer, next);
        applyState(next);
        StarCoinBalanceSync.notifyChanged(buyer);

        actionBar(buyer, ChatFormatting.GOLD, "msg.astral_dice.chip_shop_bought", chip.getHoverName());
        if (dropped) {
            actionBar(buyer, ChatFormatting.YELLOW, "msg.astral_dice.chip_shop_chip_dropped");
        }
        LOGGER.info("[astral_dice] CHIP_SHOP_BUY player={} offer={} chip={} price={} purchased={} refreshes={} offers={} dropped={} cooldownUntil={}",
                buyer.getName().getString(), offerIndex, chip.getItem(), price, next.purchasedCount(),
                next.refreshesLeft(), next.offersKey(), dropped, next.cooldownUntil());
        // The menu closes after every successful purchase, so the next visit goes back through the
        // opener's gates, including the new cooldown.
        buyer.closeContainer();
    }

    /**
     * Платный сброс: только пока refreshesLeft &gt; 0. На первом сбросе задаётся якорь
     * окна восстановления сбросов.
     */
    public void handleRefresh(final ServerPlayer buyer) {
        // Same guard as handleBuy: only the owner, on the server.
        if (buyer != this.player || buyer.level().isClientSide()) {
            return;
        }
        ChipShopState state = ChipShopState.get(buyer);
        if (state.refreshesLeft() <= 0) {
            deny(buyer, DENY_NO_REFRESH, "msg.astral_dice.chip_shop_no_refresh");
            return;
        }
        final long now = buyer.level().getGameTime();
        // якорь ещё не задан — отсчитываем окно от текущего момента
        final long anchor = state.regenAnchor() == 0L ? now + ChipShopCatalog.REFRESH_REGEN_TICKS : state.regenAnchor();
        // Decrements the refresh count before rerolling; the guard above keeps the count from
        // going below zero.
        state = state.withRefreshes(state.refreshesLeft() - 1, anchor);
        state = state.withOffers(
                ChipShopRoller.roll(buyer, state.lastCategory().orElse(null)),
                ChipShopRoller.diceKey(buyer));
        ChipShopState.store(buyer, state);
        applyState(state);
        LOGGER.info("[astral_dice] CHIP_SHOP_REFRESH player={} refreshes={}/{} anchor={} offers={}",
                buyer.getName().getString(), state.refreshesLeft(), ChipShopCatalog.REFRESH_MAX,
                state.regenAnchor(), state.offersKey());
    }

    /**
     * Stores the reason for data slot 3, optionally shows a red action bar message, and always
     * sends a ChipShopDenyPayload with the reason code.
     */
    private void deny(final ServerPlayer target, final int reason, final String key, final Object... args) {
        this.clientDenyReason = reason;
        if (key != null) {
            actionBar(target, ChatFormatting.RED, key, args);
        }
        PacketDistributor.sendToPlayer(target, new ChipShopDenyPayload(reason));
    }

    private void actionBar(final Player target, final ChatFormatting color, final String key, final Object... args) {
        // Non-server players get no message.
        if (target instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer,
                    new ActionBarPayload(Component.translatable(key, args).withStyle(color),
                            GameplayConstants.ACTIONBAR_DURATION_TICKS));
        }
    }

    @Override
    public ItemStack quickMoveStack(final Player player, final int index) {
        // Offer slots (0..2) and out-of-range indices cannot be shift-clicked.
        if (index < OFFER_SLOTS || index >= this.slots.size()) {
            return ItemStack.EMPTY;
        }
        final Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        final ItemStack stack = slot.getItem();
        final ItemStack copy = stack.copy();
        final int sourceOffset = index - OFFER_SLOTS;
        // A stack from the main rows (offset below 27) moves into the hotbar range 30..38, and a
        // hotbar stack moves into the main range 3..29. For example, index 5 has offset 2, so its
        // stack goes to the hotbar.
        final boolean fromInventory = sourceOffset < MAIN_SIZE;
        final boolean moved;
        if (fromInventory) {
            moved = this.moveItemStackTo(stack, OFFER_SLOTS + MAIN_SIZE, OFFER_SLOTS + PLAYER_SLOT_COUNT, false);
        } else {
            moved = this.moveItemStackTo(stack, OFFER_SLOTS, OFFER_SLOTS + MAIN_SIZE, false);
        }
        if (!moved) {
            return ItemStack.EMPTY;
        }
        // An emptied source slot is cleared; a partly moved stack only marks the slot as changed.
        // The original copy is returned.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(final Player player) {
        // No distance or block check is made; the menu stays open until it is closed, for example
        // by handleBuy.
        return true;
    }

    /**
     * Витрина только для чтения: выставленные предметы нельзя ни забрать, ни положить.
     */
    private static class OfferSlot extends Slot {
        OfferSlot(final SimpleContainer container, final int index, final int x, final int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(final ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(final Player player) {
            return false;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
