/*
 * Two-int packet sent to the server; its handler queues EventChoiceManager.confirm with the
 * sender, the token and the option index.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.event.EventChoiceManager;
import com.brinoren.astral_dice.platform.network.NetworkEvent;

import java.util.function.Supplier;

import net.minecraft.class_2540;
import net.minecraft.class_3222;

/**
 * Client to Server: the player confirmed the option at {@code optionIndex}
 * for the choice identified by the token from the matching EventChoiceStartMessage.
 */
public final class EventChoiceConfirmMessage {
    private final int token;
    /**
     * No range check happens here: any int that arrives, including a negative one, is passed
     * straight to EventChoiceManager.confirm.
     */
    private final int optionIndex;

    public EventChoiceConfirmMessage(int token, int optionIndex) {
        this.token = token;
        this.optionIndex = optionIndex;
    }

    public static void encode(EventChoiceConfirmMessage msg, class_2540 buf) {
        buf.method_10804(msg.token);
        buf.method_10804(msg.optionIndex);
    }

    public static EventChoiceConfirmMessage decode(class_2540 buf) {
        // Reads the token and then optionIndex, the order encode wrote them; reversing either side
        // would swap the two values without any error.
        return new EventChoiceConfirmMessage(buf.method_10816(), buf.method_10816());
    }

    public static void handle(EventChoiceConfirmMessage msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            class_3222 player = ctx.get().getSender();
            // Dropped when there is no sending player.
            if (player != null) {
                EventChoiceManager.confirm(player, msg.token, msg.optionIndex);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
