package com.brinoren.astral_dice.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * One card installed on a dice: its card type, remaining uses, whether it is a temporary copy,
 * and the owner key of a temporary copy ("" when it has none).
 */
public record AppliedStone(String type, int uses, boolean temporary, String owner) {

    /** Uses a card gets when the card stack carries none of its own. */
    public static final int DEFAULT_USES = 3;

    public static final Codec<AppliedStone> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("type").forGetter(AppliedStone::type),
            Codec.INT.fieldOf("uses").forGetter(AppliedStone::uses),
            Codec.BOOL.optionalFieldOf("temporary", false).forGetter(AppliedStone::temporary),
            Codec.STRING.optionalFieldOf("owner", "").forGetter(AppliedStone::owner)
    ).apply(i, AppliedStone::new));

    public static final StreamCodec<ByteBuf, AppliedStone> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, AppliedStone::type,
            ByteBufCodecs.VAR_INT, AppliedStone::uses,
            ByteBufCodecs.BOOL, AppliedStone::temporary,
            ByteBufCodecs.STRING_UTF8, AppliedStone::owner,
            AppliedStone::new);

    public AppliedStone {
        // A null owner is stored as "", so the codecs never meet null.
        owner = owner == null ? "" : owner;
    }

    /** The owner as a UUID, or null when there is none or the key is not a UUID. */
    public UUID ownerId() {
        if (owner.isEmpty()) return null;
        try {
            return UUID.fromString(owner);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Every card type starts with the same number of uses. */
    public static int defaultUses(String type) {
        return DEFAULT_USES;
    }
}
