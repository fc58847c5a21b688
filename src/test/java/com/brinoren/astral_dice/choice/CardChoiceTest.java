/*
 * Runs the card-choice flow end to end on the test server, with a client attached. open gives a
 * player attack cards and starts a choice, and place shift-clicks cards into the menu. Each test
 * then confirms, closes, logs out or sends a close payload. The handler passed to startCardChoice
 * adds to picked, so picked stays empty whenever a choice ends without a confirm.
 */
package com.brinoren.astral_dice.choice;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.CardChoiceClosePayload;
import com.brinoren.astral_dice.network.CardChoiceConfirmPayload;
import com.brinoren.astral_dice.screen.CardChoiceMenu;
import com.brinoren.astral_dice.screen.CardChoiceScreen;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static org.junit.jupiter.api.Assertions.*;

class CardChoiceTest {
    /**
     * The choice handler fills this list. JUnit builds a new test instance for each method, so
     * every test starts with it empty.
     */
    private final List<List<ItemStack>> picked = new ArrayList<>();

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    /** A player with {@code cards} attack cards in backpack slots 9.. and a 2-of-3 choice open. */
    private ServerPlayer open(String name, int cards) {
        ServerPlayer p = client(name);
        for (int i = 0; i < cards; i++) p.getInventory().setItem(9 + i, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()));
        // A positive token means the choice opened, and the menu reports the same token later.
        int token = AstralDiceApi.get().startCardChoice(p, 3, 2, CardChoiceType.ANY, picked::add);
        assertTrue(token > 0);
        assertInstanceOf(CardChoiceScreen.class, screen());
        return p;
    }

    private static void place(ServerPlayer p, int n) {
        CardChoiceMenu menu = (CardChoiceMenu) p.containerMenu;
        // Indexes start at menu.slotCount(), the first index past the menu's own slots, so call i
        // shift-clicks the i-th player-side slot into the choice.
        for (int i = 0; i < n; i++) menu.quickMoveStack(p, menu.slotCount() + i);
    }

    private static int token(ServerPlayer p) {
        return ((CardChoiceMenu) p.containerMenu).token();
    }

    @Test
    void confirmConsumesPlacedCardsClosesAndCallsHandler() {
        ServerPlayer p = open("ChoiceConfirmer", 3);
        // A second choice cannot start while this one is open, and startCardChoice reports that
        // with -1.
        assertEquals(-1, AstralDiceApi.get().startCardChoice(p, 1, CardChoiceType.ANY, picked::add));
        place(p, 2);
        int token = token(p);
        // The mark is taken just before the confirm, so sent() returns only the payloads the
        // confirm caused.
        int m = mark();
        NetworkRegistry.deliverToServer(p, new CardChoiceConfirmPayload(token));
        assertEquals(1, picked.size());
        assertEquals(2, picked.get(0).size());
        // Three cards were given and two placed, so one stays in the inventory.
        assertEquals(1, p.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        assertEquals(List.of(new CardChoiceClosePayload(token)), sent(m, CardChoiceClosePayload.class));
        assertNull(screen());
        assertFalse(CardChoiceManager.hasOpenSession(p));
    }

    @Test
    void confirmWithTooFewCardsKeepsTheChoiceOpen() {
        ServerPlayer p = open("ChoiceShort", 1);
        place(p, 1);
        // Only one card is placed against the two the choice needs, so the confirm is rejected.
        NetworkRegistry.deliverToServer(p, new CardChoiceConfirmPayload(token(p)));
        assertTrue(picked.isEmpty());
        assertInstanceOf(CardChoiceMenu.class, p.containerMenu);
        assertTrue(CardChoiceManager.hasOpenSession(p));
    }

    @Test
    void closingTheMenuReturnsCardsWithoutHandler() {
        ServerPlayer p = open("ChoiceQuitter", 2);
        place(p, 2);
        // Placed cards leave the inventory, and closing the menu puts both back.
        assertEquals(0, p.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        p.closeContainer();
        assertEquals(2, p.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        assertTrue(picked.isEmpty());
        assertFalse(CardChoiceManager.hasOpenSession(p));
    }

    @Test
    void loggingOutWithPlacedCardsDropsThemAtThePlayer() {
        ServerPlayer p = open("ChoiceLeaver", 2);
        place(p, 2);
        TestHost.server().getPlayerList().remove(p);
        // Counts are summed over all nearby item entities because the two cards may drop as one
        // stack or as several.
        assertEquals(2, p.level().getEntitiesOfClass(ItemEntity.class, p.getBoundingBox().inflate(2)).stream()
                .map(ItemEntity::getItem).filter(s -> s.is(ModItems.ATTACK_CARD_MEDIUM.get())).mapToInt(ItemStack::getCount).sum());
        assertEquals(0, p.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        assertTrue(picked.isEmpty());
        assertFalse(CardChoiceManager.hasOpenSession(p));
    }

    @Test
    void clientClosesOnlyTheScreenOfTheSameToken() {
        // No cards are needed, since only the screen's reaction to close payloads is tested.
        ServerPlayer p = open("ChoiceClientClose", 0);
        int token = token(p);
        // A close payload for a different token leaves the screen open.
        PacketDistributor.sendToPlayer(p, new CardChoiceClosePayload(token + 1));
        assertInstanceOf(CardChoiceScreen.class, screen());
        PacketDistributor.sendToPlayer(p, new CardChoiceClosePayload(token));
        assertNull(screen());
    }
}
