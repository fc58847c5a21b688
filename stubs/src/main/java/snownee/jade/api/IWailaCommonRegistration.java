// Stand-in for Jade's IWailaCommonRegistration (Jade, not served here).
package snownee.jade.api;

import net.minecraft.world.level.block.Block;

public interface IWailaCommonRegistration {
    void registerBlockDataProvider(IServerDataProvider<BlockAccessor> dataProvider, Class<? extends Block> blockClass);
}
