/*
 * Packet carrying one int token from the client; its handler queues
 * EventChoiceManager.exitWithoutChoice for the sending player.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.event.EventChoiceManager;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

public final class EventChoiceCancelMessage {
    private final int token;

    public EventChoiceCancelMessage(int token) {
        this.token = token;
    }

    public static void encode(EventChoiceCancelMessage msg, class_2540 buf) {
        buf.method_10804(msg.token);
    }

    public static EventChoiceCancelMessage decode(class_2540 buf) {
        return new EventChoiceCancelMessage(buf.method_10816());
    }

    public static void handle(EventChoiceCancelMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            class_3222 player = ctx.get().getSender();
            if (player != null) {
                // The fixed reason "esc" is passed with every cancel from this packet; a null
                // sender means nothing is exited.
                EventChoiceManager.exitWithoutChoice(player, msg.token, "esc");
            }
        });
        // Set immediately after queuing, independent of the queued work.
        ctx.get().setPacketHandled(true);
    }
}
