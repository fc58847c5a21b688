// Stand-in for StarEngine's DiceBattleView (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Read-only view of one dice attack, handed to the public combat modifiers. */
public record DiceBattleView(LivingEntity attacker, LivingEntity target, int baseDice, ItemStack diceStack,
        int starLevel, boolean triggeredBlessing, boolean misakiBurst, boolean misakiStar, int misakiStacks) {}
