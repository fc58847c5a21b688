// Stand-in for NeoForge's ClientPacketDistributor (not served here): payloads go in process to the server handler.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.deliverToServer(payload);
        for (CustomPacketPayload p : payloads) {
            NetworkRegistry.deliverToServer(p);
        }
    }
}
