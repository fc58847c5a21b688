/*
 * Runs one end of a paired teleporter as an entity that has no physics, no gravity and takes no
 * damage. It is created pending, or activated with its partner's UUID, dimension id and landing
 * coordinates. While active, it scans for players standing on it every 2 ticks and sends them to
 * the partner after about 30 ticks. It then locks them on the partner until they walk away, and
 * every 20 ticks it hurts nearby monsters. Once the stored game time passes, it discards itself
 * and its loaded partner. It keeps its own chunk forced while ticking, and the pairing, lock and
 * visited state persist in save data.
 */
package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.item.chip.WarpEngineChipItem;
import com.brinoren.astral_dice.item.sign.InkShadowSignManager;
import com.brinoren.starengine.geckolib.animatable.GeoEntity;
import com.brinoren.starengine.geckolib.animatable.instance.AnimatableInstanceCache;
import com.brinoren.starengine.geckolib.animatable.manager.AnimatableManager;
import com.brinoren.starengine.geckolib.animation.AnimationController;
import com.brinoren.starengine.geckolib.animation.RawAnimation;
import com.brinoren.starengine.geckolib.util.GeckoLibUtil;
import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public class InkShadowPortalEntity extends Entity implements GeoEntity {

    /**
     * Synced int state, where 1 means active and 0 means pending. It is synced so clients can read
     * isActive as well as the server.
     */
    private static final EntityDataAccessor<Integer> DATA_STATE =
            SynchedEntityData.defineId(InkShadowPortalEntity.class, EntityDataSerializers.INT);

    private static final String TAG_OWNER = "Owner";
    private static final String TAG_STATE = "State";
    private static final String TAG_PAIR = "Pair";
    private static final String TAG_PAIR_DIM = "PairDim";
    private static final String TAG_PAIR_X = "PairX";
    private static final String TAG_PAIR_Y = "PairY";
    private static final String TAG_PAIR_Z = "PairZ";
    private static final String TAG_EXPIRE = "Expire";
    private static final String TAG_VISITED = "Visited";
    private static final String TAG_ARRIVAL_LOCKED = "ArrivalLocked";

    private static final String CONTROLLER_IDLE = "idle";
    private static final String ANIM_IDLE = "animation.inkshadoweffect.idle";

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Null when the entity is built through the type constructor and the save held no owner; then
     * every owner-only rule is skipped.
     */
    private UUID ownerUuid;
    private UUID pairUuid;
    /**
     * An empty string means no partner. Every partner lookup, teleport and pair discard returns
     * early in that case.
     */
    private String pairDim = "";
    private double pairX;
    private double pairY;
    private double pairZ;
    /**
     * Absolute game time at which the portal expires; a value of 0 or below disables expiry.
     */
    private long expireTick;

    /**
     * Players who have already teleported out of this portal. Only the first teleport by each
     * player grants the owner a stack.
     */
    private final Set<UUID> visitedUuids = new HashSet<>();
    /**
     * Players who arrived here from the partner. They are ignored until they move more than 2
     * blocks away horizontally.
     */
    private final Set<UUID> arrivalLocked = new HashSet<>();
    /**
     * Game time before which a player may not teleport. Unlike the locks, it is kept only in
     * memory.
     */
    private final Map<UUID, Long> teleportCooldown = new HashMap<>();

    private static final int AMBIENT_INTERVAL_TICKS = 90;

    /**
     * Standing time per player, raised by 2 on each scan. It is cleared once the player steps off
     * or a teleport is attempted.
     */
    private final Map<UUID, Integer> standingTicks = new HashMap<>();

    private boolean ownerArmed;
    /**
     * Makes forcing and releasing the chunk happen once each, instead of on every tick.
     */
    private boolean chunkForced;

    /**
     * Used by the entity type factory, including when loading from save, so ownerUuid stays null
     * until save data is read.
     */
    public InkShadowPortalEntity(EntityType<? extends InkShadowPortalEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    public InkShadowPortalEntity(Level level, UUID ownerUuid) {
        // Needs INKSHADOW_PORTAL to be registered already, because get() resolves the deferred
        // holder.
        this(ModEntityTypes.INKSHADOW_PORTAL.get(), level);
        this.ownerUuid = ownerUuid;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STATE, 0);
    }

    public boolean isActive() {
        return this.entityData.get(DATA_STATE) == 1;
    }

    private void setActiveState(boolean active) {
        this.entityData.set(DATA_STATE, active ? 1 : 0);
    }

    /**
     * A pending portal still expires and plays its ambient sound, but it never scans players or
     * damages monsters.
     */
    public void setPending(long expireTick) {
        setActiveState(false);
        this.expireTick = expireTick;
    }

    /**
     * Resets ownerArmed, so after each activation the owner must walk away again before using the
     * portal. A null dimension is stored as empty, which leaves the portal effectively unpaired.
     */
    public void activate(long expireTick, UUID pairUuid, String pairDim, Vec3 pairPos) {
        setActiveState(true);
        this.expireTick = expireTick;
        this.pairUuid = pairUuid;
        this.pairDim = pairDim == null ? "" : pairDim;
        this.pairX = pairPos.x;
        this.pairY = pairPos.y;
        this.pairZ = pairPos.z;
        this.ownerArmed = false;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    /**
     * Returning false ignores every damage source, on top of the invulnerable flag.
     */
    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource source, float amount) {
        return false;
    }

    private void forceOwnChunk() {
        if (!(level() instanceof ServerLevel level) || chunkForced) return;
        // Converts block coordinates to chunk coordinates by flooring and then shifting right by
        // 4. For example, x = -0.5 floors to -1, and -1 >> 4 gives chunk -1; x = 33.9 gives 33 >>
        // 4 = 2.
        int cx = (int) Math.floor(getX()) >> 4;
        int cz = (int) Math.floor(getZ()) >> 4;
        level.setChunkForced(cx, cz, true);
        chunkForced = true;
    }

    private void releaseOwnChunk() {
        if (!(level() instanceof ServerLevel level) || !chunkForced) return;
        int cx = (int) Math.floor(getX()) >> 4;
        int cz = (int) Math.floor(getZ()) >> 4;
        level.setChunkForced(cx, cz, false);
        chunkForced = false;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Releases the chunk before the entity is removed, whatever the reason, so the forced
        // chunk does not outlive the portal.
        releaseOwnChunk();
        super.remove(reason);
    }

    @Override
    public void tick() {
        super.tick();
        // Called on both sides, but it does nothing on the client because the level is not a
        // ServerLevel.
        forceOwnChunk();
        if (!(level() instanceof ServerLevel serverLevel)) return;
        long now = serverLevel.getGameTime();

        // Expiry is checked before anything else. The partner is discarded too, so both ends
        // vanish together when the partner is loaded.
        if (expireTick > 0 && now >= expireTick) {
            discardPair(serverLevel);
            discard();
            return;
        }

        armOwnerOnLeaving(serverLevel);

        // Plays every 90 ticks, skipping tick 0 so the sound does not fire on spawn.
        if (tickCount % AMBIENT_INTERVAL_TICKS == 0 && tickCount > 0) {
            serverLevel.playSound(null, getX(), getY() + 0.4, getZ(),
                    SoundEvents.PORTAL_AMBIENT, SoundSource.BLOCKS, 0.35f, 1.0f);
        }

        // Pending portals stop here, after the expiry, arming and ambient steps.
        if (!isActive()) return;

        if (tickCount % 2 == 0) {
            scanPlayers(serverLevel, now);
        }
        // Monsters are damaged once per second of game time, even when no player is present.
        if (tickCount % 20 == 0) {
            damageHostiles(serverLevel);
        }
    }

    /**
     * Uses a horizontal circle of radius 0.55 and a vertical band from -0.5 to 1.0 relative to the
     * portal's base. For example, dx = dz = 0.4 gives 0.32, which exceeds 0.3025, so that player
     * is not standing on it.
     */
    private boolean isStandingOn(Player player) {
        double dx = player.getX() - getX();
        double dz = player.getZ() - getZ();
        double r = 0.55;
        if (dx * dx + dz * dz > r * r) return false;
        double dy = player.getY() - getY();
        return dy >= -0.5 && dy <= 1.0;
    }

    private void spawnStandParticles(ServerLevel serverLevel) {
        serverLevel.sendParticles(ParticleTypes.PORTAL,
                getX(), getY() + 0.15, getZ(), 6, 0.32, 0.05, 0.32, 0.02);
    }

    // The owner can only use the portal after having walked away from it once.
    private void armOwnerOnLeaving(ServerLevel serverLevel) {
        // An offline owner leaves the portal disarmed. The squared distance is compared with 16,
        // so the owner must be more than 4 blocks away. After that, only activate clears the flag.
        if (ownerArmed || ownerUuid == null) return;
        MinecraftServer server = serverLevel.getServer();
        if (server == null) return;
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerUuid);
        if (owner == null) return;
        double r = 4.0;
        if (owner.distanceToSqr(this) > r * r) {
            ownerArmed = true;
        }
    }

    private void scanPlayers(ServerLevel serverLevel, long now) {
        // Pruning runs first, so players who walked off the arrival point are unlocked before this
        // scan judges them.
        pruneArrivalLocks(serverLevel);

        Set<UUID> inside = new HashSet<>();
        // The box grown by 1 is only a coarse filter; isStandingOn does the exact test.
        for (Player p : serverLevel.getEntitiesOfClass(Player.class,
                getBoundingBox().inflate(1.0))) {
            if (!(p instanceof ServerPlayer player)) continue;
            if (!player.isAlive() || player.isSpectator()) continue;
            if (!isStandingOn(player)) continue;

            UUID uuid = player.getUUID();
            // Recorded before the lock, cooldown and owner skips. This way retainAll at the end
            // drops counts only for players who actually stepped off.
            inside.add(uuid);

            spawnStandParticles(serverLevel);
            if (arrivalLocked.contains(uuid)) continue;

            Long cdUntil = teleportCooldown.get(uuid);
            if (cdUntil != null && now < cdUntil) continue;

            if (ownerUuid != null && ownerUuid.equals(uuid) && !ownerArmed) continue;

            // The trigger sound plays only on a scan where the player has no count yet, so it
            // plays once per approach, or again after a failed teleport.
            if (!standingTicks.containsKey(uuid)) {
                serverLevel.playSound(null, getX(), getY() + 0.1, getZ(),
                        SoundEvents.PORTAL_TRIGGER, SoundSource.BLOCKS, 0.42f, 1.0f);
            }
            // Scanned every 2 ticks; teleport after standing 30 ticks.
            int stand = standingTicks.getOrDefault(uuid, 0) + 2;
            // Scans store 2, 4, up to 28; the fifteenth scan reaches 30 and falls through to the
            // teleport.
            if (stand < 30) {
                standingTicks.put(uuid, stand);
                continue;
            }

            // On failure the count is dropped, so the player starts a fresh 30-tick wait and hears
            // the trigger sound again.
            if (!teleportToPair(serverLevel, player)) {
                standingTicks.remove(uuid);
                continue;
            }
            standingTicks.remove(uuid);
            // The 100-tick cooldown is set on this portal, and markArrivalCooldown sets the same
            // end time on the partner.
            teleportCooldown.put(uuid, now + 100L);
            markArrivalCooldown(serverLevel, uuid, now);

            // Set.add returns true only the first time. If the owner is offline at that moment
            // nothing is granted, but the visitor is still recorded.
            if (visitedUuids.add(uuid)) {
                grantOwnerStack(serverLevel);
            }
            WarpEngineChipItem.onPortalOrWaystoneTeleport(player);
        }

        // Forgets the standing time of anyone not on the portal during this scan.
        standingTicks.keySet().retainAll(inside);
    }

    /**
     * Goes to the stored coordinates without checking that the partner entity exists. It returns
     * false only when the dimension id is missing or unparseable, or that level cannot be found.
     */
    private boolean teleportToPair(ServerLevel fromLevel, ServerPlayer player) {
        if (pairUuid == null || pairDim.isEmpty()) return false;
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;
        ServerLevel target = dimensionLevel(server, pairDim);
        if (target == null) return false;

        Vec3 from = player.position();
        Vec3 to = new Vec3(pairX, pairY + 0.05, pairZ);
        // Compares level references. The travel sound plays at the departure point only across
        // dimensions, but always plays at the arrival point.
        boolean crossDimension = (target != fromLevel);

        playTeleportParticles(fromLevel, from);
        if (crossDimension) playPortalSound(fromLevel, from, SoundEvents.PORTAL_TRAVEL, 0.56f);
        
        // An empty relative set makes all coordinates absolute, and the player's current yaw and
        // pitch are kept.
        player.teleportTo(target, pairX, pairY + 0.05, pairZ,
                java.util.Set.of(), player.getYRot(), player.getXRot(), false);
        playTeleportParticles(target, to);
        playPortalSound(target, to, SoundEvents.PORTAL_TRAVEL, 0.56f);
        
        return true;
    }

    private static void playTeleportParticles(ServerLevel level, Vec3 pos) {
        level.sendParticles(ParticleTypes.PORTAL, pos.x, pos.y + 1.0, pos.z, 40, 0.5, 0.5, 0.5, 0.05);
    }
    
    private static void playPortalSound(ServerLevel level, Vec3 pos, SoundEvent sound, float volume) {
        level.playSound(null, pos.x, pos.y, pos.z, sound, SoundSource.BLOCKS, volume, 1.0f);
    }

    // Locks the arriving player on the paired portal so they are not sent straight back.
    private void markArrivalCooldown(ServerLevel serverLevel, UUID playerId, long now) {
        // Writes straight into the partner's fields, so this works only when the partner entity is
        // loaded in its level; otherwise the arriving player is not locked there.
        if (pairUuid == null || pairDim.isEmpty()) return;
        MinecraftServer server = serverLevel.getServer();
        if (server == null) return;
        ServerLevel target = dimensionLevel(server, pairDim);
        if (target == null) return;
        Entity pairEntity = target.getEntity(pairUuid);
        if (pairEntity instanceof InkShadowPortalEntity pair) {
            pair.arrivalLocked.add(playerId);
            pair.teleportCooldown.put(playerId, now + 100L);
            // Drops any earlier count on the partner, so the new arrival cannot carry old standing
            // time into a return trip.
            pair.standingTicks.remove(playerId);
        }
    }

    /**
     * Keeps locks for offline players and for players in another dimension. It removes a lock only
     * when the player is in this level and more than 2 blocks away horizontally; height is
     * ignored.
     */
    private void pruneArrivalLocks(ServerLevel serverLevel) {
        if (arrivalLocked.isEmpty()) return;
        MinecraftServer server = serverLevel.getServer();
        if (server == null) return;
        double r = 2.0;
        double r2 = r * r;

        arrivalLocked.removeIf(uuid -> {
            ServerPlayer p = server.getPlayerList().getPlayer(uuid);
            if (p == null) return false;
            if (p.level() != serverLevel) return false;
            double dx = p.getX() - getX();
            double dz = p.getZ() - getZ();
            return dx * dx + dz * dz > r2;
        });
    }

    private void grantOwnerStack(ServerLevel serverLevel) {
        if (ownerUuid == null) return;
        MinecraftServer server = serverLevel.getServer();
        if (server == null) return;
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerUuid);
        if (owner != null) {
            InkShadowSignManager.addStack(owner);
        }
    }

    /**
     * Every monster in the bounding box grown by 2.5 takes 2 damage from a damage source made with
     * this entity, skipping dead or invulnerable ones.
     */
    private void damageHostiles(ServerLevel serverLevel) {
        for (Monster m : serverLevel.getEntitiesOfClass(Monster.class,
                getBoundingBox().inflate(2.5))) {
            if (!m.isAlive() || m.isInvulnerable()) continue;
            m.hurt(ModDamageTypes.skillDamage(serverLevel, this), 2f);
        }
    }

    private void discardPair(ServerLevel serverLevel) {
        if (pairUuid == null || pairDim.isEmpty()) return;
        MinecraftServer server = serverLevel.getServer();
        if (server == null) return;
        ServerLevel target = dimensionLevel(server, pairDim);
        if (target == null) return;
        Entity pair = target.getEntity(pairUuid);
        // Skips a partner that is already removed, which also stops the two portals from
        // discarding each other in a loop.
        if (pair instanceof InkShadowPortalEntity p && !p.isRemoved()) {
            p.discard();
        }
    }

    /**
     * Returns null for a malformed id, or when the server has no level under that dimension key.
     */
    private static ServerLevel dimensionLevel(MinecraftServer server, String dimension) {
        Identifier id = Identifier.tryParse(dimension);
        if (id == null) return null;
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with a transition of 0 ticks that loops the idle animation for the
        // whole lifetime.
        controllers.add(new AnimationController<>(CONTROLLER_IDLE, 0,
                state -> state.setAndContinue(RawAnimation.begin().thenLoop(ANIM_IDLE))));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Missing keys fall back to defaults, and owner or pair strings that do not parse as UUIDs
        // become null. The stored state also restores the synced data, so the client sees the
        // right mode after loading.
        input.getString(TAG_OWNER).ifPresent(s -> ownerUuid = parseUuid(s));
        setActiveState(input.getIntOr(TAG_STATE, 0) == 1);
        input.getString(TAG_PAIR).ifPresent(s -> pairUuid = parseUuid(s));
        pairDim = input.getStringOr(TAG_PAIR_DIM, "");
        pairX = input.getDoubleOr(TAG_PAIR_X, 0.0);
        pairY = input.getDoubleOr(TAG_PAIR_Y, 0.0);
        pairZ = input.getDoubleOr(TAG_PAIR_Z, 0.0);
        expireTick = input.getLongOr(TAG_EXPIRE, 0L);
        ownerArmed = input.getBooleanOr("OwnerArmed", false);
        visitedUuids.clear();
        // Entries that do not parse are skipped rather than failing the load.
        for (String s : input.listOrEmpty(TAG_VISITED, Codec.STRING)) {
            UUID id = parseUuid(s);
            if (id != null) visitedUuids.add(id);
        }
        arrivalLocked.clear();
        for (String s : input.listOrEmpty(TAG_ARRIVAL_LOCKED, Codec.STRING)) {
            UUID id = parseUuid(s);
            if (id != null) arrivalLocked.add(id);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // Owner and pair are written only when set, so on load they stay null and behave as
        // missing.
        if (ownerUuid != null) output.putString(TAG_OWNER, ownerUuid.toString());
        output.putInt(TAG_STATE, isActive() ? 1 : 0);
        if (pairUuid != null) output.putString(TAG_PAIR, pairUuid.toString());
        output.putString(TAG_PAIR_DIM, pairDim);
        output.putDouble(TAG_PAIR_X, pairX);
        output.putDouble(TAG_PAIR_Y, pairY);
        output.putDouble(TAG_PAIR_Z, pairZ);
        output.putLong(TAG_EXPIRE, expireTick);
        output.putBoolean("OwnerArmed", ownerArmed);
        ValueOutput.TypedOutputList<String> visited = output.list(TAG_VISITED, Codec.STRING);
        for (UUID id : visitedUuids) visited.add(id.toString());
        ValueOutput.TypedOutputList<String> locked = output.list(TAG_ARRIVAL_LOCKED, Codec.STRING);
        for (UUID id : arrivalLocked) locked.add(id.toString());
    }

    /**
     * Returns null for null, empty or malformed input, and never throws.
     */
    private static UUID parseUuid(String s) {
        if (s == null || s.isEmpty()) return null;
        try {
            return UUID.fromString(s);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
