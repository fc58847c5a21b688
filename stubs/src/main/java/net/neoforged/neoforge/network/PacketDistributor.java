// Stand-in for NeoForge's PacketDistributor (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Sends payloads from the server; they travel in process through {@link NetworkRegistry}. */
public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliverToClient(player, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.deliverToClient(player, p);
    }

    /** Every other player in the entity's level (all of them track it here). */
    public static void sendToPlayersTrackingEntity(Entity entity, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        for (Player p : entity.level().players()) {
            if (p != entity && p instanceof ServerPlayer sp) sendToPlayer(sp, payload, payloads);
        }
    }
}
