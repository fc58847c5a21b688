/*
 * Checks the service returned by AstralDiceApi against the platform binding in
 * AstralDicePlatforms. The test clears the private static platform field by reflection, checks the
 * service's behaviour without a binding, then restores the field in a finally block so later tests
 * keep a working binding. Without a binding, value queries throw IllegalStateException while the
 * two player actions quietly return false.
 */
package com.brinoren.astral_dice.platform;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import java.lang.reflect.Field;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PlatformBindingTest {

    @Test
    void platformBackedApiThrowsBeforeInstallAndAnswersAfter() throws ReflectiveOperationException {
        ServerPlayer player = TestHost.join("PlatformBinding");
        // The service is fetched once and reused after the restore, showing it reads the binding
        // on each call.
        AstralDiceService api = AstralDiceApi.get();
        ItemStack sign = new ItemStack(ModItems.JILL_SIGN.get());
        Field field = AstralDicePlatforms.class.getDeclaredField("platform");
        field.setAccessible(true);
        Object installed = field.get(null);
        // Clearing the field to null reproduces the uninstalled state.
        field.set(null, null);
        try {
            // The state before AstralDiceMod's constructor has installed the binding.
            assertEquals(AstralDicePlatforms.UNINSTALLED, AstralDicePlatforms.id());
            assertThrows(IllegalStateException.class, api::actionBarDurationTicks);
            assertThrows(IllegalStateException.class, () -> api.starCoinValue(new ItemStack(ModItems.STAR_COIN.get())));
            assertFalse(api.activateSign(sign, player));
            assertFalse(api.hasDiceBlessing(player));
        } finally {
            // Restoring in finally keeps a failed assertion from leaving the binding cleared for
            // other tests.
            field.set(null, installed);
        }
        assertEquals("neoforge", AstralDicePlatforms.id());
        assertEquals(60, api.actionBarDurationTicks());
        assertEquals(10, api.actionBarFadeTicks());
        // An empty stack is worth 0 coins.
        assertEquals(0L, api.starCoinValue(ItemStack.EMPTY));
    }
}
