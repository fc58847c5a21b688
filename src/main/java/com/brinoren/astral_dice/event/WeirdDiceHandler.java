package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.sign.SignHookDispatcher;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * 怪异骰子：偏向两端点数的加权 D6；签名主动技能的通用冷却；主动结束时怪异骰子掷一次，
 * 掷出 6 点则刚开始的冷却立即结束。
 */
public final class WeirdDiceHandler {

    /** Active cooldown of signs that have no cooldown of their own (60 seconds). */
    public static final int SIGN_COOLDOWN_TICKS = 1200;
    /** The Weird Dice favours its 1 and 6 faces. */
    private static final int[] WEIGHTS = {3, 1, 1, 1, 1, 3};

    private WeirdDiceHandler() {}

    public static int rollWeightedD6() {
        return weightedFace(WEIGHTS);
    }

    /** Face 1..weights.length, each with its relative weight. */
    static int weightedFace(int[] weights) {
        int total = 0;
        for (int w : weights) total += w;
        int pick = ThreadLocalRandom.current().nextInt(total);
        for (int face = 0; face < weights.length; face++) {
            pick -= weights[face];
            if (pick < 0) return face + 1;
        }
        return weights.length;
    }

    /** The shared sign cooldown, with the Extra Battery applied. */
    public static long signCooldownTicks(ServerPlayer player) {
        return ChargeManager.signCooldownTicks(player, SIGN_COOLDOWN_TICKS);
    }

    /** Called once a sign's active lock has ended and its cooldown has started. */
    public static void onSignActiveEnded(Player player) {
        if (player == null || player.level().isClientSide()) return;
        if (!CurioSlotUtil.hasAnyCurioMatching(player, s -> s.is(ModItems.WEIRD_DICE.get()))) return;
        int roll = rollWeightedD6();
        if (roll == WEIGHTS.length) {
            ModAttachments.setSignActiveCooldownEnd(player, player.level().getGameTime());
            ModAttachments.setSignActiveMaxCooldown(player, 0L);
        }
        SignHookDispatcher.fireDiceRollResult(player, roll);
    }
}
