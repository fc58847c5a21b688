package com.brinoren.astral_dice.block;

import com.brinoren.astral_dice.shop.CardShopOpener;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Card shop block: using it opens the card shop. Also the card trader's job site. */
public class CardShopBlock extends Block {

    public CardShopBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // The opener ignores client calls; the server opens the menu and syncs it.
        if (!level.isClientSide()) {
            CardShopOpener.open(player);
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }
}
