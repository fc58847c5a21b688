/*
 * Immutable bundle of the inputs to one dice combat resolution. DiceCombatEvents builds it and
 * hands it to the modifier code. The fields are public and final and hold the given references
 * without copying them.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.component.WeaponEnhancement;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * 一次骰子战斗结算的内部上下文，交给 {@link DiceCombatModifiers} 的各类修饰器。
 *
 * <p>{@code target} 为 null 表示没有对手的面板预览（攻防显示值）。</p>
 */
public final class DiceCombatContext {
    public final LivingEntity attacker;
    public final LivingEntity target;
    /** The attacker's rolled face (0 for a display preview). */
    public final int baseDice;
    /**
     * Stored as given, not copied.
     */
    public final ItemStack diceStack;
    /** The dice's enhancement; null when no dice is worn. */
    public final WeaponEnhancement enhancement;
    /**
     * DiceCombatEvents passes true when the attacker's roll reaches the top face, 6.
     */
    public final boolean triggeredBlessing;
    /**
     * DiceCombatEvents passes false, false and 0 for these three fields.
     */
    public final boolean misakiBurst;
    public final boolean misakiStar;
    public final int misakiStacks;

    public DiceCombatContext(LivingEntity attacker, LivingEntity target, int baseDice, ItemStack diceStack,
                             WeaponEnhancement enhancement, boolean triggeredBlessing,
                             boolean misakiBurst, boolean misakiStar, int misakiStacks) {
        this.attacker = attacker;
        this.target = target;
        this.baseDice = baseDice;
        this.diceStack = diceStack;
        this.enhancement = enhancement;
        this.triggeredBlessing = triggeredBlessing;
        this.misakiBurst = misakiBurst;
        this.misakiStar = misakiStar;
        this.misakiStacks = misakiStacks;
    }
}
