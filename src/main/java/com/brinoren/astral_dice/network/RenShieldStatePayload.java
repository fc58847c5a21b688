/*
 * Syncs whether an entity's Ren counter shield is up from the server to the client, and keeps the
 * client's view of it. Each payload adds or removes one entity id in a static concurrent set, and
 * isShielded reads that set. The set holds only what the payloads have said, so an id stays in it
 * until a payload with active false arrives for that id.
 */
package com.brinoren.astral_dice.network;

import io.netty.buffer.ByteBuf;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server-to-client: whether the Ren counter shield of the entity with this id is up. The client
 * keeps the set of shielded entity ids for rendering.
 */
public record RenShieldStatePayload(int entityId, boolean active) implements CustomPacketPayload {

    public static final Type<RenShieldStatePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "ren_shield_state"));

    public static final StreamCodec<ByteBuf, RenShieldStatePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, RenShieldStatePayload::entityId,
            ByteBufCodecs.BOOL, RenShieldStatePayload::active,
            RenShieldStatePayload::new);

    /** Client side: entity ids whose shield is currently shown. */
    private static final Set<Integer> SHIELDED = ConcurrentHashMap.newKeySet();

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(RenShieldStatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // On a dedicated server the set is left untouched.
            if (FMLEnvironment.getDist() != Dist.CLIENT) return;
            if (payload.active()) {
                // Adding an id that is already present, or removing one that is absent, changes
                // nothing, so a repeated payload has no further effect.
                SHIELDED.add(payload.entityId());
            } else {
                SHIELDED.remove(payload.entityId());
            }
        });
    }

    public static boolean isShielded(int entityId) {
        // The concurrent key set lets any thread read this while handle updates the set.
        return SHIELDED.contains(entityId);
    }
}
