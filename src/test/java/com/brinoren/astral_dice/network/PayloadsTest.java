/*
 * Checks that every registered payload survives encode and decode through its own codec, and that
 * a client with another interop version receives nothing. The sample list must hold one payload
 * per registered type; comparing the sorted ids with the registry makes a new type without a
 * sample fail. Each codec is fetched by reflection from the payload class's public static
 * STREAM_CODEC field.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.starengine.api.target.TargetType;
import io.netty.buffer.Unpooled;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.stream.Collectors;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PayloadsTest {

    private static final Identifier EVENT = Identifier.fromNamespaceAndPath("astral_dice", "swift_stride");

    /**
     * Values such as 1234567890123L exceed the int range and -2.25 is negative, so a codec that
     * narrowed or dropped a sign would fail the equality below.
     */
    private static List<CustomPacketPayload> samples() {
        return List.of(
                new ActionBarPayload(Component.literal("hi"), 60),
                new BeamFxPayload(1, 2, 3, 4, 5, 6, 0xFF00FF, 0.5F, 12),
                new CardChoiceClosePayload(7), new CardChoiceConfirmPayload(8),
                new CardShopBuyPayload(2, 35), new CardShopDenyPayload(3),
                new CardShopTransferListPayload(List.of(new CardShopTransferListPayload.Entry(new UUID(1, 2), "Ann", 42L))),
                new CardShopTransferPayload(1, 15), new ChipShopBuyPayload(2), new ChipShopDenyPayload(4),
                new ChipShopRefreshPayload(), new CombatPowerSnapshotPayload(12, 9),
                new DamageNumberPayload(5, 3.5F, 0xFFAA00, 1.5, 64, -2.25), new EnderDieTotemPayload(11),
                new EventCardPayload(EVENT, 2400, 2), new EventChoiceCancelPayload(3), new EventChoiceClosePayload(4),
                new EventChoiceConfirmPayload(5, 1), new EventChoiceStartPayload(6, EVENT, EVENT, 2400, 0, 200),
                new EventChoiceTickPayload(6, 150), new OpenCardInventoryPayload(), new RenShieldStatePayload(9, true),
                new SignActivatePayload(), new StarCoinBalancePayload(1234567890123L), new StarCoinWalletPayload(),
                new TargetSelectCancelPayload(2), new TargetSelectClosePayload(3), new TargetSelectConfirmPayload(4, 77),
                new TargetSelectStartPayload(5, TargetType.ENEMY_OR_RIVAL, 16.0, 200, "astral_dice:x", true, false));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyRegisteredPayloadRoundTripsThroughItsCodec() throws ReflectiveOperationException {
        TestHost.server();
        List<CustomPacketPayload> samples = samples();
        // A TreeSet compares by id alone, so order and duplicates in the list do not matter.
        Set<Identifier> sampled = samples.stream().map(p -> p.type().id()).collect(Collectors.toCollection(TreeSet::new));
        assertEquals(NetworkRegistry.registeredTypes(), sampled);
        for (CustomPacketPayload payload : samples) {
            // Each payload class must declare a public static STREAM_CODEC field, or getField
            // throws.
            StreamCodec codec = (StreamCodec) payload.getClass().getField("STREAM_CODEC").get(null);
            // A fresh buffer per payload keeps leftover bytes from one codec out of the next.
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.BUILT_IN);
            codec.encode(buf, payload);
            // Equality needs each payload to compare by value; the id is the failure message.
            assertEquals(payload, codec.decode(buf), payload.type().id().toString());
            // No bytes may be left over, so decode reads exactly what encode wrote.
            assertEquals(0, buf.readableBytes(), payload.type().id().toString());
        }
    }

    @Test
    void clientWithAnotherInteropVersionIsRefused() {
        ServerPlayer player = TestHost.join("PayloadVersion");
        // A version with a suffix does not match, so the connection is refused.
        assertFalse(NetworkRegistry.connect(player, VersionGate.interopVersion() + "-old"));
        // Clearing the sent list first means anything recorded afterwards came from this send.
        NetworkRegistry.clearSent();
        PacketDistributor.sendToPlayer(player, new StarCoinBalancePayload(5));
        assertTrue(NetworkRegistry.sent().isEmpty());

        // Reconnecting with the matching version lets the same send through.
        assertTrue(NetworkRegistry.connect(player, VersionGate.interopVersion()));
        PacketDistributor.sendToPlayer(player, new StarCoinBalancePayload(5));
        assertEquals(List.of(new StarCoinBalancePayload(5)), NetworkRegistry.sent());
    }
}
