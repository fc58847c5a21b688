/*
 * Server-to-client packet listing candidate players for a card shop transfer, each as a UUID, a
 * name and a balance. Entries are encoded one by one with Entry.STREAM_CODEC inside a
 * length-prefixed list.
 */
package com.brinoren.astral_dice.network;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * 服务端 → 客户端：卡店转账可选的玩家列表。
 * <p>每条 Entry 是 (UUID, name, balance)。
 */
public record CardShopTransferListPayload(List<Entry> entries) implements CustomPacketPayload {

    public record Entry(UUID id, String name, long balance) {
        /**
         * Per entry: the UUID, then a UTF-8 string, then the balance as a var-long, which stays
         * short for small balances and can still carry any long.
         */
        public static final StreamCodec<ByteBuf, Entry> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC,
                Entry::id,
                ByteBufCodecs.STRING_UTF8,
                Entry::name,
                ByteBufCodecs.VAR_LONG,
                Entry::balance,
                Entry::new
        );
    }

    public static final Type<CardShopTransferListPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("astral_dice", "card_shop_transfer_list"));

    /**
     * ByteBufCodecs.list() writes the entry count first, then each entry in order, so order is
     * kept; an empty list encodes as just the count zero.
     */
    public static final StreamCodec<ByteBuf, CardShopTransferListPayload> STREAM_CODEC =
            StreamCodec.composite(
                    Entry.STREAM_CODEC.apply(ByteBufCodecs.list()),
                    CardShopTransferListPayload::entries,
                    CardShopTransferListPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
