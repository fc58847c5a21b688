// Stand-in for Minecraft's Level (not served here): game time, entity lookups by box/class/id/uuid, a small
// block-state map, random; sounds and level events do nothing.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    public final RandomSource random = RandomSource.create();
    /** Stand-in for the keepInventory game rule. */
    public boolean keepInventoryRule;
    /** Stand-in flat world: ground blocks fill every column below this height (grass on top, bedrock at the bottom). */
    public int surfaceY = 64;
    private final ResourceKey<Level> dimension;
    private final boolean isClientSide;
    private long gameTime;
    private long dayTime;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    @Override public boolean isClientSide() { return isClientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    @Override public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { this.gameTime = time; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return damageSources; }
    public MinecraftServer getServer() { return null; }
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(); }
    /** Sky darkness 0..11 from the time of day, as Minecraft computes it without weather. */
    public int getSkyDarken() {
        double d0 = (dayTime / 24000.0 - 0.25) - Math.floor(dayTime / 24000.0 - 0.25);
        double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
        double timeOfDay = (d0 * 2.0 + d1) / 3.0;
        double f = 1.0 - (Math.cos(timeOfDay * (Math.PI * 2)) * 2.0 + 0.5);
        f = 1.0 - Math.max(0.0, Math.min(1.0, f));
        return (int) ((1.0 - f) * 11.0);
    }

    // entities
    public boolean addFreshEntity(Entity entity) {
        if (entitiesByUuid.containsKey(entity.getUUID()) && entitiesByUuid.get(entity.getUUID()) != entity) return false;
        if (entity.level() != this) entity.setLevel(this);
        entity.unsetRemoved();
        entities.put(entity.getId(), entity);
        entitiesByUuid.put(entity.getUUID(), entity);
        entity.onAddedToLevel();
        return true;
    }
    /** Stand-in: drops an entity from this level's lists (called by Entity.setRemoved). */
    public void removeEntityInternal(Entity entity) {
        if (entities.get(entity.getId()) == entity) entities.remove(entity.getId());
        if (entitiesByUuid.get(entity.getUUID()) == entity) entitiesByUuid.remove(entity.getUUID());
    }
    /** Stand-in: a snapshot of every entity in the level. */
    public List<Entity> allEntities() { return new ArrayList<>(entities.values()); }
    public Entity getEntity(int id) { return entities.get(id); }
    public Entity getEntity(UUID uuid) { return entitiesByUuid.get(uuid); }
    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) list.add(p);
        return list;
    }
    public List<Entity> getEntities(Entity except, AABB box) { return getEntities(except, box, e -> true); }
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e != except && e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities.values())) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(box)) {
                T t = type.cast(e);
                if (predicate.test(t)) out.add(t);
            }
        }
        return out;
    }

    // blocks
    @Override public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos.asLong());
        return s != null ? s : groundAt(pos.getY());
    }
    /** The flat world's block at a height, for positions nothing was set at. */
    protected BlockState groundAt(int y) {
        if (y >= surfaceY || y < getMinY()) return Blocks.AIR.defaultBlockState();
        if (y == getMinY()) return Blocks.BEDROCK.defaultBlockState();
        if (y == surfaceY - 1) return Blocks.GRASS_BLOCK.defaultBlockState();
        return y >= surfaceY - 4 ? Blocks.DIRT.defaultBlockState() : Blocks.STONE.defaultBlockState();
    }
    /**
     * The flags are ignored and neighbours get no updates. The result is always true, whereas
     * Minecraft returns false for a position outside the build height or when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockState old = getBlockState(pos);
        if (state == groundAt(pos.getY())) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        if (old.getBlock() != state.getBlock()) state.onPlace(this, pos, old, false);
        return true;
    }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return setBlock(pos, state, 3); }
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
    public boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }
    /**
     * Always true here, whereas Minecraft answers whether the chunk holding the position is
     * loaded.
     */
    public boolean isLoaded(BlockPos pos) { return true; }
    /**
     * These bounds are fixed for every dimension in this stub, whereas Minecraft takes them from
     * the dimension type; the Nether, for example, starts at 0.
     */
    public int getMinY() { return -64; }
    public int getMaxY() { return 319; }
    public BlockPos getSharedSpawnPos() { return new BlockPos(0, surfaceY, 0); }
    /**
     * The heightmap type is ignored: any block that is not air counts. Minecraft's heightmap types
     * each skip different blocks.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) return y + 1;
        }
        return getMinY();
    }
    public boolean noCollision(Entity entity) { return noCollision(entity, entity.getBoundingBox()); }
    public boolean noCollision(Entity entity, AABB box) { return noCollision(box); }
    /**
     * Every block that has collision is treated as a full cube, and the entity argument above is
     * dropped. Minecraft tests each block's own collision shape, and with an entity also the world
     * border and solid entities.
     */
    public boolean noCollision(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.ceil(box.maxX) - 1;
        int y0 = Math.max(getMinY(), (int) Math.floor(box.minY)), y1 = Math.min(getMaxY(), (int) Math.ceil(box.maxY) - 1);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.ceil(box.maxZ) - 1;
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = getBlockState(p);
            if (s.hasCollision() && new AABB(p).intersects(box)) return false;
        }
        return true;
    }

    // effects that only show or sound
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    /**
     * These sound, level-event, damage-event and game-event methods do nothing in this stub. In
     * Minecraft they send sounds and effects to nearby players and notify game-event listeners.
     */
    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void levelEvent(int type, BlockPos pos, int data) {}
    public void levelEvent(Entity except, int type, BlockPos pos, int data) {}
    public void broadcastDamageEvent(Entity entity, DamageSource source) {}
    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {}
    public void gameEvent(Holder<GameEvent> event, BlockPos pos, GameEvent.Context context) {}
    public void gameEvent(Entity entity, Holder<GameEvent> event, BlockPos pos) {}
    public void gameEvent(Entity entity, Holder<GameEvent> event, Vec3 pos) {}

    /** Explosion: fires NeoForge's ExplosionEvent.Start on the server and, unless cancelled, hurts entities. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, null, x, y, z, radius, interaction);
    }
    /**
     * The body is empty, so nothing happens despite the doc comment above. Minecraft builds the
     * explosion here, hurting entities and, by the interaction, breaking blocks.
     */
    public void explode(Entity source, DamageSource damageSource, double x, double y, double z, float radius, ExplosionInteraction interaction) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }
}
