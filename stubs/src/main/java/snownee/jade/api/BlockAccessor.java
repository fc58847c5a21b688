// Stand-in for Jade's BlockAccessor (Jade, not served here).
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

public interface BlockAccessor extends Accessor<BlockHitResult> {
    Block getBlock();

    BlockPos getPosition();
}
