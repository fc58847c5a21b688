// Stand-in for Minecraft's BlockItem (not served here): an item that names its block and places it on a right-click.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        BY_BLOCK.put(block, this);
    }

    public Block getBlock() { return block; }

    /** Places the block's placement state next to the clicked face and uses up one item. */
    @Override
    public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockState state = block.getStateForPlacement(place);
        if (state == null || !place.canPlace()) return InteractionResult.FAIL;
        place.getLevel().setBlockAndUpdate(place.getClickedPos(), state);
        place.getItemInHand().consume(1, place.getPlayer());
        return InteractionResult.SUCCESS;
    }
}
