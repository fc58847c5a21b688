/*
 * Sends event-card payloads to a client player and counts how often the overlay layer draws the
 * card's icon, both during and after the card's lifetime.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.network.EventCardPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class EventCardOverlayTest {

    private static long iconBlits(Identifier icon) {
        // A new 320x240 extractor is made for each call, so the count covers one render's blits
        // only.
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(320, 240);
        EventCardOverlay.LAYER.render(g, DeltaTracker.ONE);
        return g.calls.stream().filter(c -> icon.equals(c.subject())).count();
    }

    @Test
    void eventCardPayloadShowsACardUntilItsLifetimeEnds() throws InterruptedException {
        ServerPlayer p = ClientKit.client("OverlayViewer");
        Identifier id = Identifier.fromNamespaceAndPath("astral_dice", "overlay_card");
        Identifier icon = Identifier.fromNamespaceAndPath("astral_dice", "textures/gui/event/overlay_card.png");
        PacketDistributor.sendToPlayer(p, new EventCardPayload(id, 1200, 0));
        PacketDistributor.sendToPlayer(p, new EventCardPayload(id, 1200, 0));
        // Two payloads with the same id give two drawn cards, not one.
        assertEquals(2, iconBlits(icon));
        // This is a real-time sleep with no ticks, so the 1200 lifetime has to run out by wall
        // clock for the check to pass.
        Thread.sleep(2000);
        assertEquals(0, iconBlits(icon));
    }
}
