/*
 * Packet carrying one int token; its handler queues CardChoiceManager.confirm for the player who
 * sent it.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.choice.CardChoiceManager;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

public final class CardChoiceConfirmMessage {
    private final int token;

    public CardChoiceConfirmMessage(int token) {
        this.token = token;
    }

    public static void encode(CardChoiceConfirmMessage msg, class_2540 buf) {
        // The token is the only field, so decode reads exactly one int in the same position.
        buf.method_10804(msg.token);
    }

    public static CardChoiceConfirmMessage decode(class_2540 buf) {
        return new CardChoiceConfirmMessage(buf.method_10816());
    }

    public static void handle(CardChoiceConfirmMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            class_3222 player = ctx.get().getSender();
            // A null sender is skipped, so confirm is only called with a real player.
            if (player != null) {
                CardChoiceManager.confirm(player, msg.token);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
