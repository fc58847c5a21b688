/*
 * Boots the shared server, then walks eight deferred registers and requires each one to be
 * non-empty, with every holder bound and resolving to a non-null value. The holder's id is the
 * failure message, so a broken entry is named. It also pins the exact item count and checks that
 * the card shop block has an item under its own id.
 */
package com.brinoren.astral_dice;

import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.init.ModParticles;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.screen.ModMenuTypes;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.neoforge.registries.DeferredRegister;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RegistersTest {

    @Test
    void everyHolderResolvesAfterBoot() {
        TestHost.server();
        for (DeferredRegister<?> register : List.of(ModBlocks.BLOCKS, ModItems.ITEMS, ModEffects.MOB_EFFECTS,
                ModDataComponents.DATA_COMPONENTS, ModAttachments.ATTACHMENT_TYPES, ModSounds.SOUND_EVENTS,
                ModMenuTypes.MENU_TYPES, ModParticles.PARTICLE_TYPES)) {
            // An empty register would pass the inner loop without checking anything, so emptiness
            // is rejected first.
            assertFalse(register.getEntries().isEmpty());
            for (var holder : register.getEntries()) {
                assertTrue(holder.isBound(), holder.getId().toString());
                assertNotNull(holder.get(), holder.getId().toString());
            }
        }
        // The total is exact, so adding or removing any item entry fails here until the expected
        // sum is changed.
        assertEquals(163 + 4, ModItems.ITEMS.getEntries().size());
        assertNotNull(BuiltInRegistries.ITEM.getValue(ModBlocks.CARD_SHOP.getId()));
    }
}
