// Stand-in for Jade's Accessor (Jade, not served here): what the player looks at.
package snownee.jade.api;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public interface Accessor<T> {
    Level getLevel();

    /** Jade declares Player; widened to Entity so the mod's `instanceof Player` pattern compiles on Java 17. */
    Entity getPlayer();

    CompoundTag getServerData();

    T getHitResult();
}
