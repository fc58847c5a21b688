/*
 * Turns a right-click into one randomly drawn public astral event fired with the ITEM_USE trigger,
 * and takes a ticket from the stack only after the global gate and the dispatcher have both
 * accepted that event.
 */
package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.event.AstralEventDispatcher;
import com.brinoren.astral_dice.event.AstralEventRegistry;
import com.brinoren.astral_dice.event.GlobalEventGate;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 事件券：使用时从公共池随机抽一个星象事件并以 ITEM_USE 触发；只有事件被受理时才消耗一张。
 */
public class EventTicketItem extends Item {

    public EventTicketItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The client returns SUCCESS without drawing anything; the draw, the gate check and the
        // consumption run only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        ItemStack stack = player.getItemInHand(hand);
        // Only events that accept ITEM_USE for this player, so a drawn event is never refused by its source.
        List<AstralEvent> pool = AstralEventRegistry.publicPool(sp, AstralEventTrigger.ITEM_USE);
        if (pool.isEmpty()) return InteractionResult.FAIL;
        // Uniform draw: with a pool of 4 events, nextInt(4) yields 0 to 3, so each event has a
        // one-in-four chance.
        AstralEvent event = pool.get(sp.getRandom().nextInt(pool.size()));
        // Checked before dispatching so a blocked use explains itself and keeps the ticket.
        if (!GlobalEventGate.canStart(sp, event.defaultDurationTicks())) {
            GlobalEventGate.notifyBlocked(sp, event.defaultDurationTicks());
            return InteractionResult.FAIL;
        }
        // A refused dispatch returns FAIL before consume, so the ticket is kept.
        if (!AstralEventDispatcher.trigger(sp, event.id(), AstralEventTrigger.ITEM_USE)) {
            return InteractionResult.FAIL;
        }
        // Reached only after every check passed; CONSUME reports the use as handled.
        stack.consume(1, player);
        return InteractionResult.CONSUME;
    }
}
