package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.RepulsionItem;
import com.brinoren.astral_dice.item.sign.LinglingSignManager;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.LongStream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RepulsionEntity extends LivingEntity {
    public static final double AFFECT_RADIUS = 12.0;
    /**
     * Radius mobs are rehomed to when they drift out of control (just inside the aura).
     */
    public static final double CLAMP_RADIUS = AFFECT_RADIUS - 0.5;
    /**
     * Distance beyond which a tracked mob is forgotten and released.
     */
    public static final double FORGET_RADIUS = 32.0;
    /**
     * Inside this radius the shell stops pulling, so a held mob settles near the anchor instead of
     * being dragged onto the exact centre.
     */
    private static final double PULL_STOP_RADIUS = 1.2;
    /**
     * How strongly a mob outside {@link #PULL_STOP_RADIUS} is drawn toward the anchor each tick,
     * as a fraction of its distance gap beyond the rest radius.
     */
    private static final double PULL_RATE = 0.35;
    /**
     * Cap on the per-tick herd step (blocks), so a far-away mob is drawn in smoothly instead of
     * teleporting to the anchor.
     */
    private static final double PULL_MAX_STEP = 0.85;
    /**
     * Floor for the per-tick herd step (blocks). Without it the step shrinks to near zero as the
     * gap closes and the mob never reaches the rest zone.
     */
    private static final double PULL_MIN_STEP = 0.08;
    /**
     * A held mob may drop no more than this far below the anchor.
     */
    private static final double VERTICAL_CLAMP = 0.5;
    /**
     * A move of more than this many blocks between ticks counts as a teleport.
     */
    private static final double TELEPORT_JUMP = 2.0;
    /**
     * Ticks between aura scans, which also refresh the slowness and weakness effects.
     */
    private static final int SCAN_INTERVAL = 20;
    /**
     * Ticks between durability drains.
     */
    private static final int DURABILITY_INTERVAL = 200;
    /**
     * Effect length in ticks, kept well above SCAN_INTERVAL so effects never lapse between scans.
     */
    private static final int EFFECT_DURATION = 200;
    /**
     * Upper bound on health drained per DURABILITY_INTERVAL, however many mobs are held.
     */
    private static final int MAX_DURABILITY_COST = 5;
    /**
     * Melee hits from the owner needed to remove the shell entirely so the item can be recovered.
     */
    public static final int MAX_MELEE_HITS = 5;
    private static final String TAG_MELEE_HITS = "RepulsionMeleeHits";
    private static final int SHATTER_CRIT_COUNT = 32;
    private static final int SHATTER_POOF_COUNT = 8;
    private static final String TAG_TARGETS = "RepulsionTargets";
    private static final String TAG_OWNER = "RepulsionOwner";
    /**
     * A shell can contribute at most 5 charge stacks.
     */
    public static final int MAX_CHARGE_STACKS = 5;
    private static final String TAG_CHARGE_GIVEN = "RepulsionChargeGiven";
    private static final String TAG_CREATED_AT = "RepulsionCreatedAt";
    /**
     * 24000 ticks = one full Minecraft day; the shell is discarded at this age.
     */
    private static final long LIFETIME_TICKS = 24000L;
    /**
     * Sentinel meaning "creation time not yet known".
     */
    private static final long CREATED_AT_UNSET = Long.MIN_VALUE;
    private long createdAt = CREATED_AT_UNSET;
    private final Set<UUID> trackedTargets = new HashSet<>();
    /**
     * How many sign-charge stacks this shell already handed to the owner (capped at
     * {@link #MAX_CHARGE_STACKS}). A shell contributes a stack the first time each distinct target
     * enters the aura, so this counts distinct contributing mobs up to the cap.
     */
    private int chargeGiven;
    /**
     * Melee blows absorbed so far; reaching {@link #MAX_MELEE_HITS} breaks the shell into an item.
     */
    private int meleeHits;
    /**
     * Tracked targets that have already awarded a charge, so a mob contributes at most one stack
     * (a runtime dedupe set; the hard ceiling comes from {@link #chargeGiven}).
     */
    private final Set<UUID> chargedTargets = new HashSet<>();
    /**
     * Last authoritative position of each tracked mob, used to detect teleport jumps.
     */
    private final Map<UUID, Vec3> lastPositions = new HashMap<>();
    /**
     * Mob's pre-control noGravity value, so it restores correctly when control ends.
     */
    private final Map<UUID, Boolean> originalNoGravity = new HashMap<>();
    /**
     * Null means unclaimed: no charges are awarded and the owner sign check is skipped.
     */
    private UUID ownerUUID;
    private double pinX;
    private double pinY;
    private double pinZ;
    private boolean pinned;

    public RepulsionEntity(EntityType<? extends RepulsionEntity> entityType, Level level) {
        super(entityType, level);
        // No physics and no gravity keep the shell from falling or colliding, and tick() also pins
        // its position.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * The shell has no equipment: every slot reads empty and writes are discarded.
     */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);

        // The sentinel is never saved. A shell without a creation time gets the current game time
        // on load.
        if (this.createdAt != CREATED_AT_UNSET) {
            output.putLong(TAG_CREATED_AT, this.createdAt);
        }

        // Flat layout with two longs per tracked UUID, most significant first, so three targets
        // are stored as six longs. The entry is written even when the set is empty.
        long[] ids = new long[this.trackedTargets.size() * 2];
        int i = 0;
        for (UUID id : this.trackedTargets) {
            ids[i++] = id.getMostSignificantBits();
            ids[i++] = id.getLeastSignificantBits();
        }
        output.store(TAG_TARGETS, Codec.LONG_STREAM, Arrays.stream(ids));
        if (this.chargeGiven > 0) {
            output.putInt(TAG_CHARGE_GIVEN, this.chargeGiven);
        }

        // The hit count is saved, so partial progress toward recovery survives a reload.
        if (this.meleeHits > 0) {
            output.putInt(TAG_MELEE_HITS, this.meleeHits);
        }

        if (this.ownerUUID != null) {
            output.store(TAG_OWNER, Codec.LONG_STREAM,
                    LongStream.of(
                            this.ownerUUID.getMostSignificantBits(),
                            this.ownerUUID.getLeastSignificantBits()));
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);

        Optional<Long> createdAtRead = input.getLong(TAG_CREATED_AT);
        // Old shells without a persisted creation time are given "now" so they don't auto-shatter
        // immediately on load; this resets their lifetime instead of killing them.
        if (createdAtRead.isPresent()) {
            this.createdAt = createdAtRead.get();
        } else {
            this.createdAt = this.level().getGameTime();
        }

        this.trackedTargets.clear();
        long[] ids = input.read(TAG_TARGETS, Codec.LONG_STREAM)
                .map(LongStream::toArray)
                .orElseGet(() -> new long[0]);

        // Pairs are read two longs at a time; a trailing odd long is ignored.
        for (int i = 0; i + 1 < ids.length; i += 2) {
            this.trackedTargets.add(new UUID(ids[i], ids[i + 1]));
        }
        // Clamped to 0..MAX_CHARGE_STACKS, so an out-of-range stored value can neither go negative
        // nor exceed the ceiling.
        this.chargeGiven = Math.max(0, Math.min(MAX_CHARGE_STACKS,
                input.getIntOr(TAG_CHARGE_GIVEN, 0)));
        // The dedupe set is rebuilt as the contributing mobs are tracked again, so the
        // effective cap is simply chargeGiven vs MAX_CHARGE_STACKS at award time.
        this.chargedTargets.clear();
        this.meleeHits = Math.max(0, Math.min(MAX_MELEE_HITS,
                input.getIntOr(TAG_MELEE_HITS, 0)));

        long[] owner = input.read(TAG_OWNER, Codec.LONG_STREAM)
                .map(LongStream::toArray)
                .orElseGet(() -> new long[0]);

        // Fewer than two longs leaves the shell unclaimed; extra longs are ignored.
        this.ownerUUID = owner.length >= 2 ? new UUID(owner[0], owner[1]) : null;
    }

    public boolean isTracking(UUID targetId) {
        return targetId != null && this.trackedTargets.contains(targetId);
    }

    /**
     * Owner of this shell, or null before it is claimed.
     */
    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    public void setOwnerUUID(UUID ownerUUID) {
        this.ownerUUID = ownerUUID;
    }

    /**
     * Mobs currently held by the aura. Read-only view.
     */
    public Set<UUID> getTrackedTargets() {
        return Collections.unmodifiableSet(this.trackedTargets);
    }

    /**
     * Number of charges this shell has contributed to its owner so far (at most
     * {@link #MAX_CHARGE_STACKS}).
     */
    public int chargeGiven() {
        return this.chargeGiven;
    }

    /**
     * Grants the owner one sign charge for a target that newly entered the aura, at most once per
     * mob and never beyond the {@link #MAX_CHARGE_STACKS} ceiling. No-op on the client, without a
     * claimed owner, or while the owner is offline.
     */
    private void awardCharge(UUID targetId) {
        if (targetId == null || this.ownerUUID == null) {
            return;
        }
        if (this.chargeGiven >= MAX_CHARGE_STACKS) {
            return;
        }
        if (this.chargedTargets.contains(targetId)) {
            return;
        }
        if (this.level() instanceof ServerLevel serverLevel) {
            Player owner = serverLevel.getServer().getPlayerList().getPlayer(this.ownerUUID);
            // An offline owner leaves the mob unmarked. The scan calls this again every
            // SCAN_INTERVAL ticks for mobs still in range, so the charge can still be awarded once
            // the owner is back.
            if (owner == null) {
                return;
            }
            int before = ChargeManager.getStacks(owner);
            ChargeManager.addStacks(owner, 1);
            // Only count a mob that actually added a stack.
            if (ChargeManager.getStacks(owner) <= before) {
                return;
            }
            this.chargeGiven++;
            this.chargedTargets.add(targetId);
        }
    }

    @Override
    public void tick() {
        super.tick();

        if (this.level().isClientSide()) {
            return;
        }

        if (this.isRemoved() || !this.isAlive()) {
            return;
        }

        // Baseline creation time for a freshly spawned shell (an old shell already has its time
        // restored in readAdditionalSaveData before the first tick).
        if (this.createdAt == CREATED_AT_UNSET) {
            // A new shell starts its lifetime on its first server tick and skips the age check on
            // that tick.
            this.createdAt = this.level().getGameTime();
        } else if (this.level().getGameTime() - this.createdAt >= LIFETIME_TICKS) {
            // Aged out after one in-game day: the shell is discarded without loot or shatter FX.
            this.discard();
            return;
        }

        // Every 10 ticks: if the owner is online and alive but no longer holds the sign, the shell
        // shatters. A short grace after the owner joins avoids a false trigger while state loads.
        if (this.ownerUUID != null && this.tickCount % 10 == 0
                && this.level() instanceof ServerLevel ownerLevel) {
            Player owner = ownerLevel.getServer().getPlayerList().getPlayer(this.ownerUUID);
            // An offline owner (null here) never triggers this shatter.
            if (owner != null && owner.tickCount > 20 && !owner.isDeadOrDying()
                    && !LinglingSignManager.hasSign(owner)) {
                shatter();
                return;
            }
        }

        // The shell does not move: clear any motion and pin it to where it first ticked.
        if (this.getDeltaMovement().lengthSqr() > 1.0E-6) {
            this.setDeltaMovement(Vec3.ZERO);
        }

        // The pin lives only in memory. After a reload the shell re-pins wherever it was loaded.
        if (!this.pinned) {
            this.pinX = this.getX();
            this.pinY = this.getY();
            this.pinZ = this.getZ();
            this.pinned = true;
        } else if (Math.abs(this.getX() - this.pinX) > 1.0E-4
                || Math.abs(this.getY() - this.pinY) > 1.0E-4
                || Math.abs(this.getZ() - this.pinZ) > 1.0E-4) {
            // Snap back to the pinned position if anything moved the shell.
            this.setPos(this.pinX, this.pinY, this.pinZ);
        }

        // Tracked mobs are herded toward the anchor and released when dead/removed, no longer
        // hostile, or beyond the forget distance.
        tickTrackedTargets();

        // Reverse any tracked creeper's fuse every tick so it never detonates.
        suppressTrackedCreeperFuses();

        if (this.tickCount % SCAN_INTERVAL == 0) {
            scanAndApplyEffects();
        }

        if (this.tickCount % DURABILITY_INTERVAL == 0) {
            consumeDurability();
        }
    }

    /**
     * Releases mobs that died/were removed, drifted beyond the forget radius, or stopped being
     * hostile, and keeps every remaining tracked mob tethered to the anchor.
     */
    private void tickTrackedTargets() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Entries are removed through the iterator so they can be dropped mid-loop. releaseControl
        // runs first, so gravity is restored before the id is forgotten.
        Iterator<UUID> it = this.trackedTargets.iterator();
        while (it.hasNext()) {
            UUID id = it.next();
            Entity entity = serverLevel.getEntity(id);

            // getEntity gives null for a mob not loaded in this level, and null fails the Mob
            // test, so such a mob is released too.
            if (!(entity instanceof Mob mob) || !mob.isAlive() || mob.isRemoved()) {
                releaseControl(id);
                it.remove();
                continue;
            }

            double distanceSqr = mob.distanceToSqr(this);
            if (distanceSqr > FORGET_RADIUS * FORGET_RADIUS) {
                releaseControl(id);
                it.remove();
                continue;
            }

            // Free a mob as soon as it stops being hostile/aggroed.
            if (!isAttachable(mob)) {
                releaseControl(id);
                it.remove();
                continue;
            }

            controlTarget(id, mob);
        }
    }

    /**
     * Sets the swell direction of any tracked creeper whose fuse is rising back to negative, so
     * its fuse winds down instead of igniting.
     */
    private void suppressTrackedCreeperFuses() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // This runs after tickTrackedTargets, so only mobs still held this tick are touched.
        for (UUID id : this.trackedTargets) {
            Entity entity = serverLevel.getEntity(id);
            if (entity instanceof Creeper creeper && !creeper.isRemoved() && creeper.getSwellDir() > 0) {
                creeper.setSwellDir(-1);
            }
        }
    }

    /**
     * Re-trap a mob that escaped toward the aura edge: rehome it at {@link #CLAMP_RADIUS} on its
     * side of the anchor. If no free spot is found there, it is placed at that horizontal point at
     * its current height.
     */
    private void clampInside(Mob mob) {
        Vec3 dir = mob.position().subtract(this.position());
        if (dir.lengthSqr() < 1.0E-6) {
            // A mob exactly on the anchor has no direction, so +X is used to give normalize() a
            // non-zero vector.
            dir = new Vec3(1.0, 0.0, 0.0);
        }

        // The direction is 3D, so the target lies 11.5 blocks from the anchor on the line to the
        // mob, including its vertical offset.
        Vec3 target = this.position().add(dir.normalize().scale(CLAMP_RADIUS));
        Vec3 landing = findFreeLanding(mob, target);

        if (landing == null) {
            double dx = mob.getX() - this.getX();
            double dz = mob.getZ() - this.getZ();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal < 1.0E-4) {
                dx = 1.0;
                dz = 0.0;
                horizontal = 1.0;
            }
            // The fallback is horizontal only, at 11.5 blocks, and keeps the mob's own height.
            // hardPlace still moves with collisions if that spot is blocked.
            landing = new Vec3(
                    this.getX() + (dx / horizontal) * CLAMP_RADIUS,
                    mob.getY(),
                    this.getZ() + (dz / horizontal) * CLAMP_RADIUS);
        }

        hardPlace(mob, landing);
    }

    /**
     * Finds a collision-free position for the mob at {@code target}, stepping upward in half-block
     * increments. Returns null if none of the few tried spots is free.
     */
    private Vec3 findFreeLanding(Mob mob, Vec3 target) {
        Vec3 origin = mob.position();
        for (int i = 0; i < 4; i++) {
            // Tries offsets of 0, 0.5, 1.0 and 1.5 blocks above the target.
            Vec3 candidate = target.add(0.0, 0.5 * i, 0.0);
            // The mob's own box is shifted by candidate minus current position, so the test uses
            // the mob's real size.
            if (this.level().noCollision(mob, mob.getBoundingBox().move(candidate.subtract(origin)))) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Whether a mob can be attached: an untamed hostile or neutral mob that currently has a target,
     * or a neutral mob that is angry.
     */
    private static boolean isAttachable(Mob mob) {
        if (mob instanceof TamableAnimal tame && tame.isTame()) {
            // Tamed pets are never claimed by Repulsion.
            return false;
        }
        boolean hostile = mob instanceof Enemy;
        boolean neutral = mob instanceof NeutralMob;
        if (!hostile && !neutral) {
            return false;
        }
        // An outstanding target covers both aggroed hostiles and neutrals that picked a target.
        if (mob.getTarget() != null) {
            return true;
        }
        // A neutral that is angry without a current target is as aggressive as one holding a
        // target, so it too is claimed.
        return mob instanceof NeutralMob neutralMob && neutralMob.isAngry();
    }

    private void scanAndApplyEffects() {
        // The inflated box is a cube around the shell's bounds. The distance check below trims it
        // to a 12-block sphere measured between positions.
        AABB area = this.getBoundingBox().inflate(AFFECT_RADIUS);
        List<Mob> mobs = this.level().getEntitiesOfClass(Mob.class, area);

        for (Mob mob : mobs) {
            if (!isAttachable(mob) || !mob.isAlive() || mob.isRemoved()) {
                continue;
            }

            if (mob.distanceToSqr(this) > AFFECT_RADIUS * AFFECT_RADIUS) {
                continue;
            }

            // Re-adding a tracked mob leaves the set unchanged, and awardCharge skips mobs already
            // counted.
            this.trackedTargets.add(mob.getUUID());
            awardCharge(mob.getUUID());

            // The duration of 200 ticks is ten scan intervals, so a mob that stays in range has
            // both effects refreshed long before they lapse. Amplifier 0 is level I.
            mob.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, EFFECT_DURATION, 0, false, true, true));
            mob.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, EFFECT_DURATION, 0, false, true, true));
        }
    }

    private void controlTarget(UUID id, Mob mob) {
        if (isFlying(mob)) {
            this.originalNoGravity.putIfAbsent(id, mob.isNoGravity());
            if (!mob.isNoGravity()) {
                mob.setNoGravity(true);
            }
        }

        // The teleport check runs first, against last tick's recorded spot. A mob that jumped away
        // is put back before clamping or pulling measure from its new place.
        Vec3 last = this.lastPositions.get(id);
        if (last != null && isTeleportJump(mob, last)) {
            hardPlace(mob, last);
        }

        // Rehome a mob that has drifted outside the clamp radius.
        if (mob.distanceToSqr(this) > CLAMP_RADIUS * CLAMP_RADIUS) {
            clampInside(mob);
        }

        pullTowardAnchor(mob);

        // Keep the mob from dropping more than VERTICAL_CLAMP below the anchor.
        double floorY = this.getY() - VERTICAL_CLAMP;
        if (mob.getY() < floorY - 1.0E-4) {
            hardPlace(mob, new Vec3(mob.getX(), floorY, mob.getZ()));
        }
        // This is recorded after the clamp, pull and floor corrections, so next tick's teleport
        // check compares against where the shell left the mob.
        this.lastPositions.put(id, mob.position());
    }

    /**
     * Treats a move of more than {@link #TELEPORT_JUMP} blocks since the last tick as a teleport,
     * unless the mob is falling fast.
     */
    private static boolean isTeleportJump(Mob mob, Vec3 last) {
        // The comparison is squared: a move of more than 2 blocks means a squared distance above
        // 4.
        if (last.distanceToSqr(mob.position()) <= TELEPORT_JUMP * TELEPORT_JUMP) {
            return false;
        }
        // A mob moving downward at 1 block per tick or faster is left to fall rather than snapped
        // back.
        return mob.getDeltaMovement().y > -1.0;
    }

    /**
     * Mobs that get gravity disabled while held.
     */
    private static boolean isFlying(Mob mob) {
        return (mob instanceof Phantom) || (mob instanceof Ghast) || (mob instanceof Vex);
    }

    /**
     * Places the mob at {@code dest}, zeroes its velocity and marks it for a motion update.
     * Teleports when the destination is free, otherwise moves with collisions.
     */
    private void hardPlace(Mob mob, Vec3 dest) {
        Vec3 delta = dest.subtract(mob.position());
        // Moves shorter than about 1e-5 blocks are skipped, but velocity is still zeroed and the
        // mob still marked.
        if (delta.lengthSqr() > 1.0E-10) {
            if (this.level().noCollision(mob, mob.getBoundingBox().move(delta))) {
                mob.setPos(dest.x, dest.y, dest.z);
            } else {
                // Blocked: move with collision checks instead of teleporting.
                mob.move(MoverType.SELF, delta);
            }
        }
        mob.setDeltaMovement(Vec3.ZERO);
        mob.hurtMarked = true;
    }

    /**
     * Smooth-herds a mob toward the anchor (no teleport): a fixed fraction of the gap beyond the
     * rest radius, clamped between {@link #PULL_MIN_STEP} and {@link #PULL_MAX_STEP}, via
     * {@link #hardPlace}. Skips when already inside the rest zone.
     */
    private void pullTowardAnchor(Mob mob) {
        Vec3 delta = this.position().subtract(mob.position());
        double distance = delta.length();
        if (distance <= PULL_STOP_RADIUS) {
            // Resting inside the zone: let the mob stand here instead of chasing the exact centre.
            return;
        }

        // Example: at 5 blocks out, (5 - 1.2) * 0.35 = 1.33, capped to 0.85; at 2 blocks, 0.8 *
        // 0.35 = 0.28; at 1.3 blocks, 0.035 is raised to the 0.08 floor.
        double step = Math.min(PULL_MAX_STEP, Math.max(PULL_MIN_STEP, (distance - PULL_STOP_RADIUS) * PULL_RATE));
        // Never step closer than 0.6 blocks to the anchor.
        step = Math.min(step, distance - 0.6);
        if (step <= 1.0E-4) {
            return;
        }
        Vec3 dest = mob.position().add(delta.scale(step / distance));
        hardPlace(mob, dest);
    }

    private void releaseControl(UUID id) {
        this.lastPositions.remove(id);
        Boolean original = this.originalNoGravity.remove(id);
        // Only mobs whose gravity was recorded in controlTarget have an entry; for the rest there
        // is nothing to restore.
        if (original == null) {
            return;
        }
        if (this.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(id);
            if (entity instanceof Mob mob && mob.isAlive() && !mob.isRemoved()) {
                mob.setNoGravity(original);
            }
        }
    }

    private void releaseAllControls() {
        // Iterates a copy because releaseControl removes entries from originalNoGravity.
        for (UUID id : new ArrayList<>(this.originalNoGravity.keySet())) {
            releaseControl(id);
        }
        // Clears positions of mobs with no recorded gravity, which the loop above does not reach.
        this.lastPositions.clear();
    }

    private void consumeDurability() {
        int attached = countTrackedWithinAura();
        if (attached <= 0) {
            return;
        }

        // One point per tracked target inside the aura (not flat), capped at MAX_DURABILITY_COST:
        // more mobs in the aura drain faster.
        float cost = Math.min(attached, MAX_DURABILITY_COST);
        float next = this.getHealth() - cost;
        // Depletion goes through shatter rather than setting health to zero, so held mobs are
        // released and the break effects play.
        if (next <= 0.0F) {
            shatter();
        } else {
            this.setHealth(next);
        }
    }

    /**
     * Counts the tracked mobs currently inside the aura ({@link #AFFECT_RADIUS}), which scales the
     * durability drain.
     */
    private int countTrackedWithinAura() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return 0;
        }
        int count = 0;
        for (UUID id : new ArrayList<>(this.trackedTargets)) {
            Entity entity = serverLevel.getEntity(id);
            if (entity instanceof Mob mob && mob.isAlive() && !mob.isRemoved()
                    && mob.distanceToSqr(this) <= AFFECT_RADIUS * AFFECT_RADIUS) {
                count++;
            }
        }
        return count;
    }

    /**
     * The shell breaks: it plays a glass-break sound and a crit/poof burst, releases all control,
     * and discards itself without dropping anything. Used by durability depletion, the owner sign
     * check, owner loss and death.
     */
    private void shatter() {
        double cx = this.getX();
        double cy = this.getY() + this.getBbHeight() * 0.5;
        double cz = this.getZ();

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIT, cx, cy, cz, SHATTER_CRIT_COUNT, 0.6, 0.9, 0.6, 0.12);
            serverLevel.sendParticles(ParticleTypes.POOF, cx, cy, cz, SHATTER_POOF_COUNT, 0.4, 0.6, 0.4, 0.02);
        }
        this.level().playSound(null, cx, cy, cz, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.0F, 1.2F);

        this.setHealth(0.0F);
        releaseAllControls();
        this.trackedTargets.clear();
        // discard() goes through remove(), which calls releaseAllControls again; by then the maps
        // are already empty.
        this.discard();
    }

    /**
     * Shatters the shell. Server-side only; an already removed shell is left untouched.
     */
    public void destroyByOwnerLoss() {
        if (this.level().isClientSide() || this.isRemoved()) {
            return;
        }
        shatter();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Every removal path, including discard and unload, restores held mobs' gravity before the
        // shell leaves the level.
        releaseAllControls();
        super.remove(reason);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (level.isClientSide()) {
            return false;
        }

        if (this.isRemoved() || this.isDeadOrDying()) {
            return false;
        }

        // Only direct hits from a player count; everything else deals no damage.
        if (!(source.getDirectEntity() instanceof Player player)) {
            return false;
        }
        // A claimed shell can only be hit by its owner.
        if (this.ownerUUID != null && !this.ownerUUID.equals(player.getUUID())) {
            player.sendOverlayMessage(
                    Component.translatable("msg.astral_dice.repulsion_not_owner")
                            .withStyle(ChatFormatting.RED));
            return false;
        }

        markHurt();
        this.level().broadcastDamageEvent(this, source);

        // Each accepted hit counts once whatever its damage, and health is not reduced here.
        // Example: after the third hit the message shows 2 remaining.
        this.meleeHits++;
        int remaining = MAX_MELEE_HITS - this.meleeHits;
        if (remaining <= 0) {
            recoverIntoItem(player);
        } else {
            player.sendOverlayMessage(
                    Component.translatable("msg.astral_dice.repulsion_hit", remaining)
                            .withStyle(ChatFormatting.YELLOW));
        }
        return true;
    }

    /**
     * The owner's melee hits removed the shell: drop a Repulsion item carrying the remaining
     * durability, the elapsed lifetime, the accumulated sign-charge count and the owner, play a
     * poof and pickup sound, and discard the shell.
     */
    private void recoverIntoItem(Player player) {
        // A negative span, with game time behind createdAt, is clamped to 0.
        long elapsed = this.createdAt == CREATED_AT_UNSET
                ? 0L
                : Math.max(0L, this.level().getGameTime() - this.createdAt);
        UUID ownerId = this.ownerUUID != null ? this.ownerUUID : player.getUUID();
        ItemStack recovered = RepulsionItem.createRecovered(
                this.getHealth(), elapsed, this.chargeGiven, ownerId,
                ownerNameOf(ownerId, player));

        double cx = this.getX();
        double cy = this.getY();
        double cz = this.getZ();
        ItemEntity drop = new ItemEntity(this.level(), cx, cy, cz, recovered);
        drop.setDefaultPickUpDelay();
        this.level().addFreshEntity(drop);

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.POOF, cx, cy + this.getBbHeight() * 0.5, cz,
                    SHATTER_POOF_COUNT, 0.4, 0.6, 0.4, 0.02);
        }
        this.level().playSound(null, cx, cy, cz, SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.9F, 1.3F);

        player.sendOverlayMessage(
                Component.translatable("msg.astral_dice.repulsion_recovered",
                        RepulsionItem.getDurability(recovered), RepulsionItem.MAX_DURABILITY)
                        .withStyle(ChatFormatting.GREEN));

        releaseAllControls();
        this.trackedTargets.clear();
        this.discard();
    }

    /**
     * The owner's name carried on a recovered item. Uses the hitting player's name when they are
     * the owner, otherwise the online owner's name, or "" when the owner is offline.
     */
    private static String ownerNameOf(UUID ownerId, Player fallback) {
        if (ownerId == null || fallback == null) {
            return "";
        }
        if (ownerId.equals(fallback.getUUID())) {
            return fallback.getGameProfile().name();
        }
        if (fallback.level() instanceof ServerLevel serverLevel) {
            Player online = serverLevel.getServer().getPlayerList().getPlayer(ownerId);
            if (online != null) {
                return online.getGameProfile().name();
            }
        }
        return "";
    }

    /**
     * Restores state from an item (health from its durability, elapsed lifetime, and accumulated
     * sign-charge count).
     */
    public void restoreState(float health, long elapsedTicks, int chargeGiven) {
        // At least 1 health, so a restored shell never starts dead.
        this.setHealth(Math.max(1.0F, Math.min(this.getMaxHealth(), health)));
        // Example: 6000 elapsed ticks sets createdAt 6000 ticks back, leaving 18000 before
        // discard. An elapsed value of 24000 or more ages out on the first tick.
        long elapsed = Math.max(0L, Math.min(LIFETIME_TICKS, elapsedTicks));
        this.createdAt = this.level().getGameTime() - elapsed;
        this.chargeGiven = Math.max(0, Math.min(MAX_CHARGE_STACKS, chargeGiven));
        this.chargedTargets.clear();

        // Melee progress starts over on every restored shell.
        this.meleeHits = 0;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.GLASS_HIT;
    }

    @Override
    public void die(DamageSource source) {
        if (this.level().isClientSide()) {
            return;
        }
        // Replaces the normal death, so on the server the shell always shatters and releases held
        // mobs.
        shatter();
    }

    @Override
    public void kill(ServerLevel level) {
        if (level.isClientSide()) {
            return;
        }
        // Same as die: a kill shatters the shell instead of the normal death handling.
        shatter();
    }

    @Override
    public boolean isAffectedByPotions() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isPushedByFluid() {
        return false;
    }

    /**
     * Pushes do nothing. Together with isPushable and the pin in tick(), this keeps the shell in
     * place.
     */
    @Override
    public void push(double x, double y, double z) {
    }

    @Override
    protected boolean shouldDropLoot(ServerLevel level) {
        return false;
    }

    @Override
    public boolean shouldDropExperience() {
        return false;
    }
}
