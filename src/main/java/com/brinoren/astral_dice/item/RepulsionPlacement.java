package com.brinoren.astral_dice.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Where a repulsion field goes: the cell against the face of the block the player looks at, within
 * {@link #PLACE_RANGE}, on a sturdy floor and with room for the field's height.
 */
public final class RepulsionPlacement {

    public static final double PLACE_RANGE = 8.0;
    /** Cells the field needs free upwards (its box is 2.4 blocks tall). */
    private static final int HEIGHT_CELLS = 3;

    private RepulsionPlacement() {}

    /** Placement cell, or null when there is no valid spot. Works on both sides. */
    public static BlockPos resolve(Level level, Player player) {
        if (level == null || player == null) return null;
        // Fluids are not hit, so the ray passes through water to the block beneath it.
        HitResult hit = player.pick(PLACE_RANGE, 0.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = blockHit.getBlockPos().relative(blockHit.getDirection());
        BlockPos below = pos.below();
        if (!level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)) return null;
        for (int dy = 0; dy < HEIGHT_CELLS; dy++) {
            if (!level.getBlockState(pos.above(dy)).canBeReplaced()) return null;
        }
        return pos;
    }
}
