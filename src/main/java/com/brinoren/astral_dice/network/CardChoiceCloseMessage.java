/*
 * Packet with a single int token. encode writes the token, decode reads it back, and handle queues
 * a call to CardChoiceClientHandler.closeIfToken with it.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.CardChoiceClientHandler;
import com.brinoren.astral_dice.platform.api.distmarker.Dist;
import com.brinoren.astral_dice.platform.fml.loading.FMLEnvironment;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;

public final class CardChoiceCloseMessage {
    private final int token;

    public CardChoiceCloseMessage(int token) {
        this.token = token;
    }

    public static void encode(CardChoiceCloseMessage msg, class_2540 buf) {
        buf.method_10804(msg.token);
    }

    public static CardChoiceCloseMessage decode(class_2540 buf) {
        return new CardChoiceCloseMessage(buf.method_10816());
    }

    public static void handle(CardChoiceCloseMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The queued work acts only when the running dist is CLIENT; on any other side the
            // packet is consumed without effect.
            if (FMLEnvironment.dist == Dist.CLIENT) {
                CardChoiceClientHandler.closeIfToken(msg.token);
            }
        });
        // Marked handled right after queuing, whether or not the queued work does anything.
        ctx.get().setPacketHandled(true);
    }
}
