// Stand-in for Minecraft's Entity (not served here): plain working replacement, members the mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    static final TagKey<DamageType> BYPASSES_INVULNERABILITY = damageTag("bypasses_invulnerability");

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean noPhysics;
    public double fallDistance;
    public boolean hurtMarked;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    public float yRotO, xRotO;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    private AABB bb;
    protected EntityDimensions dimensions;
    private boolean noGravity, invulnerable, customNameVisible;
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private Collection<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type != null ? type.getDimensions() : EntityDimensions.scalable(0.6F, 1.8F);
        this.bb = dimensions.makeBoundingBox(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(ValueInput input) {}
    protected void addAdditionalSaveData(ValueOutput output) {}

    /**
     * Writes only the UUID as a string, X, Y, Z and Tags, plus subclass data. Minecraft also
     * stores motion, rotation and flags, keeps the position in a Pos list and stores the UUID as
     * an int array, so its saves and these differ in shape.
     */
    public void saveWithoutId(ValueOutput output) {
        output.putString("UUID", uuid.toString());
        output.putDouble("X", getX());
        output.putDouble("Y", getY());
        output.putDouble("Z", getZ());
        if (!tags.isEmpty()) {
            ValueOutput.TypedOutputList<String> list = output.list("Tags", com.mojang.serialization.Codec.STRING);
            tags.forEach(list::add);
        }
        addAdditionalSaveData(output);
    }
    public void load(ValueInput input) {
        input.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        setPos(input.getDoubleOr("X", getX()), input.getDoubleOr("Y", getY()), input.getDoubleOr("Z", getZ()));
        tags.clear();
        for (String t : input.listOrEmpty("Tags", com.mojang.serialization.Codec.STRING)) tags.add(t);
        readAdditionalSaveData(input);
    }


    // identity
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public String getScoreboardName() { return getStringUUID(); }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer getServer() { return level == null ? null : level.getServer(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }

    // names
    public Component getName() { return customName != null ? customName : getTypeName(); }
    protected Component getTypeName() { return type != null ? type.getDescription() : Component.literal("entity"); }
    public Component getDisplayName() { return getName(); }
    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { this.customName = name; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public boolean shouldShowName() { return isCustomNameVisible() && hasCustomName(); }

    // tags
    public Set<String> entityTags() { return tags; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    // position and movement
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return getY() + getBbHeight() * scale; }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * partialTick is ignored and the current eye position is returned; Minecraft interpolates
     * between the previous and current position.
     */
    public Vec3 getEyePosition(float partialTick) { return getEyePosition(); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.blockPosition = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }
    public void snapTo(double x, double y, double z) { snapTo(x, y, z, yRot, xRot); }
    public void snapTo(Vec3 pos) { snapTo(pos.x, pos.y, pos.z); }
    public void snapTo(Vec3 pos, float yRot, float xRot) { snapTo(pos.x, pos.y, pos.z, yRot, xRot); }
    public void snapTo(BlockPos pos, float yRot, float xRot) { snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot); }
    public void setOldPosAndRot() {
        xo = xOld = getX(); yo = yOld = getY(); zo = zOld = getZ();
        yRotO = yRot; xRotO = xRot;
    }
    public void teleportTo(double x, double y, double z) {
        if (level instanceof ServerLevel) snapTo(x, y, z, yRot, xRot);
    }
    /**
     * relatives and setCamera are ignored, so the coordinates and angles are always absolute, and
     * the call always returns true. Across levels, the same object is moved, whereas Minecraft
     * copies a non-player entity into a new instance in the target dimension.
     */
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        if (target != level) {
            if (level != null) level.removeEntityInternal(this);
            this.level = target;
            snapTo(x, y, z, yRot, xRot);
            target.addFreshEntity(this);
        } else {
            snapTo(x, y, z, yRot, xRot);
        }
        return true;
    }
    /**
     * Adds delta straight to the position and ignores the mover type, with no collision;
     * Minecraft's move resolves collisions with blocks.
     */
    public void move(MoverType type, Vec3 delta) { setPos(position.add(delta)); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public void addDeltaMovement(Vec3 v) { this.deltaMovement = deltaMovement.add(v); }
    public void push(double x, double y, double z) { addDeltaMovement(new Vec3(x, y, z)); }
    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYHeadRot() { return yRot; }
    public void setYHeadRot(float yHeadRot) {}
    public void setYBodyRot(float yBodyRot) {}
    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }
    /**
     * partialTick is ignored here too, whereas Minecraft interpolates the rotation.
     */
    public Vec3 getViewVector(float partialTick) { return getLookAngle(); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        double f = xRot * (Math.PI / 180.0), f1 = -yRot * (Math.PI / 180.0);
        double c1 = Math.cos(f1), s1 = Math.sin(f1), c = Math.cos(f), s = Math.sin(f);
        return new Vec3(s1 * c, -s, c1 * c);
    }
    /** Standing on a block (checked against the level's blocks; there is no fall physics). */
    public boolean onGround() { return level != null && !level.noCollision(bb.move(0.0, -1.0E-3, 0.0)); }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    // size
    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    // distance
    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public boolean closerThan(Entity other, double d) { return distanceToSqr(other) < d * d; }

    // lifecycle
    public void tick() {}
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public final void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (level != null) level.removeEntityInternal(this);
        onRemovedFromLevel();
    }
    public void onRemovedFromLevel() {}
    public void onAddedToLevel() {}
    /** Stand-in helper: clears the removal mark when an entity is put back into a level. */
    public void unsetRemoved() { removalReason = null; }

    // damage
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean hurtClient(DamageSource source) { return false; }
    public boolean hurtOrSimulate(DamageSource source, float amount) {
        return level instanceof ServerLevel serverLevel ? hurtServer(serverLevel, source, amount) : hurtClient(source);
    }
    public boolean hurt(DamageSource source, float amount) { return hurtOrSimulate(source, amount); }
    /**
     * Lacks Minecraft's fire and fall clauses: here a fire-immune entity is not made invulnerable
     * to fire damage, nor a fall-immune type to fall damage.
     */
    public boolean isInvulnerableToBase(DamageSource source) {
        return isRemoved() || invulnerable && !source.is(BYPASSES_INVULNERABILITY) && !source.isCreativePlayer();
    }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableToBase(source); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void markHurt() { hurtMarked = true; }

    // flags
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isSpectator() { return false; }
    public boolean isShiftKeyDown() { return false; }
    /**
     * Always false, even for a type built with fireImmune(), whereas Minecraft returns the entity
     * type's flag.
     */
    public boolean fireImmune() { return false; }
    public void clearFire() {}

    // drops
    public Collection<ItemEntity> captureDrops() { return captureDrops; }
    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        if (captureDrops != null) captureDrops.add(item);
        else level.addFreshEntity(item);
        return item;
    }

    public net.minecraft.sounds.SoundSource getSoundSource() { return net.minecraft.sounds.SoundSource.NEUTRAL; }
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}
    /**
     * Plays nothing here, whereas Minecraft plays the sound at the entity unless it is silent.
     */
    public void playSound(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {}
    public void gameEvent(net.minecraft.core.Holder<net.minecraft.world.level.gameevent.GameEvent> event) {}

    private static TagKey<DamageType> damageTag(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }

    /**
     * The destroy and save flags match Minecraft's, but here no shouldDestroy or shouldSave
     * accessor reads them.
     */
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

    }
}
