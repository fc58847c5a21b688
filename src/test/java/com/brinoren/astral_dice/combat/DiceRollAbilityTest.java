package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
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

    @Test
    void registeredAbilityOutOfRangeFallsBackAndWeirdDiceRollsEveryFace() {
        ServerPlayer p = player("DiceRolls");
        ItemStack odd = new ItemStack(ModItems.GLASS_DICE.get());
        DiceCombatAbilities.register(s -> s == odd, ctx -> 9);
        assertEquals(3, roll(p, odd, 3));
        ItemStack weird = new ItemStack(ModItems.WEIRD_DICE.get());
        Set<Integer> faces = new HashSet<>();
        for (int i = 0; i < 300; i++) faces.add(roll(p, weird, 3));
        assertEquals(Set.of(1, 2, 3, 4, 5, 6), faces);
    }
}
