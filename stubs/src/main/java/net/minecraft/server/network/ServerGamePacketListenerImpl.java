// Stand-in for Minecraft's ServerGamePacketListenerImpl (not served here): records what is sent to the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    private final List<Object> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Only stores the packet for sent(); Minecraft writes it to the network connection.
     */
    public void send(Object packet) { sent.add(packet); }
    public List<Object> sent() { return sent; }
    public ServerPlayer getPlayer() { return player; }
}
