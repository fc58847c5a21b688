/*
 * Asks the server to move every star coin in the sending player's inventory into their wallet. The
 * empty record is encoded by a unit codec. handle queues StarCoinCurrency.depositAllFromInventory
 * on the main thread for a ServerPlayer sender.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.economy.StarCoinCurrency;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client-to-server: deposit every star coin the player carries into the wallet. */
public record StarCoinWalletPayload() implements CustomPacketPayload {

    public static final Type<StarCoinWalletPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "star_coin_wallet"));

    /**
     * Every decode yields the same shared instance, which works because the record holds no state.
     */
    public static final StreamCodec<ByteBuf, StarCoinWalletPayload> STREAM_CODEC =
            StreamCodec.unit(new StarCoinWalletPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(StarCoinWalletPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            // The deposit resends the balance itself when anything moved.
            if (ctx.player() instanceof ServerPlayer sp) {
                StarCoinCurrency.depositAllFromInventory(sp);
            }
        });
    }
}
