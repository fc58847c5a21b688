/*
 * Mirrors a number onto a player as an infinite effect whose amplifier is the number minus one, so
 * either side can read it back with getCount. Changes are made only on the server, always by
 * removing the effect and then re-adding it, and clear removes it outright.
 */
package com.brinoren.astral_dice.effect;

import com.brinoren.starengine.event.ModEffectRemoval;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

// 绚乱（Kangel）扇子计数指示效果：显示等级 = 扇子数，底层 amplifier = 数量 - 1；0 = 移除。
// 同步策略与 AmeLoveEffect 相同。
public class KangelFanIndicatorEffect extends MobEffect {

    public static final int DURATION_TICKS = -1;

    public KangelFanIndicatorEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xF48FB1);
    }

    /** The mirrored count; a null player or an absent effect gives 0. */
    public static int getCount(Player player) {
        if (player == null) return 0;
        MobEffectInstance inst = player.getEffect(ModEffects.KANGEL_FAN_INDICATOR);
        return inst != null ? inst.getAmplifier() + 1 : 0;
    }

    public static void mirrorCount(Player player, int count) {
        if (player == null || player.level().isClientSide()) return;
        // An unchanged count returns early, so repeated calls do not remove and re-add the effect
        // each time.
        if (getCount(player) == count) return;
        // Removing first means the new amplifier replaces the old one outright, whether the count
        // goes up or down.
        ModEffectRemoval.remove(player, ModEffects.KANGEL_FAN_INDICATOR);
        // A count of 0 or below leaves the effect removed; for example, a count of 3 is stored as
        // amplifier 2.
        if (count > 0) {
            player.addEffect(new MobEffectInstance(
                    ModEffects.KANGEL_FAN_INDICATOR, DURATION_TICKS, count - 1, false, false, true));
        }
    }

    public static void clear(Player player) {
        if (player == null || player.level().isClientSide()) return;
        ModEffectRemoval.remove(player, ModEffects.KANGEL_FAN_INDICATOR);
    }
}
