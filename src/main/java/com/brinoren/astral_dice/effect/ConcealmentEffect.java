/*
 * Supplies server-side helpers that apply, query and strip a concealment effect, and computes a
 * bonus equal to a victim's mark level. The two parts interact: the attacker earns the bonus only
 * while holding the investigation effect and not concealed. So if breakOnAttack runs before
 * revealedMarkDamage in the same attack, an opening strike from concealment already counts, and in
 * the reverse order it does not.
 */
package com.brinoren.astral_dice.effect;

import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.starengine.event.ModEffectRemoval;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * 隐身（Concealment）状态效果。
 * <p>
 * 持有者攻击时由 {@link #breakOnAttack} 驱散；持续时间由调用方显式给定。
 */
public class ConcealmentEffect extends MobEffect {

    public ConcealmentEffect() {
        super(MobEffectCategory.BENEFICIAL, 0x8A7FB5);
    }

    /** 给玩家挂一层隐身，持续时间由调用方给定。 */
    public static void apply(Player player, int durationTicks) {
        if (player == null || player.level().isClientSide()) return;
        // The level is fixed at 0, so repeated calls never raise the effect's strength.
        player.addEffect(new MobEffectInstance(ModEffects.CONCEALMENT, durationTicks, 0, false, true));
    }

    /** 玩家当前是否持有隐身。 */
    public static boolean has(Player player) {
        return player != null && player.hasEffect(ModEffects.CONCEALMENT);
    }

    /**
     * 攻击动作发起时呼叫：若持有隐身则驱散。
     */
    public static void breakOnAttack(Player player) {
        if (player == null || player.level().isClientSide()) return;
        if (!player.hasEffect(ModEffects.CONCEALMENT)) return;
        ModEffectRemoval.remove(player, ModEffects.CONCEALMENT);
    }

    /**
     * 计算"被侦查目标被攻击时的被动加成"。
     * <p>
     * 返回 victim 的印记等级（不小于 0），仅当：
     * <ul>
     *   <li>攻击者持有 {@link ModEffects#INVESTIGATION_BONUS}；</li>
     *   <li>攻击者未持有 {@link ModEffects#CONCEALMENT}；</li>
     *   <li>victim 不是攻击者本人。</li>
     * </ul>
     * 否则返回 0。
     */
    public static int revealedMarkDamage(Player attacker, LivingEntity victim) {
        if (attacker == null || victim == null) return 0;
        // Client-side calls return 0, so only the server computes the bonus.
        if (attacker.level().isClientSide()) return 0;
        if (!attacker.hasEffect(ModEffects.INVESTIGATION_BONUS)) return 0;
        if (attacker.hasEffect(ModEffects.CONCEALMENT)) return 0;
        if (victim == attacker) return 0;
        // Math.max clamps a negative level from MarkManager to 0, so this bonus never reduces
        // damage.
        return Math.max(0, MarkManager.getLevel(victim));
    }
}
