/*
 * Runs a card shop as a container menu whose shelf, purchases, coin exchange and player-to-player
 * coin transfers are decided on the server. Six shelf slots sit off-screen ahead of 36 player
 * inventory slots, and shelf state is copied from the stored CardShopShelf into local arrays that
 * data slots pack and sync to the client. Buying, exchanging or transferring starts a 1200-tick
 * cycle, stored as the transfer cooldown end, and one transfer is allowed per cycle.
 * handleTransfer looks its target up by index in the list that sendTransferCandidates last built,
 * so that list must be sent first.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.economy.StarCoinBalanceSync;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.astral_dice.item.chip.AtmChipItem;
import com.brinoren.astral_dice.item.chip.MemberRecommendationChipItem;
import com.brinoren.astral_dice.item.chip.VitaminPillChipItem;
import com.brinoren.astral_dice.item.sign.LinglingSignManager;
import com.brinoren.astral_dice.item.sign.ParunanSignItem;
import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.astral_dice.network.CardShopDenyPayload;
import com.brinoren.astral_dice.network.CardShopTransferListPayload;
import com.brinoren.astral_dice.resource.ResourceConversion;
import com.brinoren.astral_dice.screen.ModMenuTypes;
import com.brinoren.starengine.component.GameplayConstants;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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

public class CardShopMenu extends AbstractContainerMenu {
    public static final int SHELF_SIZE = 6;
    /**
     * Shelf slots are placed at these far off-screen coordinates, so they exist for item syncing
     * but fall outside the visible menu area.
     */
    private static final int HIDDEN_X = -10000;
    private static final int HIDDEN_Y = -10000;
    public static final int INVENTORY_X = 117;
    public static final int INVENTORY_Y = 102;
    public static final int INVENTORY_HOTBAR_Y = 160;
    public static final int SHELF_ITEM_X = 10;
    public static final int SHELF_ITEM_Y = 31;
    /**
     * Button ids received through clickMenuButton; transfer and refresh both rebuild and resend
     * the candidate list.
     */
    public static final int BUTTON_TRANSFER = 16;
    public static final int BUTTON_EXCHANGE = 17;
    public static final int BUTTON_REFRESH_TRANSFER = 18;
    /**
     * Inclusive bounds for a transfer amount; handleTransfer ignores anything outside 5..20
     * without a message.
     */
    public static final int MIN_TRANSFER = 5;
    public static final int MAX_TRANSFER = 20;
    public static final int TRANSFER_COOLDOWN_SECONDS = 60;
    /**
     * Sentinel target slot for handleBuy meaning the inventory slot is chosen by findQuickMoveSlot
     * instead of by the client.
     */
    public static final int QUICK_MOVE_SLOT = -1;
    /**
     * Reason codes carried by CardShopDenyPayload.
     */
    public static final int DENY_NO_COIN = 0;
    public static final int DENY_INVENTORY_FULL = 1;
    private static final Logger LOGGER = LoggerFactory.getLogger(CardShopMenu.class);

    private static final int PARUNAN_ENTER_COIN = 1;
    /**
     * Exchange bonus for sign wearers is half the coins gained, truncated, with a floor of 1:
     * gained 3 gives 1, gained 7 gives 3.
     */
    private static final float PARUNAN_EXCHANGE_BONUS_RATE = 0.5f;
    /**
     * With the ATM chip equipped, both sides of a transfer receive 1 starlight and 2 coin items.
     */
    private static final int ATM_TRANSFER_STARLIGHT = 1;
    private static final int ATM_TRANSFER_COINS = 2;

    private final Player player;
    private final boolean viaActiveSkill;
    private final net.minecraft.world.entity.player.Inventory playerInventory;
    private final SimpleContainer shelfContainer;
    /**
     * Indexed by shelf position; on the server they are filled by applyShelf, on the client only
     * by the shelf data slots.
     */
    private final int[] prices;
    private final boolean[] discounted;
    private final boolean[] sold;
    /**
     * Number of active shelf positions; positions at or past it cannot be bought and are given
     * price 0.
     */
    private int shelfSize;
    /**
     * Client-side copies of values the server computes from player attachments; the server getters
     * read attachments instead of these fields.
     */
    private int transferCooldownSeconds;
    private boolean promotionActive;
    /**
     * Snapshot of other players' ids from the last sendTransferCandidates; a transfer's target
     * index points into this list.
     */
    private List<UUID> candidateIds;
    private boolean cycleRunning = false;
    private boolean transferUsedThisCycle = false;


    /**
     * Delegates with viaActiveSkill false, so opening this way takes the once-per-batch enter
     * reward path.
     */
    public CardShopMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, false);
    }

    /**
     * Slot order matters: menu slots 0-5 are the shelf and 6-41 the player inventory, which
     * invSlot and quickMoveStack rely on; ten data slots follow, six for the shelf and four for
     * cycle state.
     */
    public CardShopMenu(int containerId, Inventory playerInventory, boolean viaActiveSkill) {
        super(ModMenuTypes.CARD_SHOP.get(), containerId);
        this.shelfContainer = new SimpleContainer(SHELF_SIZE);
        this.prices = new int[SHELF_SIZE];
        this.discounted = new boolean[SHELF_SIZE];
        this.sold = new boolean[SHELF_SIZE];
        this.shelfSize = 0;
        this.transferCooldownSeconds = 0;
        this.promotionActive = false;
        this.candidateIds = List.of();
        this.player = playerInventory.player;
        this.playerInventory = playerInventory;
        this.viaActiveSkill = viaActiveSkill;
        for (int i = 0; i < SHELF_SIZE; i++) {
            this.addSlot(new ShelfSlot(this.shelfContainer, i, HIDDEN_X, HIDDEN_Y));
        }
        // Row 3 is the hotbar (inventory indices 0-8) at the hotbar y; rows 0-2 map to indices
        // 9-35, so menu order is main inventory then hotbar, matching playerSlotOffset.
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                int x = INVENTORY_X + col * 18;
                int y = row == 3 ? INVENTORY_HOTBAR_Y : INVENTORY_Y + row * 18;
                int index = row == 3 ? col : 9 + row * 9 + col;
                this.addSlot(new Slot(playerInventory, index, x, y));
            }
        }
        for (int i = 0; i < SHELF_SIZE; i++) {
            final int index = i;
            // The server reads get() to sync; the client receives the value in set() and unpacks
            // it into the shelf arrays.
            this.addDataSlot(new DataSlot() {
                @Override
                public int get() {
                    return CardShopMenu.this.encodeShelf(index);
                }

                @Override
                public void set(int value) {
                    CardShopMenu.this.sold[index] = (value & 0x1) != 0;
                    CardShopMenu.this.discounted[index] = (value & 0x2) != 0;
                    // Price sits in bits 8-15, so the synced price ranges 0-255; value 0x0C03
                    // decodes to sold, discounted, price 12.
                    CardShopMenu.this.prices[index] = (value >> 8) & 0xFF;
                }
            });
        }
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // Synced as whole seconds remaining until the cycle ends.
                return CardShopMenu.this.computeTransferCooldownSeconds();
            }

            @Override
            public void set(int value) {
                CardShopMenu.this.transferCooldownSeconds = value;
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return CardShopMenu.this.computePromotionActive();
            }

            @Override
            public void set(int value) {
                CardShopMenu.this.promotionActive = value != 0;
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return CardShopMenu.this.computeCycleRunning() ? 1 : 0;
            }

            @Override
            public void set(int value) {
                CardShopMenu.this.cycleRunning = value != 0;
            }
        });
        this.addDataSlot(new DataSlot() {
            @Override
            public int get() {
                return CardShopMenu.this.computeTransferUsed() ? 1 : 0;
            }

            @Override
            public void set(int value) {
                CardShopMenu.this.transferUsedThisCycle = value != 0;
            }
        });
        // Shelf setup and balance resend happen only on the server; the client waits for data
        // slots.
        if (!player.level().isClientSide()) {
            if (player instanceof ServerPlayer serverPlayer) {
                StarCoinBalanceSync.forceResend(serverPlayer);
            }
            initShelf();
        }
    }

    /**
     * A shelf never rolled is rolled and stored; an existing one is topped up. Sign wearers then
     * get an enter coin: opening via the active skill always pays it, other openings pay it only
     * if this batch has not paid it yet.
     */
    private void initShelf() {
        CardShopShelf shelf = CardShopShelf.get(player);
        if (!shelf.initialized()) {
            shelf = CardShopShelf.roll(player);
            CardShopShelf.store(player, shelf);
        } else {
            shelf = topUpShelf(shelf, "open");
        }
        applyShelf(shelf);
        if (ParunanSignItem.isEquipped(player)) {
            String name = player.getName().getString();
            // The active-skill path pays even when the batch flag is already set, and sets the
            // flag either way.
            if (viaActiveSkill) {
                ResourceConversion.giveItem(player, new ItemStack(com.brinoren.astral_dice.item.ModItems.STAR_COIN.get(), PARUNAN_ENTER_COIN));
                actionBar(player, ChatFormatting.GOLD, "msg.astral_dice.card_shop_parunan_enter", PARUNAN_ENTER_COIN);
                CardShopShelf.store(player, shelf.withEnterRewardPaid(true));
                LOGGER.info("[astral_dice] CARD_SHOP_ENTER_REWARD player={} granted={} reason=active_skill batch={} balance={}",
                        name, PARUNAN_ENTER_COIN, shelf.batchId(), StarEngineEconomy.getBalance(player));
            } else if (shelf.enterRewardPaid()) {
                LOGGER.info("[astral_dice] CARD_SHOP_ENTER_REWARD player={} granted=0 reason=already_paid_this_batch batch={} balance={}",
                        name, shelf.batchId(), StarEngineEconomy.getBalance(player));
            } else {
                ResourceConversion.giveItem(player, new ItemStack(com.brinoren.astral_dice.item.ModItems.STAR_COIN.get(), PARUNAN_ENTER_COIN));
                actionBar(player, ChatFormatting.GOLD, "msg.astral_dice.card_shop_parunan_enter", PARUNAN_ENTER_COIN);
                CardShopShelf.store(player, shelf.withEnterRewardPaid(true));
                LOGGER.info("[astral_dice] CARD_SHOP_ENTER_REWARD player={} granted={} reason=first_of_batch batch={} balance={}",
                        name, PARUNAN_ENTER_COIN, shelf.batchId(), StarEngineEconomy.getBalance(player));
            }
        }
    }

    /**
     * Copies the stored shelf into the container and arrays for all six positions, zeroing prices
     * past the active size.
     */
    private void applyShelf(CardShopShelf shelf) {
        shelfSize = shelf.size();
        for (int i = 0; i < SHELF_SIZE; i++) {
            shelfContainer.setItem(i, shelf.stackAt(i));
            sold[i] = shelf.soldAt(i);
            discounted[i] = shelf.discountedAt(i);
            prices[i] = i < shelfSize ? shelf.priceAt(i) : 0;
        }
    }

    /**
     * Replaces the stored shelf with a fresh roll and shows it in this menu.
     */
    public void rerollShelf() {
        CardShopShelf shelf = CardShopShelf.roll(player);
        CardShopShelf.store(player, shelf);
        applyShelf(shelf);
    }

    /**
     * Re-reads the stored shelf, skipping an uninitialized one so an empty record never overwrites
     * the current view.
     */
    public void reloadShelf() {
        CardShopShelf shelf = CardShopShelf.get(player);
        if (shelf.initialized()) applyShelf(shelf);
    }

    /**
     * topUp returning the same instance is treated as no change, so storing and logging happen
     * only when the shelf actually grew.
     */
    private CardShopShelf topUpShelf(CardShopShelf shelf, String reason) {
        CardShopShelf topped = CardShopShelf.topUp(player, shelf);
        if (topped == shelf) return shelf;
        CardShopShelf.store(player, topped);
        LOGGER.info(
                "[astral_dice] CARD_SHOP_SHELF_TOPUP player={} reason={} tick={} slots_before={} slots_after={} target={} batch={} prices={}",
                player.getName().getString(),
                reason,
                player.level().getGameTime(),
                shelf.size(),
                topped.size(),
                CardShopShelf.targetSize(player),
                topped.batchId(),
                topped.prices()
        );
        return topped;
    }

    /**
     * Acts only while this menu is the player's open menu, so a top-up is not applied to a closed
     * menu.
     */
    public void topUpIfNeeded(String reason) {
        if (player.containerMenu != this) return;
        CardShopShelf shelf = CardShopShelf.get(player);
        if (!shelf.initialized()) return;
        CardShopShelf topped = topUpShelf(shelf, reason);
        if (topped != shelf) applyShelf(topped);
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (player != this.player) return false;
        if (id == BUTTON_EXCHANGE) {
            if (player instanceof ServerPlayer serverPlayer) tryExchange(serverPlayer);
            return true;
        }
        if (id == BUTTON_TRANSFER) {
            if (player instanceof ServerPlayer serverPlayer) sendTransferCandidates(serverPlayer);
            return true;
        }
        if (id == BUTTON_REFRESH_TRANSFER) {
            if (player instanceof ServerPlayer serverPlayer) sendTransferCandidates(serverPlayer);
            return true;
        }
        return false;
    }

    /**
     * Validation and placement planning come before withdrawing coins, so a buy the inventory
     * cannot hold is refused without charging; only after payment are items placed and the
     * position marked sold.
     */
    public void handleBuy(ServerPlayer buyer, int shelfIndex, int targetSlot) {
        if (buyer != player || buyer.level().isClientSide()) return;
        if (shelfIndex < 0 || shelfIndex >= SHELF_SIZE || shelfIndex >= shelfSize || sold[shelfIndex]) return;
        boolean quickMove = targetSlot == QUICK_MOVE_SLOT;
        // An explicit target is an inventory index 0-35, where 0-8 is the hotbar.
        if (!quickMove && (targetSlot < 0 || targetSlot >= 36)) return;
        ItemStack card = shelfContainer.getItem(shelfIndex);
        if (card.isEmpty()) return;
        // The copy keeps placement from changing the stack returned by the resolver.
        ItemStack bought = LinglingSignManager.resolvePlacedItem(card, buyer).copy();

        if (quickMove) {
            targetSlot = findQuickMoveSlot(bought);
            if (targetSlot < 0) {
                notifyDeny(buyer, DENY_INVENTORY_FULL);
                return;
            }
        }

        List<int[]> plan = planPlacement(bought, targetSlot, bought.getCount());
        if (plan == null) {
            // A chosen slot holding a different card gets its own message; every other failure to
            // fit is reported as a full inventory.
            if (!quickMove && isTargetSlotOccupied(bought, targetSlot)) {
                actionBar(buyer, ChatFormatting.RED, "msg.astral_dice.card_shop_slot_occupied");
            } else {
                notifyDeny(buyer, DENY_INVENTORY_FULL);
            }
            return;
        }

        int price = prices[shelfIndex];
        // Negative prices are refused; a price of 0 skips payment entirely.
        if (price < 0) return;
        if (price > 0) {
            // The balance is checked first and the withdrawal result is checked again, and either
            // failure sends the same no-coin message and deny code.
            if (!StarEngineEconomy.isAvailable() || !StarEngineEconomy.hasBalance(buyer, price)) {
                actionBar(buyer, ChatFormatting.RED, "msg.astral_dice.card_shop_no_coin", price);
                notifyDeny(buyer, DENY_NO_COIN);
                return;
            }
            if (!StarEngineEconomy.withdraw(buyer, price)) {
                actionBar(buyer, ChatFormatting.RED, "msg.astral_dice.card_shop_no_coin", price);
                notifyDeny(buyer, DENY_NO_COIN);
                return;
            }
        }

        ItemStack boughtForNotify = bought.copy();
        applyPlacement(plan, bought);
        VitaminPillChipItem.notifyCardObtained(buyer, boughtForNotify);

        shelfContainer.setItem(shelfIndex, ItemStack.EMPTY);
        sold[shelfIndex] = true;
        // Sold state is written onto the latest stored shelf, not rebuilt from the local arrays.
        CardShopShelf.store(buyer, CardShopShelf.get(buyer).withSold(shelfIndex));
        // A purchase starts a new cycle if none is running.
        startCycleIfReady();

        StarCoinBalanceSync.notifyChanged(buyer);
        actionBar(buyer, ChatFormatting.GOLD, "msg.astral_dice.card_shop_bought", bought.getHoverName(), price);
        SoundPlayback.playTo(buyer, ModSounds.WALLET_DEPOSIT.get());
    }

    // Maps an inventory index to its position in the menu's player slots: main inventory first, hotbar after it.
    public static int playerSlotOffset(int inventoryIndex) {
        // Inventory index 3 (hotbar) maps to 30, index 12 maps to 3.
        return inventoryIndex < 9 ? 27 + inventoryIndex : inventoryIndex - 9;
    }

    /**
     * Exchange does nothing while a cycle is running; a successful exchange then starts a new
     * cycle.
     */
    private void tryExchange(ServerPlayer exchanger) {
        long now = exchanger.level().getGameTime();
        if (now < ModAttachments.getShopTransferCooldownEnd(exchanger)) return;
        int gained = ResourceConversion.starlightToStarCoins(exchanger, -1);
        if (gained <= 0) {
            actionBar(exchanger, ChatFormatting.RED, "msg.astral_dice.card_shop_no_starlight");
            return;
        }
        int bonus = 0;
        if (ParunanSignItem.isEquipped(exchanger)) {
            // Bonus coins are given as items, separately from the converted amount, and both are
            // summed in the message.
            bonus = Math.max(1, (int) (gained * PARUNAN_EXCHANGE_BONUS_RATE));
            ResourceConversion.giveItem(exchanger, new ItemStack(com.brinoren.astral_dice.item.ModItems.STAR_COIN.get(), bonus));
        }
        StarCoinBalanceSync.notifyChanged(exchanger);
        startCycleIfReady();
        actionBar(exchanger, ChatFormatting.GOLD, "msg.astral_dice.card_shop_exchange_done", gained + bonus);
    }

    /**
     * Lists every online player except the owner with their current balance, and stores their ids
     * in the same order for handleTransfer.
     */
    public void sendTransferCandidates(ServerPlayer owner) {
        if (owner.level().getServer() == null) return;
        List<CardShopTransferListPayload.Entry> entries = new ArrayList<>();
        List<UUID> ids = new ArrayList<>();
        for (ServerPlayer other : owner.level().getServer().getPlayerList().getPlayers()) {
            if (other == owner) continue;
            entries.add(new CardShopTransferListPayload.Entry(other.getUUID(), other.getName().getString(), StarEngineEconomy.getBalance(other)));
            ids.add(other.getUUID());
        }
        candidateIds = List.copyOf(ids);
        PacketDistributor.sendToPlayer(owner, new CardShopTransferListPayload(List.copyOf(entries)));
    }

    /**
     * Checks run in order: owner and server side, amount bounds, one transfer per cycle, then
     * target lookup by snapshot index.
     */
    public void handleTransfer(ServerPlayer owner, int targetIndex, int amount) {
        if (owner != player || owner.level().isClientSide()) return;
        if (amount < MIN_TRANSFER || amount > MAX_TRANSFER) return;
        // True only while a cycle is running and the used flag is set, so a stale flag from an
        // ended cycle does not block.
        if (computeTransferUsed()) {
            actionBar(owner, ChatFormatting.RED, "msg.astral_dice.card_shop_transfer_used");
            return;
        }
        if (targetIndex < 0 || targetIndex >= candidateIds.size()) return;
        ServerPlayer target = owner.level().getServer() == null ? null
                : owner.level().getServer().getPlayerList().getPlayer(candidateIds.get(targetIndex));
        // A target who left is reported and the list is resent so the client's indices match the
        // new snapshot.
        if (target == null || target == owner) {
            actionBar(owner, ChatFormatting.RED, "msg.astral_dice.card_shop_transfer_target_lost");
            sendTransferCandidates(owner);
            return;
        }
        if (!StarEngineEconomy.transfer(owner, target, amount)) {
            actionBar(owner, ChatFormatting.RED, "msg.astral_dice.card_shop_no_coin", amount);
            notifyDeny(owner, DENY_NO_COIN);
            return;
        }
        SoundPlayback.playTo(owner, ModSounds.WALLET_DEPOSIT.get());
        // Starting the cycle resets the used flag to false, so it must run before the flag is set
        // to true; swapping these two lines would allow unlimited transfers.
        startCycleIfReady();
        ModAttachments.setShopTransferUsed(owner, true);
        // A sign wearer gets one shelf position discounted per transfer.
        forceDiscountOnOwnShelf();
        if (AtmChipItem.isEquipped(owner)) {
            StarLightManager.add(owner, ATM_TRANSFER_STARLIGHT);
            StarLightManager.add(target, ATM_TRANSFER_STARLIGHT);
            ResourceConversion.giveItem(owner, new ItemStack(com.brinoren.astral_dice.item.ModItems.STAR_COIN.get(), ATM_TRANSFER_COINS));
            ResourceConversion.giveItem(target, new ItemStack(com.brinoren.astral_dice.item.ModItems.STAR_COIN.get(), ATM_TRANSFER_COINS));
        }
        StarCoinBalanceSync.notifyChanged(owner);
        StarCoinBalanceSync.notifyChanged(target);
        actionBar(owner, ChatFormatting.GOLD, "msg.astral_dice.card_shop_transfer_done", target.getName().getString(), amount);
        actionBar(target, ChatFormatting.GOLD, "msg.astral_dice.card_shop_transfer_received", owner.getName().getString(), amount);
    }

    /**
     * Discounts the first active position that is neither sold nor discounted, then stops; without
     * the sign, or with every position sold or discounted, nothing changes.
     */
    private void forceDiscountOnOwnShelf() {
        if (!ParunanSignItem.isEquipped(player)) return;
        int memberReduction = MemberRecommendationChipItem.shopPriceReduction(player);
        for (int i = 0; i < shelfSize; i++) {
            if (sold[i] || discounted[i]) continue;
            discounted[i] = true;
            // The discounted price comes from CardShopShelf and is written to both the local
            // arrays and the stored shelf.
            prices[i] = CardShopShelf.priceOf(true, memberReduction);
            CardShopShelf.store(player, CardShopShelf.get(player).withDiscounted(i, prices[i]));
            return;
        }
    }

    /**
     * Shelf slots are excluded; player items move between main inventory (menu 6-32) and hotbar
     * (menu 33-41), and the copy returned describes what was in the slot before the move.
     */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= this.slots.size()) return ItemStack.EMPTY;
        Slot slot = this.slots.get(index);
        if (slot instanceof ShelfSlot || !slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        int playerStart = SHELF_SIZE;
        int playerEnd = SHELF_SIZE + 36;
        // Menu index 33 or above is a hotbar slot, so its items go to the main inventory and
        // others go to the hotbar.
        boolean fromHotbar = index >= playerStart + 27;
        boolean moved = fromHotbar
                ? this.moveItemStackTo(stack, playerStart, playerStart + 27, false)
                : this.moveItemStackTo(stack, playerStart + 27, playerEnd, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    // Bit 0: sold, bit 1: discounted, bits 8-15: price.
    private int encodeShelf(int index) {
        int code = 0;
        if (sold[index]) code |= 0x1;
        if (discounted[index]) code |= 0x2;
        code |= (prices[index] & 0xFF) << 8;
        return code;
    }

    /**
     * The client returns the synced flag; the server compares game time against the stored
     * promotion end.
     */
    private int computePromotionActive() {
        if (player.level().isClientSide()) return promotionActive ? 1 : 0;
        return player.level().getGameTime() < ModAttachments.getShopPromotionUntil(player) ? 1 : 0;
    }

    private int computeTransferCooldownSeconds() {
        if (player.level().isClientSide()) return transferCooldownSeconds;
        long now = player.level().getGameTime();
        long end = ModAttachments.getShopTransferCooldownEnd(player);
        if (end <= now) return 0;
        // Ceiling division by 20 ticks per second: 21 ticks left gives 2 seconds, 20 ticks gives
        // 1.
        return (int) ((end - now + 19L) / 20L);
    }

    public int shelfSize() { return shelfSize; }
    public boolean isSold(int index) { return index >= 0 && index < SHELF_SIZE && sold[index]; }
    public boolean isDiscounted(int index) { return index >= 0 && index < SHELF_SIZE && discounted[index]; }
    public int priceOf(int index) { return index >= 0 && index < SHELF_SIZE ? prices[index] : 0; }
    public int transferCooldownSeconds() { return transferCooldownSeconds; }
    public boolean isCycleRunning() { return computeCycleRunning(); }
    public boolean isTransferUsedThisSession() { return computeTransferUsed(); }
    public boolean isPromotionActive() { return promotionActive; }

    @Override
    public void removed(Player player) {
        super.removed(player);
    }

    /**
     * The transfer cooldown end doubles as the cycle end; the cycle runs while game time is before
     * it.
     */
    private boolean computeCycleRunning() {
        if (player.level().isClientSide()) return cycleRunning;
        return player.level().getGameTime() < ModAttachments.getShopTransferCooldownEnd(player);
    }

    private boolean computeTransferUsed() {
        if (player.level().isClientSide()) return transferUsedThisCycle;
        return computeCycleRunning() && ModAttachments.isShopTransferUsed(player);
    }

    /**
     * A new cycle lasts 1200 ticks, 60 seconds at 20 ticks per second, and clears the used flag;
     * calls during a running cycle do nothing.
     */
    private void startCycleIfReady() {
        if (player.level().isClientSide()) return;
        long now = player.level().getGameTime();
        if (now < ModAttachments.getShopTransferCooldownEnd(player)) return;
        ModAttachments.setShopTransferCooldownEnd(player, now + 1200L);
        ModAttachments.setShopTransferUsed(player, false);
    }

    /**
     * First choice is a same-card stack with room, then the first empty slot; both scans go by
     * inventory index, so the hotbar is tried before the main inventory.
     */
    private int findQuickMoveSlot(ItemStack incoming) {
        for (int inv = 0; inv < 36; inv++) {
            Slot slot = invSlot(inv);
            if (!slot.hasItem() || !sameCard(slot.getItem(), incoming)) continue;
            if (slot.getItem().getCount() < maxStackSize(slot.getItem())) return inv;
        }
        for (int inv = 0; inv < 36; inv++) {
            if (!invSlot(inv).hasItem()) return inv;
        }
        return -1;
    }

    private boolean isTargetSlotOccupied(ItemStack incoming, int targetSlot) {
        return targetSlot >= 0 && invSlot(targetSlot).hasItem() && !sameCard(invSlot(targetSlot).getItem(), incoming);
    }

    /**
     * Builds {inventoryIndex, count} entries without changing anything: merge into the target,
     * then into other matching stacks, then fill the target if empty, then other empty slots.
     * Returns null if the amount cannot fit, or if the target holds a different card and nothing
     * merged elsewhere.
     */
    private List<int[]> planPlacement(ItemStack incoming, int targetSlot, int amount) {
        List<int[]> plan = new ArrayList<>();
        int remaining = amount;

        if (targetSlot >= 0) {
            remaining -= mergeInto(plan, targetSlot, incoming, remaining);
        }
        for (int inv = 0; inv < 36 && remaining > 0; inv++) {
            if (inv == targetSlot) continue;
            remaining -= mergeInto(plan, inv, incoming, remaining);
        }
        if (remaining <= 0) return plan;

        // Example: buying one card with target slot 5 holding another card and no matching stack
        // anywhere returns null here, which handleBuy reports as an occupied slot.
        if (targetSlot >= 0 && plan.isEmpty() && invSlot(targetSlot).hasItem()
                && !sameCard(invSlot(targetSlot).getItem(), incoming)) {
            return null;
        }
        if (targetSlot >= 0 && !invSlot(targetSlot).hasItem()) {
            int n = Math.min(maxStackSize(incoming), remaining);
            plan.add(new int[]{targetSlot, n});
            remaining -= n;
        }
        for (int inv = 0; inv < 36 && remaining > 0; inv++) {
            if (inv == targetSlot || invSlot(inv).hasItem()) continue;
            int n = Math.min(maxStackSize(incoming), remaining);
            plan.add(new int[]{inv, n});
            remaining -= n;
        }
        return remaining > 0 ? null : plan;
    }

    /**
     * Adds an entry for however much of the amount fits on a matching stack and returns that
     * count, or 0 for empty, different or full slots.
     */
    private int mergeInto(List<int[]> plan, int inventoryIndex, ItemStack incoming, int amount) {
        Slot slot = invSlot(inventoryIndex);
        if (!slot.hasItem() || !sameCard(slot.getItem(), incoming)) return 0;
        int space = maxStackSize(slot.getItem()) - slot.getItem().getCount();
        if (space <= 0) return 0;
        int n = Math.min(space, amount);
        plan.add(new int[]{inventoryIndex, n});
        return n;
    }

    /**
     * Plans are built against the current inventory and applied right after payment; existing
     * stacks grow, empty slots get a fresh copy with the planned count.
     */
    private void applyPlacement(List<int[]> plan, ItemStack bought) {
        for (int[] entry : plan) {
            Slot slot = invSlot(entry[0]);
            if (slot.hasItem()) {
                slot.getItem().grow(entry[1]);
                slot.setChanged();
            } else {
                ItemStack fresh = bought.copy();
                fresh.setCount(entry[1]);
                slot.set(fresh);
                slot.setChanged();
            }
        }
    }

    /**
     * Translates an inventory index 0-35 to the menu slot after the six shelf slots.
     */
    private Slot invSlot(int inventoryIndex) {
        return this.slots.get(SHELF_SIZE + playerSlotOffset(inventoryIndex));
    }

    /**
     * Empty stacks never count as the same card, so empty slots are handled separately from
     * merging.
     */
    private static boolean sameCard(ItemStack a, ItemStack b) {
        return !a.isEmpty() && !b.isEmpty() && ItemStack.isSameItemSameComponents(a, b);
    }

    private static int maxStackSize(ItemStack stack) {
        return stack.getItem().getMaxStackSize(stack);
    }

    private void notifyDeny(ServerPlayer target, int reason) {
        PacketDistributor.sendToPlayer(target, new CardShopDenyPayload(reason));
    }

    /**
     * Sets the promotion window, with negative lengths clamped to 0, tops up and stores the shelf,
     * and reloads the open menu only if it is a card shop owned by this player.
     */
    public static void triggerPromotion(ServerPlayer player, long windowTicks) {
        long now = player.level().getGameTime();
        long window = Math.max(0L, windowTicks);
        ModAttachments.setShopPromotionUntil(player, now + window);
        CardShopShelf before = CardShopShelf.get(player);
        CardShopShelf topped = CardShopShelf.topUp(player, before);
        boolean changed = topped != before;
        if (changed) CardShopShelf.store(player, topped);
        CardShopMenu open = player.containerMenu instanceof CardShopMenu menu && menu.player == player ? menu : null;
        if (open != null) open.reloadShelf();
        LOGGER.info(
                "[astral_dice] CARD_SHOP_PROMOTION player={} tick={} window={} menu={} slots_before={} slots_after={} topped={} prices={}",
                player.getName().getString(),
                now,
                window,
                open != null ? 1 : 0,
                before.size(),
                topped.size(),
                changed ? 1 : 0,
                topped.prices()
        );
    }

    /**
     * Only server players receive action bar messages; on the client this does nothing.
     */
    private void actionBar(Player target, ChatFormatting color, String key, Object... args) {
        if (!(target instanceof ServerPlayer serverPlayer)) return;
        PacketDistributor.sendToPlayer(serverPlayer,
                new ActionBarPayload(Component.translatable(key, args).withStyle(color),
                        GameplayConstants.ACTIONBAR_DURATION_TICKS));
    }

    /**
     * Refuses placing and picking up, so items leave the shelf only through handleBuy.
     */
    private static class ShelfSlot extends Slot {
        ShelfSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }
}
