/*
 * Holds one player's sign cooldown, lock and ready-state values as an immutable record of ten
 * fields. CODEC reads and writes it as keyed data in which any key may be missing. STREAM_CODEC
 * writes the same fields as a fixed binary sequence. Callers change one field at a time through
 * the with-methods, each of which returns a new copy. EMPTY gives the all-default starting value.
 */
package com.brinoren.astral_dice.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record SignState(
    long sign_active_cooldown_end,
    long sign_active_max_cooldown,
    String sign_active_lock_sign,
    long sign_active_lock_end,
    long sign_active_reduction_pool,
    long sign_active_lock_grace_end,
    boolean sign_active_lock_played,
    long sign_active_lock_last_seen,
    int sign_ready_type,
    long sign_ready_expire
) {
    /**
     * Each value here equals the default given for the same field in CODEC. Decoding data with no
     * keys at all therefore gives a record equal to EMPTY.
     */
    public static final SignState EMPTY = new SignState(0L, 0L, "", 0L, 0L, 0L, false, 0L, 0, 0L);

    /**
     * The fields must appear in the same order as the record components, because apply passes them
     * straight to the canonical constructor. Every field is optional, so stored data holding only
     * sign_ready_type = 3 decodes to a record with that type and every other field at 0, "" or
     * false. A default value may not be written back out when the record is encoded.
     */
    public static final Codec<SignState> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        Codec.LONG.optionalFieldOf("sign_active_cooldown_end", 0L).forGetter(SignState::sign_active_cooldown_end),
        Codec.LONG.optionalFieldOf("sign_active_max_cooldown", 0L).forGetter(SignState::sign_active_max_cooldown),
        Codec.STRING.optionalFieldOf("sign_active_lock_sign", "").forGetter(SignState::sign_active_lock_sign),
        Codec.LONG.optionalFieldOf("sign_active_lock_end", 0L).forGetter(SignState::sign_active_lock_end),
        Codec.LONG.optionalFieldOf("sign_active_reduction_pool", 0L).forGetter(SignState::sign_active_reduction_pool),
        Codec.LONG.optionalFieldOf("sign_active_lock_grace_end", 0L).forGetter(SignState::sign_active_lock_grace_end),
        Codec.BOOL.optionalFieldOf("sign_active_lock_played", false).forGetter(SignState::sign_active_lock_played),
        Codec.LONG.optionalFieldOf("sign_active_lock_last_seen", 0L).forGetter(SignState::sign_active_lock_last_seen),
        Codec.INT.optionalFieldOf("sign_ready_type", 0).forGetter(SignState::sign_ready_type),
        Codec.LONG.optionalFieldOf("sign_ready_expire", 0L).forGetter(SignState::sign_ready_expire)
    ).apply(inst, SignState::new));

    /**
     * The writer and the reader must list the fields in the same order. If one side changes
     * without the other, every later field is read from the wrong bytes. Unlike CODEC, there are
     * no defaults here, so all ten fields are written every time.
     */
    public static final StreamCodec<ByteBuf, SignState> STREAM_CODEC = StreamCodec.of(
        (buf, state) -> {
            buf.writeLong(state.sign_active_cooldown_end());
            buf.writeLong(state.sign_active_max_cooldown());
            // The lock sign is written as a length-prefixed UTF-8 string. The reader's third step
            // must decode it with the same codec.
            ByteBufCodecs.STRING_UTF8.encode(buf, state.sign_active_lock_sign());
            buf.writeLong(state.sign_active_lock_end());
            buf.writeLong(state.sign_active_reduction_pool());
            buf.writeLong(state.sign_active_lock_grace_end());
            buf.writeBoolean(state.sign_active_lock_played());
            buf.writeLong(state.sign_active_lock_last_seen());
            // As a VarInt, small type numbers take little space: a value such as 3 fits in one
            // byte. A negative value takes five bytes.
            ByteBufCodecs.VAR_INT.encode(buf, state.sign_ready_type());
            buf.writeLong(state.sign_ready_expire());
        },
        buf -> new SignState(
            buf.readLong(),
            buf.readLong(),
            ByteBufCodecs.STRING_UTF8.decode(buf),
            buf.readLong(),
            buf.readLong(),
            buf.readLong(),
            buf.readBoolean(),
            buf.readLong(),
            ByteBufCodecs.VAR_INT.decode(buf),
            buf.readLong()
        )
    );

    /**
     * Each with-method copies the other nine components unchanged into a new record, and the
     * receiver is never modified. For example, EMPTY.withSignReadyType(2).withSignReadyExpire(500)
     * yields a new record, while EMPTY stays all-default.
     */
    public SignState withSignActiveCooldownEnd(long value) {
        return new SignState(value, sign_active_max_cooldown, sign_active_lock_sign, sign_active_lock_end,
            sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played, sign_active_lock_last_seen,
            sign_ready_type, sign_ready_expire);
    }

    public SignState withSignActiveMaxCooldown(long value) {
        return new SignState(sign_active_cooldown_end, value, sign_active_lock_sign, sign_active_lock_end,
            sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played, sign_active_lock_last_seen,
            sign_ready_type, sign_ready_expire);
    }

    /**
     * A null argument is stored as "", the same as CODEC's default. This keeps the lock sign
     * non-null on this path before it reaches the string encoder.
     */
    public SignState withSignActiveLockSign(String value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, value == null ? "" : value,
            sign_active_lock_end, sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played,
            sign_active_lock_last_seen, sign_ready_type, sign_ready_expire);
    }

    public SignState withSignActiveLockEnd(long value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign, value,
            sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played, sign_active_lock_last_seen,
            sign_ready_type, sign_ready_expire);
    }

    public SignState withSignActiveReductionPool(long value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign,
            sign_active_lock_end, value, sign_active_lock_grace_end, sign_active_lock_played, sign_active_lock_last_seen,
            sign_ready_type, sign_ready_expire);
    }

    public SignState withSignActiveLockGraceEnd(long value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign,
            sign_active_lock_end, sign_active_reduction_pool, value, sign_active_lock_played, sign_active_lock_last_seen,
            sign_ready_type, sign_ready_expire);
    }

    /**
     * The flag is the only boolean in the record. It is written as a single byte in the stream
     * form.
     */
    public SignState withSignActiveLockPlayed(boolean value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign,
            sign_active_lock_end, sign_active_reduction_pool, sign_active_lock_grace_end, value, sign_active_lock_last_seen,
            sign_ready_type, sign_ready_expire);
    }

    public SignState withSignActiveLockLastSeen(long value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign,
            sign_active_lock_end, sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played,
            value, sign_ready_type, sign_ready_expire);
    }

    public SignState withSignReadyType(int value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign,
            sign_active_lock_end, sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played,
            sign_active_lock_last_seen, value, sign_ready_expire);
    }

    /**
     * The expiry is replaced independently of sign_ready_type. A caller that wants both changed
     * must chain the two with-methods.
     */
    public SignState withSignReadyExpire(long value) {
        return new SignState(sign_active_cooldown_end, sign_active_max_cooldown, sign_active_lock_sign,
            sign_active_lock_end, sign_active_reduction_pool, sign_active_lock_grace_end, sign_active_lock_played,
            sign_active_lock_last_seen, sign_ready_type, value);
    }
}
