package com.brinoren.astral_dice.component;

import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item stack components. All are saved and synced to clients.
 */
public final class ModDataComponents {

    public static final DeferredRegister.DataComponents DATA_COMPONENTS =
            DeferredRegister.createDataComponents(Registries.DATA_COMPONENT_TYPE, "astral_dice");

    /** Star level and installed cards of a dice. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<WeaponEnhancement>> WEAPON_ENHANCEMENT =
            DATA_COMPONENTS.registerComponentType("weapon_enhancement",
                    b -> b.persistent(WeaponEnhancement.CODEC).networkSynchronized(WeaponEnhancement.STREAM_CODEC));

    /** Uses left on a card stack. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CARD_USES =
            DATA_COMPONENTS.registerComponentType("card_uses",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    /** Bound owner of an exclusive card or a recovered repulsion field; empty means unbound. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Optional<UUID>>> OWNER_UUID =
            DATA_COMPONENTS.registerComponentType("owner_uuid",
                    b -> b.persistent(ExtraCodecs.optionalEmptyMap(UUIDUtil.CODEC))
                            .networkSynchronized(ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC)));

    /** Owner name shown in messages; the UUID decides ownership. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> OWNER_NAME =
            DATA_COMPONENTS.registerComponentType("owner_name",
                    b -> b.persistent(Codec.STRING).networkSynchronized(ByteBufCodecs.STRING_UTF8));

    // State of a picked-up repulsion field, restored when it is placed again.
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> REPULSION_HEALTH =
            DATA_COMPONENTS.registerComponentType("repulsion_health",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> REPULSION_AGE =
            DATA_COMPONENTS.registerComponentType("repulsion_age",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> REPULSION_CHARGE =
            DATA_COMPONENTS.registerComponentType("repulsion_charge",
                    b -> b.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT));

    private ModDataComponents() {
    }
}
