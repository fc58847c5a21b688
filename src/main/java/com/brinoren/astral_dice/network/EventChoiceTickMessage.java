/*
 * Two-int packet that, on the client dist, forwards a token and a remaining-tick count to
 * EventChoiceClientHandler.updateCountdown from queued work.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.EventChoiceClientHandler;
import com.brinoren.astral_dice.platform.api.distmarker.Dist;
import com.brinoren.astral_dice.platform.fml.loading.FMLEnvironment;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;

/**
 * Server to Client: syncs the remaining ticks of the choice countdown for the
 * matching token.
 */
public final class EventChoiceTickMessage {
    private final int token;
    /**
     * Remaining ticks, for example 60 for three seconds at twenty ticks per second; the value is
     * passed on as received, with no clamping here.
     */
    private final int remainingTicks;

    public EventChoiceTickMessage(int token, int remainingTicks) {
        this.token = token;
        this.remainingTicks = remainingTicks;
    }

    public static void encode(EventChoiceTickMessage msg, class_2540 buf) {
        buf.method_10804(msg.token);
        buf.method_10804(msg.remainingTicks);
    }

    public static EventChoiceTickMessage decode(class_2540 buf) {
        // The token is read before remainingTicks, the same order encode writes them.
        return new EventChoiceTickMessage(buf.method_10816(), buf.method_10816());
    }

    public static void handle(EventChoiceTickMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                // On dists other than CLIENT, the queued work does nothing.
                EventChoiceClientHandler.updateCountdown(msg.token, msg.remainingTicks);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
