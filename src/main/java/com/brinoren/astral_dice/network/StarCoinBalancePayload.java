/*
 * Pushes the player's star coin wallet balance from the server to the client. The client stores it
 * in StarEngine's StarCoinWalletState, where the shop screens read it. The balance travels as a
 * VarLong, and handle stores it on the main thread, and only when running on the client.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.starengine.economy.StarCoinWalletState;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server-to-client: the player's current wallet balance, shown by the shop screens. */
public record StarCoinBalancePayload(long balance) implements CustomPacketPayload {

    public static final Type<StarCoinBalancePayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "star_coin_balance"));

    /**
     * A VarLong keeps small balances short: 0 to 127 take one byte, while a negative value takes
     * the full ten bytes.
     */
    public static final StreamCodec<ByteBuf, StarCoinBalancePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_LONG, StarCoinBalancePayload::balance,
            StarCoinBalancePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StarCoinBalancePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            if (FMLEnvironment.getDist() == Dist.CLIENT) {
                // Each payload replaces the stored balance rather than adding to it.
                StarCoinWalletState.setBalance(payload.balance());
            }
        });
    }
}
