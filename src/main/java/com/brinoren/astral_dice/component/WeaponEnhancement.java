/*
 * Holds a dice's enhancement state as an immutable record, stored through the weapon_enhancement
 * item component. CODEC handles saving and STREAM_CODEC handles network sync. Both codecs cover
 * the same six fields and both rebuild values through the canonical constructor.
 */
package com.brinoren.astral_dice.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/**
 * A dice's star level and card loadout: used and maximum cost of the attack and defense pools and
 * the installed cards.
 */
public record WeaponEnhancement(int usedCost, int maxCost, int usedDefenseCost, int maxDefenseCost,
                                int starLevel, List<AppliedStone> appliedStones) {

    /**
     * Default for a dice with no enhancement: star level zero, no cost used in either pool, and
     * both pool maximums set to the star-zero card cost.
     */
    public static final WeaponEnhancement EMPTY = new WeaponEnhancement(
            0, AstralGameplayConstants.cardCostForStar(0), 0, AstralGameplayConstants.cardCostForStar(0), 0, List.of());

    /**
     * The five integer fields are required, so a save missing any of them fails to decode. A
     * missing applied_stones key decodes as an empty list.
     */
    public static final Codec<WeaponEnhancement> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("used_cost").forGetter(WeaponEnhancement::usedCost),
            Codec.INT.fieldOf("max_cost").forGetter(WeaponEnhancement::maxCost),
            Codec.INT.fieldOf("used_defense_cost").forGetter(WeaponEnhancement::usedDefenseCost),
            Codec.INT.fieldOf("max_defense_cost").forGetter(WeaponEnhancement::maxDefenseCost),
            Codec.INT.fieldOf("star_level").forGetter(WeaponEnhancement::starLevel),
            AppliedStone.CODEC.listOf().optionalFieldOf("applied_stones", List.of()).forGetter(WeaponEnhancement::appliedStones)
    ).apply(i, WeaponEnhancement::new));

    /**
     * The argument order fixes the wire layout, so any change here must match on both sides.
     * VAR_INT writes small non-negative costs and levels in a single byte.
     */
    public static final StreamCodec<ByteBuf, WeaponEnhancement> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, WeaponEnhancement::usedCost,
            ByteBufCodecs.VAR_INT, WeaponEnhancement::maxCost,
            ByteBufCodecs.VAR_INT, WeaponEnhancement::usedDefenseCost,
            ByteBufCodecs.VAR_INT, WeaponEnhancement::maxDefenseCost,
            ByteBufCodecs.VAR_INT, WeaponEnhancement::starLevel,
            AppliedStone.STREAM_CODEC.apply(ByteBufCodecs.list()), WeaponEnhancement::appliedStones,
            WeaponEnhancement::new);

    /**
     * A null list becomes empty. List.copyOf throws NullPointerException on null elements, so a
     * loadout never contains null cards.
     */
    public WeaponEnhancement {
        // Components must not change after they are set, so the list is copied.
        appliedStones = appliedStones == null ? List.of() : List.copyOf(appliedStones);
    }
}
