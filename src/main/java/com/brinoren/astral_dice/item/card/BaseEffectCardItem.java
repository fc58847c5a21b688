package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.target.TargetSelectionManager;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.target.SelfTargetable;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Effect card played by right-click. A card with a {@link #selectorActionId()} first opens a target
 * selection and is played on the confirmed target; any other card is played on its user at once.
 * Playing applies {@link #applyEffect} and consumes one card.
 */
public abstract class BaseEffectCardItem extends Item {

    public static final String MSG_NOT_OWNER = "msg.astral_dice.effect_card_not_owner";

    /** Every constructed card item, so {@link #createCopyFor} can find one by its card type id. */
    private static final List<BaseEffectCardItem> CARDS = new CopyOnWriteArrayList<>();

    protected BaseEffectCardItem(Item.Properties properties) {
        super(properties);
        CARDS.add(this);
    }

    /** Stable id of the card type, e.g. "repulsion". */
    protected abstract String cardTypeId();

    /** Runs the card's effect; {@code applyTo} is the confirmed target, or the user for untargeted cards. */
    protected abstract void applyEffect(Level level, Player user, LivingEntity applyTo, ItemStack stack);

    /** Exclusive cards may only be played by their bound owner and bind to the first player. */
    protected boolean isExclusive() {
        return false;
    }

    /** Target-selection action opened on use; null plays the card on its user without a target. */
    public String selectorActionId() {
        return null;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!mayUse(player, stack)) {
            return InteractionResult.FAIL;
        }
        // The client only reports success; the server starts the selection or plays the card.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        return useOnServer(player, stack) ? InteractionResult.SUCCESS_SERVER : InteractionResult.FAIL;
    }

    /**
     * Server-side use, from a hand click or from {@link CardUseService}. Selector cards start the
     * selection and are played once a target is confirmed.
     */
    boolean useOnServer(Player player, ItemStack stack) {
        String actionId = selectorActionId();
        if (actionId == null) {
            play(player.level(), player, player, stack);
            return true;
        }
        return player instanceof ServerPlayer sp && TargetSelectionManager.start(sp, actionId);
    }

    /** Exclusive cards bound to someone else are refused with an overlay message. */
    boolean mayUse(Player player, ItemStack stack) {
        if (!exclusive(stack) || ExclusiveCardUtil.canUse(player, stack)) {
            return true;
        }
        if (!player.level().isClientSide()) {
            player.sendOverlayMessage(Component.translatable(MSG_NOT_OWNER, ExclusiveCardUtil.ownerName(stack))
                    .withStyle(ChatFormatting.RED));
        }
        return false;
    }

    private boolean exclusive(ItemStack stack) {
        return isExclusive() || ExclusiveCardUtil.isExclusive(stack);
    }

    /** Applies the effect, counts the play for the effect-card round and consumes one card. */
    void play(Level level, Player user, LivingEntity applyTo, ItemStack stack) {
        applyEffect(level, user, applyTo, stack);
        // Bound after the effect, so a card that binds itself on success keeps that order.
        if (exclusive(stack)) {
            ExclusiveCardUtil.bindIfAbsent(stack, user);
        }
        EffectCardPeriod.recordPlay(user);
        // Creative players keep the card.
        stack.consume(1, user);
    }

    /**
     * Registers a target-selection action that plays the selector card the player holds on the
     * chosen target. Called from the static initialisers of selector cards.
     */
    protected static void registerSelectorAction(String actionId, TargetType type, boolean allowSelf, double range) {
        TargetSelectionRegistry.register(new SelectorAction(actionId, type, allowSelf));
        TargetSelectionManager.setRange(actionId, range);
    }

    /**
     * A fresh single card of the given type; exclusive cards come bound to {@code player}.
     * Unknown types give an empty stack.
     */
    public static ItemStack createCopyFor(String cardType, Player player) {
        for (BaseEffectCardItem card : CARDS) {
            if (card.cardTypeId().equals(cardType)) {
                ItemStack stack = new ItemStack(card);
                if (player != null && card.exclusive(stack)) {
                    ExclusiveCardUtil.setOwner(stack, player);
                }
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    private record SelectorAction(String id, TargetType targetType, boolean allowSelf)
            implements TargetSelectionAction, SelfTargetable {

        @Override
        public void apply(ServerPlayer player, LivingEntity target) {
            // Hands first, then the rest of the inventory, so a card started through the API is
            // found too. A card that is gone by now plays nothing.
            ItemStack stack = findCard(player);
            if (!stack.isEmpty() && stack.getItem() instanceof BaseEffectCardItem card && card.mayUse(player, stack)) {
                card.play(player.level(), player, target, stack);
            }
        }

        private ItemStack findCard(Player player) {
            for (InteractionHand hand : InteractionHand.values()) {
                ItemStack held = player.getItemInHand(hand);
                if (matches(held)) return held;
            }
            for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
                ItemStack s = player.getInventory().getItem(i);
                if (matches(s)) return s;
            }
            return ItemStack.EMPTY;
        }

        private boolean matches(ItemStack stack) {
            return !stack.isEmpty() && stack.getItem() instanceof BaseEffectCardItem card
                    && id.equals(card.selectorActionId());
        }
    }
}
