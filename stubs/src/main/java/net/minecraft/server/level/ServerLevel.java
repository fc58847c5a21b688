// Stand-in for Minecraft's ServerLevel (not served here): the server's level; ticks time, entities, effects and
// worn curios; particles are only counted.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import top.theillusivec4.curios.api.CuriosApi;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final Set<Long> forcedChunks = new HashSet<>();
    /** Stand-in record: how many particles were sent. */
    public int particlesSent;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }

    @Override public List<ServerPlayer> players() {
        List<ServerPlayer> list = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) list.add(p);
        return list;
    }
    public Iterable<Entity> getAllEntities() { return allEntities(); }
    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { player.remove(reason); }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
            double xDist, double yDist, double zDist, double speed) {
        // Nothing is sent: particles only add to particlesSent, and the return counts every player
        // in the level, with none of Minecraft's distance limit.
        particlesSent += Math.max(count, 1);
        return players().size();
    }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter, boolean alwaysShow,
            double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particlesSent += Math.max(count, 1);
        return true;
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        // Only the chunk key is kept; unlike Minecraft, no chunk is loaded or held.
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }
    /**
     * Builds a new chunk object on each call, where Minecraft hands back the loaded one.
     */
    public LevelChunk getChunk(int x, int z) { return new LevelChunk(this, new ChunkPos(x, z)); }

    @Override
    public void explode(Entity source, DamageSource damageSource, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        ServerExplosion explosion = new ServerExplosion(this, source, damageSource, new Vec3(x, y, z), radius);
        if (NeoForge.EVENT_BUS.post(new ExplosionEvent.Start(this, explosion)).isCanceled()) return;
        explosion.explode();
    }

    /** One level tick: time, then every entity (old position, tickCount, tick), then the entity's worn curios. */
    public void tick(BooleanSupplier hasTime) {
        // hasTime is ignored and day time advances on every tick; no weather, block or chunk ticks
        // run here.
        setGameTime(getGameTime() + 1);
        setDayTime(getDayTime() + 1);
        for (Entity entity : allEntities()) {
            if (entity.isRemoved() || entity.level() != this) continue;
            entity.setOldPosAndRot();
            entity.tickCount++;
            if (NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) continue;
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            if (entity instanceof LivingEntity living && !living.isRemoved()) CuriosApi.tickCurios(living);
        }
    }
}
