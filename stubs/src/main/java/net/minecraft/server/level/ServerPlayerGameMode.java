// Stand-in for Minecraft's ServerPlayerGameMode (not served here): the use-item entry points, as Minecraft runs them.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) return false;
        gameType = type;
        player.getAbilities().instabuild = type == GameType.CREATIVE;
        player.getAbilities().mayfly = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        player.getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }
    public boolean isCreative() { return gameType == GameType.CREATIVE; }
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    /** Right-click with an item in the air: Item.use; a returned replacement stack goes into the hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // No item cooldown is checked, unlike Minecraft, which passes while the item is cooling
        // down.
        if (isSpectator()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.getItem().use(level, player, hand);
        ItemStack held = player.getItemInHand(hand);
        if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null
                && success.heldItemTransformedTo() != held) {
            player.setItemInHand(hand, success.heldItemTransformedTo());
        }
        if (player.getItemInHand(hand).isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }

    /** Right-click on a block: Block.useItemOn, then useWithoutItem for the main hand, then Item.useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = level.getBlockState(pos);
        if (isSpectator()) {
            return state.getMenuProvider(level, pos) != null && player.openMenu(state.getMenuProvider(level, pos)).isPresent()
                    ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        boolean skipBlock = player.isShiftKeyDown() && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        // NeoForge's onItemUseFirst hook is not called before the block here, and Item.useOn below
        // runs with no cooldown check.
        if (!skipBlock) {
            InteractionResult blockResult = state.useItemOn(stack, level, player, hand, hit);
            if (blockResult.consumesAction()) return blockResult;
            if (blockResult == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult emptyHandResult = state.useWithoutItem(level, player, hit);
                if (emptyHandResult.consumesAction()) return emptyHandResult;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new UseOnContext(player, hand, hit));
    }
}
