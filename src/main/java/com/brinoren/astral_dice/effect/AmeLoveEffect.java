/*
 * Holds a player's layer count as one endless, icon-only effect whose amplifier is the count minus
 * one; getLayers reads it, mirror rewrites it to a target, clear removes it, and both writers do
 * nothing on the client.
 */
package com.brinoren.astral_dice.effect;

import com.brinoren.starengine.event.ModEffectRemoval;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

// 亚梅尔米线之爱状态效果。
public class AmeLoveEffect extends MobEffect {

    /** 无论层数多少，统一显示 -1 时长，永不自然结束。 */
    public static final int DURATION_TICKS = -1;

    public AmeLoveEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xE0447A);
    }

    public static int getLayers(Player player) {
        if (player == null) return 0;
        MobEffectInstance inst = player.getEffect(ModEffects.AME_LOVE);
        // Amplifier 2 reads as 3 layers, and no effect reads as 0.
        return inst != null ? inst.getAmplifier() + 1 : 0;
    }

    // 将效果层数强制设为 target；0 = 清除。
    public static void mirror(Player player, int target) {
        if (player == null || player.level().isClientSide()) return;
        int cur = getLayers(player);
        if (cur == target) return;
        // Removing first lets a lower target replace a higher one; a target of 0 or below ends
        // here with the effect gone.
        ModEffectRemoval.remove(player, ModEffects.AME_LOVE);
        if (target > 0) {
            player.addEffect(new MobEffectInstance(
                    ModEffects.AME_LOVE, DURATION_TICKS, target - 1, false, false, true));
        }
    }

    public static void clear(Player player) {
        if (player == null || player.level().isClientSide()) return;
        ModEffectRemoval.remove(player, ModEffects.AME_LOVE);
    }
}
