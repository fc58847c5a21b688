package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.effect.ChargeEffect;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * 無限領域CHIP.
 *
 * While equipped, every charge gained by the wearer also grants
 * {@link #BROADCAST_STACKS} stack(s) to every other player within
 * {@link #BROADCAST_RANGE} blocks (Euclidean, same level) of the wearer.
 * If the wearer has a team, only teammates receive the stacks.
 *
 * The broadcast path uses {@link ChargeEffect#addStacks} directly, and a
 * static guard ensures one chain never broadcasts more than once.
 */
public class InfiniteGridChipItem extends BaseChipItem {

    /** Euclidean radius for the broadcast zone. */
    public static final int BROADCAST_RANGE = 8;

    /** Number of stacks each ally gains per charge gain of the acting player. */
    public static final int BROADCAST_STACKS = 1;

    /** Re-entrancy guard: true while we are broadcasting, so recipients'
     *  charge gains never re-fire their own broadcast. */
    private static boolean broadcasting = false;

    public InfiniteGridChipItem(Item.Properties properties) {
        super(properties);
    }

    /** True iff {@code player} has this chip equipped in any Curios slot
     *  (and Dice is equipped). */
    public static boolean isEquipped(LivingEntity player) {
        if (player == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        var curios = CuriosApi.getCuriosInventory(player);
        return curios.isPresent() && curios.get()
                .findFirstCurio(s -> s.is(ModItems.INFINITE_GRID_CHIP.get()))
                .isPresent();
    }

    /**
     * Grant {@link #BROADCAST_STACKS} stacks to all nearby allies whenever
     * the wearer gains charge.
     */
    public static void onChargeGained(Player player, int gained) {
        // Only the sign of gained matters: a gain of 3 still gives each ally BROADCAST_STACKS,
        // which is 1.
        if (gained <= 0) return;
        if (player == null || player.level().isClientSide()) return;
        // A single static flag covers all players. Recipients' gains inside the loop reach this
        // method again and must not start a broadcast of their own.
        if (broadcasting) return;
        if (!isEquipped(player)) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        List<ServerPlayer> targets = collectTargets(serverLevel, player);
        if (targets.isEmpty()) return;

        // Set only after targets are found, so an empty zone never touches the flag.
        broadcasting = true;
        try {
            for (ServerPlayer target : targets) {
                ChargeEffect.addStacks(target, BROADCAST_STACKS);
            }
        } finally {
            // Cleared in finally so an exception from addStacks cannot leave broadcasting disabled
            // for good.
            broadcasting = false;
        }
    }

    /**
     * Gather the other players inside the broadcast zone, excluding the
     * acting player; limited to teammates when the acting player has a team.
     */
    private static List<ServerPlayer> collectTargets(ServerLevel level, Player self) {
        // Squared distances avoid a square root: 8 * 8 = 64, so a player exactly 8 blocks away is
        // included and one 8.1 blocks away is not.
        double rangeSqr = (double) BROADCAST_RANGE * BROADCAST_RANGE;
        // Without a team, every nearby player in this level receives stacks.
        boolean selfHasTeam = PartyRelations.hasTeam(self);
        List<ServerPlayer> out = new ArrayList<>();
        // Only players in the wearer's own level are scanned, so other dimensions are never
        // reached.
        for (ServerPlayer other : level.players()) {
            if (other == self) continue;
            if (other.distanceToSqr(self) > rangeSqr) continue;
            if (selfHasTeam && !PartyRelations.isSameTeam(self, other)) continue;
            out.add(other);
        }
        return out;
    }
}
