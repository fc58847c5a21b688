/*
 * Checks that each custom entity type is registered under the astral_dice namespace with its
 * hitbox width and height, and that the three living types spawn with their health and knockback
 * resistance. Both tests boot the shared test server first, because the registries and the
 * overworld are only available once it is running.
 */
package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.TestHost;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModEntityTypesTest {

    @Test
    void entityTypesAreRegisteredUnderTheirIdsWithTheirSizes() {
        // The returned server is unused here; the call only makes sure the registries are
        // populated before the lookups below.
        TestHost.server();
        assertSize("barricade", 1.2f, 2.0f);
        assertSize("repulsion", 1.6f, 2.4f);
        assertSize("sykestentacle", 2.6f, 3.0f);
        assertSize("souri_drink", 0.35f, 0.45f);
        assertSize("inkshadow_portal", 1.2f, 1.2f);
        assertSize("grappling_hook", 0.5f, 0.5f);
    }

    @Test
    void livingEntityTypesGetTheirAttributes() {
        ServerLevel level = TestHost.server().overworld();
        // COMMAND is simply the spawn reason passed to create; each entity is made in the
        // overworld but never added to it.
        LivingEntity barricade = ModEntityTypes.BARRICADE.get().create(level, EntitySpawnReason.COMMAND);
        LivingEntity repulsion = ModEntityTypes.REPULSION.get().create(level, EntitySpawnReason.COMMAND);
        LivingEntity tentacle = ModEntityTypes.SYKE_TENTACLE.get().create(level, EntitySpawnReason.COMMAND);
        assertEquals(30.0f, barricade.getMaxHealth());
        assertEquals(50.0f, repulsion.getMaxHealth());
        assertEquals(20.0f, tentacle.getMaxHealth());
        // The tentacle resists knockback fully (1.0), while the barricade has none (0.0).
        assertEquals(1.0, tentacle.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        assertEquals(0.0, barricade.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
    }

    private static void assertSize(String path, float width, float height) {
        // The helper looks up each id in the astral_dice namespace and fails with the path as its
        // message when nothing is registered there. Sizes are floats, so they are compared within
        // 1e-6.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("astral_dice", path));
        assertNotNull(type, path);
        assertEquals(width, type.getWidth(), 1e-6, path);
        assertEquals(height, type.getHeight(), 1e-6, path);
    }
}
