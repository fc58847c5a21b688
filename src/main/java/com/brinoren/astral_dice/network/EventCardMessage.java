/*
 * Tells the client to show the event card overlay for an event id, a duration in ticks and a tier.
 * encode and decode handle the three fields in that order, and handle passes them to
 * EventCardOverlay.show on the client dist only.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.EventCardOverlay;
import com.brinoren.astral_dice.platform.api.distmarker.Dist;
import com.brinoren.astral_dice.platform.fml.loading.FMLEnvironment;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

public final class EventCardMessage {
    private final class_2960 eventId;
    private final int durationTicks;
    private final int tier;

    public EventCardMessage(class_2960 eventId, int durationTicks, int tier) {
        this.eventId = eventId;
        this.durationTicks = durationTicks;
        this.tier = tier;
    }

    public static void encode(EventCardMessage msg, class_2540 buf) {
        buf.method_10812(msg.eventId);
        buf.method_10804(msg.durationTicks);
        buf.method_10804(msg.tier);
    }

    public static EventCardMessage decode(class_2540 buf) {
        // Constructor arguments are evaluated left to right, so the id is read first, then the
        // duration, then the tier, matching encode. Swapping the two int reads would silently
        // exchange duration and tier.
        return new EventCardMessage(buf.method_10810(), buf.method_10816(), buf.method_10816());
    }

    public static void handle(EventCardMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                EventCardOverlay.show(msg.eventId, msg.durationTicks, msg.tier);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
