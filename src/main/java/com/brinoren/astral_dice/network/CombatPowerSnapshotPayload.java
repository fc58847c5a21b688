/*
 * Carries two ints, attack and defense, as var-ints and on receipt stores them as a
 * CombatPowerSnapshot attached to the context's player. The handler has no side or type check, so
 * it writes to whatever ctx.player() returns on the side that gets the packet.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.combat.CombatPowerSnapshot;
import com.brinoren.astral_dice.component.ModAttachments;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record CombatPowerSnapshotPayload(int attack, int defense) implements CustomPacketPayload {

    public static final Type<CombatPowerSnapshotPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "combat_power_snapshot"));

    public static final StreamCodec<ByteBuf, CombatPowerSnapshotPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CombatPowerSnapshotPayload::attack,
                    ByteBufCodecs.VAR_INT, CombatPowerSnapshotPayload::defense,
                    CombatPowerSnapshotPayload::new
            );

    /**
     * Returns the exact payload type rather than the wildcard the interface allows.
     */
    @Override
    public Type<CombatPowerSnapshotPayload> type() {
        return TYPE;
    }

    public static void handle(CombatPowerSnapshotPayload payload, IPayloadContext context) {
        // Builds a fresh CombatPowerSnapshot per packet and hands it to ModAttachments on the main
        // thread.
        context.enqueueWork(() -> ModAttachments.setCombatPowerSnapshot(
                context.player(),
                new CombatPowerSnapshot(payload.attack(), payload.defense())));
    }
}
