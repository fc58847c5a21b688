/*
 * Declares the mod's entity types in a NeoForge deferred register under the astral_dice namespace.
 * Each holder resolves to its type only after ENTITY_TYPES has been registered with the loader and
 * registration has run. Every type uses the MISC category, with its own hitbox width and height
 * and a client tracking range in chunks. The first two entries build their resource key by hand
 * from a supplier, while the rest use the overload that passes in the id.
 */
package com.brinoren.astral_dice.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntityTypes {

    private ModEntityTypes() {}

    /**
     * The namespace given here must match the one used in the hand-built keys below, or those keys
     * would name a different id.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "astral_dice");

    /**
     * Width 1.2 and height 2.0 blocks, tracked by clients within 8 chunks; the key is built by
     * hand because the supplier receives no id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BarricadeEntity>> BARRICADE = ENTITY_TYPES.register("barricade",
            () -> EntityType.Builder.of(BarricadeEntity::new, MobCategory.MISC)
                    .sized(1.2f, 2.0f)
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath("astral_dice", "barricade"))));

    public static final DeferredHolder<EntityType<?>, EntityType<RepulsionEntity>> REPULSION = ENTITY_TYPES.register("repulsion",
            () -> EntityType.Builder.of(RepulsionEntity::new, MobCategory.MISC)
                    .sized(1.6f, 2.4f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE,
                            Identifier.fromNamespaceAndPath("astral_dice", "repulsion"))));

    /**
     * Uses the id-taking overload, so the key always matches the registered name "sykestentacle".
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SykeTentacleEntity>> SYKE_TENTACLE =
            ENTITY_TYPES.register("sykestentacle", id -> EntityType.Builder.of(SykeTentacleEntity::new, MobCategory.MISC)
                    .sized(2.6f, 3.0f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    public static final DeferredHolder<EntityType<?>, EntityType<SouriDrinkEntity>> SOURI_DRINK =
            ENTITY_TYPES.register("souri_drink", id -> EntityType.Builder.<SouriDrinkEntity>of(SouriDrinkEntity::new, MobCategory.MISC)
                    .sized(0.35f, 0.45f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    /**
     * A 1.2 by 1.2 hitbox. The portal's stand check uses its own 0.55 radius, and its scans grow
     * this box by 1 and 2.5.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<InkShadowPortalEntity>> INKSHADOW_PORTAL =
            ENTITY_TYPES.register("inkshadow_portal", id -> EntityType.Builder.<InkShadowPortalEntity>of(InkShadowPortalEntity::new, MobCategory.MISC)
                    .sized(1.2f, 1.2f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));

    public static final DeferredHolder<EntityType<?>, EntityType<GrapplingHookEntity>> GRAPPLING_HOOK =
            ENTITY_TYPES.register("grappling_hook", id -> EntityType.Builder.<GrapplingHookEntity>of(GrapplingHookEntity::new, MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, id)));
}
