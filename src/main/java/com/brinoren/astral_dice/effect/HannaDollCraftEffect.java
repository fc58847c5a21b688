/*
 * getStacks feeds mirror's early return, so mirror only touches the effect when the count actually
 * changes. Both writers return early on the client, so only server-side calls alter the player.
 */
package com.brinoren.astral_dice.effect;

import com.brinoren.starengine.event.ModEffectRemoval;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

// 汉娜人偶打者状态效果。
//
// 显示的效果等级 = 当前人偶层数；底层用 amplifier = 层数 - 1 表示。
// 0 层 = 移除效果。
//
// 同步策略（与 AmeLoveEffect 同款）：mirror(player, target)
//   · 已是目标层数 → 不动；
//   · 否则先移除原效果，target > 0 时再以新 amplifier 重新施加。
//
// 时长使用 -1（无限），不会自然结束。
public class HannaDollCraftEffect extends MobEffect {

    /** 无论层数多少，时长统一为 -1（无限）。 */
    public static final int DURATION_TICKS = -1;

    public HannaDollCraftEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xC9A227);
    }

    // 获得玩家当前的人偶层数；未获得效果返回 0。
    public static int getStacks(Player player) {
        if (player == null) return 0;
        MobEffectInstance inst = player.getEffect(ModEffects.HANNA_DOLL_CRAFT);
        return inst != null ? inst.getAmplifier() + 1 : 0;
    }

    // 将效果层数强制设为 target；0 = 清除。
    public static void mirror(Player player, int target) {
        if (player == null || player.level().isClientSide()) return;
        int cur = getStacks(player);
        // Equal counts skip a needless remove and re-add; for example, mirroring 3 onto a player
        // already at amplifier 2 does nothing.
        if (cur == target) return;
        ModEffectRemoval.remove(player, ModEffects.HANNA_DOLL_CRAFT);
        // A negative target behaves like 0: the effect is removed and nothing is re-added.
        if (target > 0) {
            // Target 4 is stored as amplifier 3, and the flags mark it non-ambient with no
            // particles while keeping the icon shown.
            player.addEffect(new MobEffectInstance(
                    ModEffects.HANNA_DOLL_CRAFT, DURATION_TICKS, target - 1, false, false, true));
        }
    }

    public static void clear(Player player) {
        if (player == null || player.level().isClientSide()) return;
        ModEffectRemoval.remove(player, ModEffects.HANNA_DOLL_CRAFT);
    }
}
