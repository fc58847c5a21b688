/*
 * Carries everything the client needs to open the event-choice modal: a token, two event ids, a
 * duration for each, and a timeout, all in ticks. encode writes them as token, first id, second
 * id, first duration, second duration, timeout, and decode must read them in exactly that order.
 * On the client dist, handle passes all six values unchanged to EventChoiceClientHandler.open.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.EventChoiceClientHandler;
import com.brinoren.astral_dice.platform.api.distmarker.Dist;
import com.brinoren.astral_dice.platform.fml.loading.FMLEnvironment;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Server to Client: open the event-choice modal with the two candidate events,
 * their durations and the choice timeout.
 */
public final class EventChoiceStartMessage {
    /**
     * Token that the tick, close and confirm messages carry to refer to this same choice.
     */
    private final int token;
    private final class_2960 firstEvent;
    private final class_2960 secondEvent;
    private final int firstDurationTicks;
    private final int secondDurationTicks;
    private final int timeoutTicks;

    public EventChoiceStartMessage(int token, class_2960 firstEvent, class_2960 secondEvent,
            int firstDurationTicks, int secondDurationTicks, int timeoutTicks) {
        this.token = token;
        this.firstEvent = firstEvent;
        this.secondEvent = secondEvent;
        this.firstDurationTicks = firstDurationTicks;
        this.secondDurationTicks = secondDurationTicks;
        this.timeoutTicks = timeoutTicks;
    }

    public static void encode(EventChoiceStartMessage msg, class_2540 buf) {
        buf.method_10804(msg.token);
        buf.method_10812(msg.firstEvent);
        buf.method_10812(msg.secondEvent);
        buf.method_10804(msg.firstDurationTicks);
        buf.method_10804(msg.secondDurationTicks);
        buf.method_10804(msg.timeoutTicks);
    }

    public static EventChoiceStartMessage decode(class_2540 buf) {
        // Arguments are evaluated left to right: the int token first, then two identifiers, then
        // three ints. A mismatch with encode would read the wrong fields from the buffer, and the
        // compiler would not catch it.
        return new EventChoiceStartMessage(buf.method_10816(), buf.method_10810(), buf.method_10810(),
                buf.method_10816(), buf.method_10816(), buf.method_10816());
    }

    public static void handle(EventChoiceStartMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (FMLEnvironment.dist == Dist.CLIENT) {
                EventChoiceClientHandler.open(msg.token, msg.firstEvent, msg.secondEvent,
                    msg.firstDurationTicks, msg.secondDurationTicks, msg.timeoutTicks);
            }
        });
        // Set as soon as the work is queued.
        ctx.get().setPacketHandled(true);
    }
}
