/*
 * Runs the astral event flow on the shared test server. It covers buying tickets at the event
 * drawer with the economy balance, using a ticket to draw a random event behind a global gate, and
 * built-in events that take effect only after the card delay. It also covers the two-event choice
 * window driven by network payloads, and add-on events registered through AstralDiceApi. Outgoing
 * payloads pile up in NetworkRegistry.sent(), so a test records its size as a mark before acting
 * and then reads only what came after. Each test makes its own player, but the server, the
 * registries and the event gate are shared by all of them.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.sign.SignKit;
import com.brinoren.astral_dice.network.EventCardPayload;
import com.brinoren.astral_dice.network.EventChoiceClosePayload;
import com.brinoren.astral_dice.network.EventChoiceConfirmPayload;
import com.brinoren.astral_dice.network.EventChoiceStartPayload;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventEffect;
import com.brinoren.starengine.api.astral.event.AstralEventPolarity;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AstralEventTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    /**
     * Returns only the payloads of the given class that were sent at or after index mark, in send
     * order. A mark larger than the current list size makes subList throw.
     */
    private static <T extends CustomPacketPayload> List<T> sentTo(int mark, Class<T> type) {
        List<CustomPacketPayload> all = NetworkRegistry.sent();
        return all.subList(mark, all.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    /** Right-clicks the event drawer next to the player with what is in {@code hand}. */
    private static void useDrawer(ServerPlayer p, InteractionHand hand) {
        // The drawer sits one block toward +x from the player's feet. It is only placed when that
        // spot holds something else, so repeated calls click the same block.
        BlockPos pos = p.blockPosition().offset(1, 0, 0);
        if (!p.level().getBlockState(pos).is(ModBlocks.EVENT_DRAWER.get())) {
            p.level().setBlockAndUpdate(pos, ModBlocks.EVENT_DRAWER.get().defaultBlockState());
        }
        // The click lands on the centre of the block from the UP face, using whatever stack is in
        // the chosen hand.
        p.gameMode.useItemOn(p, p.level(), p.getItemInHand(hand), hand,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    /**
     * Adds up ticket counts over every inventory slot, so tickets split across several stacks
     * still total correctly.
     */
    private static int tickets(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            ItemStack s = p.getInventory().getItem(i);
            if (s.is(ModItems.EVENT_TICKET.get())) n += s.getCount();
        }
        return n;
    }

    @Test
    void drawerSellsOneTicketPerCooldownAndABlankChipResetsIt() {
        ServerPlayer p = SignKit.player("DrawerUser");
        // Worked price: the balance goes from 12 to 7, so one ticket costs 5. A second click
        // inside the cooldown leaves both the ticket count and the balance unchanged.
        StarEngineEconomy.setBalance(p, 12);
        useDrawer(p, InteractionHand.MAIN_HAND);
        assertEquals(1, tickets(p));
        assertEquals(7, StarEngineEconomy.getBalance(p));
        useDrawer(p, InteractionHand.MAIN_HAND);
        assertEquals(1, tickets(p));
        assertEquals(7, StarEngineEconomy.getBalance(p));

        // Clicking with two blank chips in the off hand spends one (2 to 1) and clears the
        // cooldown. The next main-hand click then sells again: two tickets, and a balance of 7 - 5
        // = 2.
        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.BLANK_CHIP.get(), 2));
        useDrawer(p, InteractionHand.OFF_HAND);
        assertEquals(1, p.getOffhandItem().getCount());
        useDrawer(p, InteractionHand.MAIN_HAND);
        assertEquals(2, tickets(p));
        assertEquals(2, StarEngineEconomy.getBalance(p));
        // Another off-hand click right after that purchase leaves the chip count at 1.
        useDrawer(p, InteractionHand.OFF_HAND);
        assertEquals(1, p.getOffhandItem().getCount());
    }

    @Test
    void ticketTriggersARandomEventOnceInsideTheGlobalCooldown() {
        ServerPlayer p = SignKit.player("TicketUser");
        // Add-on events that accept CUSTOM only outnumber the built-in ones; the ticket never draws them.
        for (int i = 0; i < 40; i++) {
            Identifier id = Identifier.fromNamespaceAndPath("astral_dice_test", "custom_only_" + i);
            AstralDiceApi.get().registerAstralEvent(new AstralEvent(id, "event.astral_dice_test.custom_only.name", id,
                    AstralEventPolarity.NEUTRAL, false, true, Set.of(AstralEventTrigger.CUSTOM), 8.0, AstralEventEffect.NOOP, 0));
        }
        // gateUntilGameTime is an absolute game time, so subtracting the current time gives the
        // ticks left on any gate set earlier. Ticking one past that clears it before the ticket is
        // used.
        long wait = GlobalEventGate.gateUntilGameTime() - p.level().getGameTime();
        if (wait > 0) TestHost.tick((int) wait + 1);
        // The stack holds two tickets, so the test can see one consumed on the first use and none
        // on the second.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EVENT_TICKET.get(), 2));
        int mark = NetworkRegistry.sent().size();
        // Seeded: a draw that ignored the source would land on an add-on event here.
        p.getRandom().setSeed(0L);
        // The first use must consume the action, spend one ticket, send exactly one event card and
        // start the animation lock.
        InteractionResult first = p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertTrue(first.consumesAction());
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(1, sentTo(mark, EventCardPayload.class).size());
        assertTrue(EventAnimationLock.isAnimating(p));

        // Inside the global gate, a second use neither consumes the action nor spends the
        // remaining ticket.
        InteractionResult second = p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        assertFalse(second.consumesAction());
        assertEquals(1, p.getMainHandItem().getCount());
        // An id that is not registered makes triggerAstralEvent return false.
        assertFalse(AstralDiceApi.get().triggerAstralEvent(p, "astral_dice:no_such_event", AstralEventTrigger.CUSTOM));
    }

    @Test
    void builtInEventsApplyAfterTheCard() {
        ServerPlayer p = SignKit.player("EventAngel");
        // Starting from 10 health, nothing changes two ticks before DELAY_TICKS. After four more
        // ticks (DELAY_TICKS + 2 in all) health is 14, so angel_descent heals 4 only once the card
        // delay has passed.
        p.setHealth(10f);
        assertTrue(AstralDiceApi.get().triggerAstralEvent(p, "astral_dice:angel_descent", AstralEventTrigger.CUSTOM));
        TestHost.tick(EventCardService.DELAY_TICKS - 2);
        assertEquals(10f, p.getHealth());
        TestHost.tick(4);
        assertEquals(14f, p.getHealth());

        ServerPlayer q = SignKit.player("EventCollapse");
        assertTrue(AstralDiceApi.get().triggerAstralEvent(q, "astral_dice:world_collapse", AstralEventTrigger.CUSTOM));
        TestHost.tick(EventCardService.DELAY_TICKS + 2);
        // world_collapse leaves the player 4 below max health, compared with a small float
        // tolerance.
        assertEquals(q.getMaxHealth() - 4f, q.getHealth(), 1e-4);
    }

    @Test
    void choiceWindowOpensAndDispatchesThePickedEvent() {
        // The player wears the fanny sign. Its first use opens a choice window, and a second use
        // while the window is open returns FAIL.
        ServerPlayer p = SignKit.wearer("EventChooser", ModItems.FANNY_SIGN.get());
        int mark = NetworkRegistry.sent().size();
        assertEquals(InteractionResult.SUCCESS, SignKit.use(p, ModItems.FANNY_SIGN.get()));
        assertEquals(InteractionResult.FAIL, SignKit.use(p, ModItems.FANNY_SIGN.get()));
        // The start payload carries the window's token, the two candidate events and the timeout,
        // which must equal CHOICE_TIMEOUT_TICKS.
        EventChoiceStartPayload start = sentTo(mark, EventChoiceStartPayload.class).get(0);
        assertEquals(EventChoiceManager.CHOICE_TIMEOUT_TICKS, start.timeoutTicks());

        // A confirm with the wrong token (token + 1) is ignored and no close payload is sent.
        NetworkRegistry.deliverToServer(p, new EventChoiceConfirmPayload(start.token() + 1, 1));
        assertTrue(sentTo(mark, EventChoiceClosePayload.class).isEmpty());
        // The matching token closes the window under the same token. Index 1 picks the second
        // event, so the card that is sent names secondEvent.
        NetworkRegistry.deliverToServer(p, new EventChoiceConfirmPayload(start.token(), 1));
        assertEquals(start.token(), sentTo(mark, EventChoiceClosePayload.class).get(0).token());
        assertEquals(start.secondEvent(), sentTo(mark, EventCardPayload.class).get(0).eventId());
    }

    @Test
    void registeredEventsAreFoundTriggeredAndUnique() {
        ServerPlayer p = SignKit.player("EventRegistrar");
        Identifier id = Identifier.fromNamespaceAndPath("astral_dice_test", "registry_event");
        List<Player> hit = new ArrayList<>();
        // The effect records its target in hit, so the test can see whether it ran and on whom.
        // Its only allowed trigger is CUSTOM.
        AstralEvent event = new AstralEvent(id, "event.astral_dice_test.registry_event.name", id, AstralEventPolarity.NEUTRAL,
                false, false, Set.of(AstralEventTrigger.CUSTOM), 8.0,
                (level, triggerer, target, ev, trigger, tier) -> hit.add(target), 0);
        AstralDiceApi.get().registerAstralEvent(event);
        assertSame(event, AstralDiceApi.get().astralEvent(id.toString()));
        // Registering the same id a second time throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> AstralDiceApi.get().registerAstralEvent(event));
        // ITEM_USE is not in the event's trigger set, so this call returns false and queues
        // nothing. The CUSTOM call returns true, but the effect only runs after DELAY_TICKS, hence
        // the tick before checking hit.
        assertFalse(AstralDiceApi.get().triggerAstralEvent(p, id.toString(), AstralEventTrigger.ITEM_USE));
        assertTrue(AstralDiceApi.get().triggerAstralEvent(p, id.toString(), AstralEventTrigger.CUSTOM));
        TestHost.tick(EventCardService.DELAY_TICKS + 1);
        assertEquals(List.of(p), hit);
    }
}
