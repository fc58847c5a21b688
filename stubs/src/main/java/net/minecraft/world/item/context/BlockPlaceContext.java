// Stand-in for Minecraft's BlockPlaceContext (not served here): where a block item places its block and which way the player looks.
package net.minecraft.world.item.context;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos pos;

    public BlockPlaceContext(UseOnContext context) {
        super(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult());
        this.pos = context.getClickedPos().relative(context.getClickedFace());
    }

    /** The spot next to the clicked face. */
    @Override public BlockPos getClickedPos() { return pos; }
    public boolean canPlace() { return getLevel().getBlockState(pos).canBeReplaced(); }
    /** The player's horizontal look: south at yaw 0, then west, north, east each quarter turn. */
    public Direction getHorizontalDirection() {
        return List.of(Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST).get(Math.round(getPlayer().getYRot() / 90.0F) & 3);
    }
}
