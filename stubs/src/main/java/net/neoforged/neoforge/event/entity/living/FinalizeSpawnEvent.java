// Stand-in for NeoForge's FinalizeSpawnEvent (not served here): fired before a spawned mob's finalizeSpawn.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final EntitySpawnReason spawnType;
    private DifficultyInstance difficulty;
    private SpawnGroupData spawnData;
    private boolean spawnCancelled;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z, DifficultyInstance difficulty,
            EntitySpawnReason spawnType, SpawnGroupData spawnData) {
        super(mob, level, x, y, z);
        this.difficulty = difficulty;
        this.spawnType = spawnType;
        this.spawnData = spawnData;
    }

    public EntitySpawnReason getSpawnType() { return spawnType; }
    public DifficultyInstance getDifficulty() { return difficulty; }
    public SpawnGroupData getSpawnData() { return spawnData; }
    /**
     * Nothing here sets spawnCancelled, so this is always false; NeoForge's event has
     * setSpawnCancelled to discard the mob.
     */
    public boolean isSpawnCancelled() { return spawnCancelled; }
}
