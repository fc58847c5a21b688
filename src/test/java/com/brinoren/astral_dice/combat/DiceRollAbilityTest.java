/*
 * Checks dice roll abilities. An ability whose result falls outside 1 to 6 falls back to the given
 * value, and two dice roll their faces with fixed weights, estimated here from many rolls.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.item.sign.SignKit.player;
import static org.junit.jupiter.api.Assertions.*;

class DiceRollAbilityTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    private static int roll(ServerPlayer p, ItemStack die, int fallback) {
        return DiceCombatAbilities.applyRoll(new DiceCombatAbilities.RollContext(p, die, null, true, 6, fallback));
    }

    /** Share of each face over many duel rolls (no holder, so the Crimson Dice hurts no one). */
    private static double[] shares(Item die) {
        int rolls = 12000;
        double[] shares = new double[6];
        // Each roll adds 1/12000 to its face's share, and roll - 1 maps faces 1 to 6 onto indexes
        // 0 to 5.
        for (int i = 0; i < rolls; i++) shares[roll(null, new ItemStack(die), 3) - 1] += 1.0 / rolls;
        return shares;
    }

    @Test
    void registeredAbilityOutOfRangeFallsBackAndWeirdAndCrimsonDiceFollowTheirWeights() {
        ServerPlayer p = player("DiceRolls");
        ItemStack odd = new ItemStack(ModItems.GLASS_DICE.get());
        DiceCombatAbilities.register(s -> s == odd, ctx -> 9);
        // The ability returns 9, beyond the six faces, so the fallback 3 comes back.
        assertEquals(3, roll(p, odd, 3));
        // Faces 1 and 6 take 0.3 each and the middle four take 0.1 each; the 0.02 tolerance
        // absorbs sampling noise.
        assertArrayEquals(new double[] {.3, .1, .1, .1, .1, .3}, shares(ModItems.WEIRD_DICE.get()), .02);
        // Face k has weight k/21, since 1+2+3+4+5+6 = 21.
        assertArrayEquals(new double[] {1 / 21.0, 2 / 21.0, 3 / 21.0, 4 / 21.0, 5 / 21.0, 6 / 21.0},
                shares(ModItems.CRIMSON_DICE.get()), .02);
    }
}
