// Stand-in for NeoForge's NetworkRegistry (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Carries payloads in process between the server and the one local client: each payload is
 * encoded through its stream codec on a real ByteBuf, decoded, and handed to the handler of the
 * receiving side. Client handlers run only for the player the local client is attached to; every
 * sent payload is recorded.
 */
public final class NetworkRegistry {
    public enum Flow { TO_CLIENT, TO_SERVER }

    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> handler,
            String version, boolean optional) {}

    private static final Map<Identifier, Entry> TO_CLIENT = new ConcurrentHashMap<>();
    private static final Map<Identifier, Entry> TO_SERVER = new ConcurrentHashMap<>();
    private static final Map<UUID, String> REFUSED = new ConcurrentHashMap<>();
    private static final List<CustomPacketPayload> SENT = new CopyOnWriteArrayList<>();

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, Flow flow,
            String version, boolean optional) {
        Map<Identifier, Entry> map = flow == Flow.TO_CLIENT ? TO_CLIENT : TO_SERVER;
        if (map.putIfAbsent(type.id(), new Entry(codec, handler, version, optional)) != null) {
            throw new IllegalStateException("Duplicate payload registration " + type.id() + " (" + flow + ")");
        }
    }

    /**
     * Version negotiation for a connecting client: refused (false) when a required payload was
     * registered under another version than the client reports.
     */
    public static boolean connect(ServerPlayer player, String clientVersion) {
        for (Map<Identifier, Entry> map : List.of(TO_CLIENT, TO_SERVER)) {
            for (Map.Entry<Identifier, Entry> e : map.entrySet()) {
                if (!e.getValue().optional() && !e.getValue().version().equals(clientVersion)) {
                    REFUSED.put(player.getUUID(), "payload " + e.getKey() + " needs version " + e.getValue().version());
                    return false;
                }
            }
        }
        REFUSED.remove(player.getUUID());
        return true;
    }

    /** Why the player's client was refused, or null. */
    public static String refusal(ServerPlayer player) {
        return REFUSED.get(player.getUUID());
    }

    /** Ids of every registered payload type, both directions. */
    public static java.util.Set<Identifier> registeredTypes() {
        java.util.Set<Identifier> ids = new java.util.TreeSet<>(TO_CLIENT.keySet());
        ids.addAll(TO_SERVER.keySet());
        return ids;
    }

    /** Server to client (PacketDistributor). */
    public static void deliverToClient(ServerPlayer player, CustomPacketPayload payload) {
        Entry entry = entry(TO_CLIENT, payload);
        if (REFUSED.containsKey(player.getUUID())) return;
        SENT.add(payload);
        CustomPacketPayload decoded = roundTrip(entry, payload);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.serverPlayer() == player) {
            handle(entry, decoded, mc.player);
        }
    }

    /** Client to server, from the local client's player (ClientPacketDistributor). */
    public static void deliverToServer(CustomPacketPayload payload) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) throw new IllegalStateException("No local client is attached to a server player");
        deliverToServer(mc.player.serverPlayer(), payload);
    }

    public static void deliverToServer(ServerPlayer sender, CustomPacketPayload payload) {
        Entry entry = entry(TO_SERVER, payload);
        if (REFUSED.containsKey(sender.getUUID())) return;
        SENT.add(payload);
        handle(entry, roundTrip(entry, payload), sender);
    }

    public static List<CustomPacketPayload> sent() {
        return new ArrayList<>(SENT);
    }

    public static void clearSent() {
        SENT.clear();
    }

    private static Entry entry(Map<Identifier, Entry> map, CustomPacketPayload payload) {
        Entry entry = map.get(payload.type().id());
        if (entry == null) throw new IllegalStateException("Payload type not registered for this direction: " + payload.type().id());
        return entry;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CustomPacketPayload roundTrip(Entry entry, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
        try {
            StreamCodec codec = entry.codec();
            codec.encode(buf, payload);
            CustomPacketPayload decoded = (CustomPacketPayload) codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void handle(Entry entry, CustomPacketPayload payload, Player player) {
        IPayloadContext context = () -> player;
        ((IPayloadHandler) entry.handler()).handle(payload, context);
    }
}
