/*
 * Single-field packet whose decoded token is handed to EventChoiceClientHandler.closeIfToken from
 * queued work.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.EventChoiceClientHandler;
import com.brinoren.astral_dice.platform.api.distmarker.Dist;
import com.brinoren.astral_dice.platform.fml.loading.FMLEnvironment;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;

/**
 * Server to Client: close the event-choice modal for the matching token.
 */
public final class EventChoiceCloseMessage {
    private final int token;

    public EventChoiceCloseMessage(int token) {
        this.token = token;
    }

    public static void encode(EventChoiceCloseMessage msg, class_2540 buf) {
        buf.method_10804(msg.token);
    }

    public static EventChoiceCloseMessage decode(class_2540 buf) {
        return new EventChoiceCloseMessage(buf.method_10816());
    }

    public static void handle(EventChoiceCloseMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The queued work calls the handler only on the CLIENT dist; elsewhere it does
            // nothing.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                EventChoiceClientHandler.closeIfToken(msg.token);
            }
        });
        // Marked handled right after queuing, so handling does not wait for the close.
        ctx.get().setPacketHandled(true);
    }
}
