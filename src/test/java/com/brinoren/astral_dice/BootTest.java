/*
 * Boots the shared test server and checks that the mod is loaded on the neoforge platform and that
 * the public API reports itself installed. It also checks that the dice item and barricade entity
 * holders are the same objects the global registries return for their ids, and that ticking
 * advances the server's counter once per tick.
 */
package com.brinoren.astral_dice;

import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.platform.AstralDicePlatforms;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BootTest {

    @Test
    void hostBootsTheModAttachesItsRegistersAndTicks() {
        MinecraftServer server = TestHost.server();

        assertTrue(ModList.get().isLoaded(AstralDiceMod.MOD_ID));
        assertEquals("neoforge", AstralDicePlatforms.id());
        assertTrue(AstralDiceApi.isInstalled());
        assertSame(ModItems.DICE.get(), BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("astral_dice", "dice")));
        assertSame(ModEntityTypes.BARRICADE.get(),
                BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("astral_dice", "barricade")));

        // The count is taken fresh instead of expected from zero, because the server is shared and
        // other tests may already have ticked it.
        int before = server.getTickCount();
        TestHost.tick(3);
        assertEquals(before + 3, server.getTickCount());
    }
}
