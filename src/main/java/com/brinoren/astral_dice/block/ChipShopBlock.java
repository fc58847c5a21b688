package com.brinoren.astral_dice.block;

import com.brinoren.astral_dice.shop.ChipShopOpener;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Chip shop block: using it opens the chip shop. Also the chip trader's job site. */
public class ChipShopBlock extends Block {

    public ChipShopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The opener's gates (owned all, full inventory, cooldown) answer with an action bar.
        if (!level.isClientSide()) {
            ChipShopOpener.open(player);
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
