// Stand-in for Jade's IServerDataProvider (Jade, not served here).
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;

public interface IServerDataProvider<T extends Accessor<?>> extends IToggleableProvider {
    void appendServerData(CompoundTag data, T accessor);
}
