/*
 * Runs a fixed, invulnerable tentacle whose server tick follows a schedule. It stays locked to its
 * anchor and sheds effects and fire. It marks enemies as they arrive, pulls idle hostile mobs onto
 * itself, and, when enemies are present, starts an attack whose hit lands a fixed delay later. A
 * static per-dimension map lets only one tentacle start a strike per 24-tick slot, so every
 * instance in a dimension shares that state. bindTo sets anchor, owner and clock; otherwise tick
 * only starts the clock. After its lifetime ends it hides, then discards itself and clears the
 * anchor's collision block.
 */
package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.item.AbyssMarkManager;
import com.brinoren.starengine.combat.EliteTargets;
import com.brinoren.starengine.geckolib.animatable.GeoEntity;
import com.brinoren.starengine.geckolib.animatable.instance.AnimatableInstanceCache;
import com.brinoren.starengine.geckolib.animatable.manager.AnimatableManager;
import com.brinoren.starengine.geckolib.animation.AnimationController;
import com.brinoren.starengine.geckolib.animation.RawAnimation;
import com.brinoren.starengine.geckolib.animation.object.PlayState;
import com.brinoren.starengine.geckolib.util.GeckoLibUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * A static, immovable, invulnerable tentacle pinned to an anchor block. Every attack
 * interval it strikes every enemy in its area for 4 (+ mark bonus damage), adds an Abyss
 * Mark and 30 seconds of Slowness II. Enemies in its area without a live target are pulled
 * onto the tentacle. After its lifetime it plays the hide animation and vanishes, removing
 * its collision block.
 */
public class SykeTentacleEntity extends LivingEntity implements GeoEntity {
    /**
     * triggerAnim passes these same controller and trigger names, so renaming only one side stops
     * that clip from playing.
     */
    private static final String CONTROLLER_IDLE = "idle";
    private static final String CONTROLLER_ACTION = "action";
    private static final String CONTROLLER_HIDE = "hide";
    private static final String ANIM_IDLE = "animation.tentacleidle";
    private static final String ANIM_ATTACK = "animation.tentacleattack";
    private static final String ANIM_HIDE = "animation.tentaclehide";
    private static final String TRIGGER_ATTACK = "attack";
    private static final String TRIGGER_HIDE = "hide";

    /**
     * nextAttackTick, strikeTick, hideStartTick and zoneOccupants are not saved, so after a reload
     * an attack is tried at once and enemies already in the zone are marked again.
     */
    private static final String TAG_ANCHOR = "AbyssAnchor";
    private static final String TAG_BIRTH = "AbyssBirthTick";
    private static final String TAG_OWNER = "AbyssOwner";

    /** Attack every 6 seconds. */
    public static final int ATTACK_INTERVAL_TICKS = 20 * 6;
    /** The strike lands this many ticks after the attack animation starts. */
    public static final int ATTACK_HIT_DELAY_TICKS = 12;
    /** The hide clip plays for 1.2 s before the entity vanishes. */
    public static final int HIDE_TICKS = 24;
    /** The zone dissipates on its own after 10 minutes, hiding itself first. */
    public static final int LIFETIME_TICKS = 20 * 60 * 10;
    /** Half the 5x5 attack area, centred on the tentacle. */
    public static final double ZONE_HALF = 2.5;
    /** Search radius around the anchor for hostile mobs to pull onto the tentacle. */
    public static final double AGGRO_RADIUS = 4.0;
    /**
     * Base damage per strike; performStrike adds AbyssMarkManager.bonusDamage for each victim.
     */
    public static final float STRIKE_DAMAGE = 4.0F;
    /** 30 seconds of Slowness II after each strike. */
    public static final int SLOW_TICKS = 20 * 30;

    /**
     * Shared by all tentacles: maps each dimension to the game tick its strike slot is held until,
     * so tentacles in one dimension stagger their strikes.
     */
    private static final Map<ResourceKey<Level>, Long> STRIKE_BUSY_UNTIL = new HashMap<>();

    /** How long one strike occupies its dimension's strike slot. */
    private static final int STRIKE_SLOT_TICKS = 24;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    private BlockPos anchor = BlockPos.ZERO;
    private long birthTick = 0L;
    /**
     * nextAttackTick is when tryStartAttack is next tried; strikeTick is the pending hit tick, or
     * -1 when no hit is queued.
     */
    private long nextAttackTick = 0L;
    private long strikeTick = -1L;
    /** -1 while active; the hide animation's start tick once vanishing. */
    private long hideStartTick = -1L;
    private UUID ownerId;
    /**
     * UUIDs seen in the zone on the last mark pass, so applyZoneMarks only marks new arrivals.
     */
    private final Set<UUID> zoneOccupants = new HashSet<>();

    public SykeTentacleEntity(EntityType<? extends SykeTentacleEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    /** Mobs may treat the tentacle as an enemy while it is alive. */
    public boolean canBeSeenAsEnemy() {
        return isAlive() && !isRemoved();
    }

    /** Pins the tentacle to its anchor block and starts its clock. */
    public void bindTo(BlockPos anchorPos, UUID owner) {
        // An immutable copy keeps a mutable position passed in from shifting the anchor later.
        this.anchor = anchorPos.immutable();
        this.ownerId = owner;
        this.birthTick = this.level().getGameTime();
        // The first attack is tried one full interval after binding: bound at tick 1000, the first
        // try comes at tick 1120.
        this.nextAttackTick = this.birthTick + ATTACK_INTERVAL_TICKS;
        // Horizontally centred on the block, with feet on its bottom face; lockPosition holds this
        // same point.
        this.setPos(anchorPos.getX() + 0.5, anchorPos.getY(), anchorPos.getZ() + 0.5);
    }

    public BlockPos getAnchor() {
        return this.anchor;
    }

    public UUID getOwnerId() {
        return this.ownerId;
    }

    public boolean isVanishing() {
        return this.hideStartTick >= 0;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The idle clip loops with a 5-tick transition; the action and hide controllers return
        // STOP, so they play only when triggered.
        controllers.add(new AnimationController<>(CONTROLLER_IDLE, 5, state ->
                state.setAndContinue(RawAnimation.begin().thenLoop(ANIM_IDLE))));
        controllers.add(new AnimationController<>(CONTROLLER_ACTION, state -> PlayState.STOP)
                .triggerableAnim(TRIGGER_ATTACK, RawAnimation.begin().thenPlay(ANIM_ATTACK)));
        controllers.add(new AnimationController<>(CONTROLLER_HIDE, state -> PlayState.STOP)
                .triggerableAnim(TRIGGER_HIDE, RawAnimation.begin().thenPlay(ANIM_HIDE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            return;
        }
        // A birthTick of 0 or less counts as unset, whether bindTo never ran or the save data
        // lacked it.
        if (this.birthTick <= 0L) {
            // Never bound: start the clock now.
            this.birthTick = this.level().getGameTime();
            this.nextAttackTick = this.birthTick + ATTACK_INTERVAL_TICKS;
        }
        lockPosition();
        // Clearing effects and fire every tick keeps the tentacle from carrying status effects or
        // burning.
        removeAllEffects();
        clearFire();

        long now = this.level().getGameTime();
        // Example: born at 1000, it starts hiding at 13000 and is discarded at 13024, once
        // HIDE_TICKS have passed.
        if (this.hideStartTick < 0 && now - this.birthTick >= LIFETIME_TICKS) {
            startHide(now);
        }
        if (this.hideStartTick >= 0) {
            if (now - this.hideStartTick >= HIDE_TICKS) {
                removeCollisionBlock();
                this.discard();
            }
            // While hiding, no aggro, marks, particles or attacks run, and a strike queued before
            // hiding never lands.
            return;
        }
        // These modulo checks use absolute game time, so every tentacle runs in the same phase:
        // aggro each second, particles every 10 ticks, marks every 5.
        if (now % 20 == 0) {
            aggroNearbyEnemies();
        }
        if (now % 10 == 0) {
            emitZoneParticles();
        }
        if (now % 5 == 0) {
            applyZoneMarks();
        }
        // A queued hit resolves before a new attack is considered.
        if (this.strikeTick >= 0 && now >= this.strikeTick) {
            performStrike();
            this.strikeTick = -1L;
        }
        if (now >= this.nextAttackTick) {
            tryStartAttack(now);
        }
    }

    /** Root-like immobility: zero velocity and position fixed at the anchor, every tick. */
    private void lockPosition() {
        this.setDeltaMovement(0.0, 0.0, 0.0);
        double px = this.anchor.getX() + 0.5;
        double py = this.anchor.getY();
        double pz = this.anchor.getZ() + 0.5;
        // The position is reset only when it has drifted more than 0.0001 blocks on an axis.
        if (Math.abs(this.getX() - px) > 1.0E-4
                || Math.abs(this.getY() - py) > 1.0E-4
                || Math.abs(this.getZ() - pz) > 1.0E-4) {
            this.setPos(px, py, pz);
        }
        this.setXRot(0.0F);
        this.fallDistance = 0.0F;
    }

    private void startHide(long now) {
        this.hideStartTick = now;
        this.triggerAnim(CONTROLLER_HIDE, TRIGGER_HIDE);
        this.level().playSound(null, this.blockPosition(), SoundEvents.SCULK_CATALYST_BLOOM,
                SoundSource.HOSTILE, 1.0F, 0.6F);
    }

    /** Pulls hostile mobs in the zone that have no live target onto the tentacle. */
    private void aggroNearbyEnemies() {
        // The box spans AGGRO_RADIUS, but isEnemyTarget still limits candidates to the 5x5 zone
        // and its height band.
        AABB box = new AABB(this.anchor).inflate(AGGRO_RADIUS);
        for (LivingEntity candidate : this.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (!(candidate instanceof Mob attacker) || !isEnemyTarget(candidate)) {
                continue;
            }
            LivingEntity current = attacker.getTarget();
            // Mobs keep any live target other than the tentacle; only mobs with no target or a
            // dead one are redirected.
            if (current == null || !current.isAlive() || current == this) {
                attacker.setTarget(this);
            }
        }
    }

    private void emitZoneParticles() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            // Offsets fall in [-2.5, 2.5) around the anchor centre, spreading particles over the
            // whole 5x5 square.
            double x = this.anchor.getX() + 0.5 + (this.random.nextDouble() * 2.0 - 1.0) * ZONE_HALF;
            double z = this.anchor.getZ() + 0.5 + (this.random.nextDouble() * 2.0 - 1.0) * ZONE_HALF;
            serverLevel.sendParticles(ParticleTypes.SCULK_SOUL, x, this.anchor.getY() + 0.15, z, 1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    private boolean isEnemyTarget(LivingEntity candidate) {
        if (candidate == this || !candidate.isAlive() || candidate.isSpectator()
                || !(candidate instanceof Enemy)) {
            return false;
        }
        // The horizontal bounds form a square around the block centre. The feet must sit from 1
        // below to 3 above the anchor base, so an enemy 2.5 east and 3 up counts, but one 2.6 east
        // does not.
        double dx = Math.abs(candidate.getX() - (this.anchor.getX() + 0.5));
        double dz = Math.abs(candidate.getZ() - (this.anchor.getZ() + 0.5));
        double dy = candidate.getY() - this.anchor.getY();
        return dx <= ZONE_HALF && dz <= ZONE_HALF && dy >= -1.0 && dy <= 3.0;
    }

    private List<LivingEntity> targetsInZone() {
        // This is a broad query box; isEnemyTarget applies the exact bounds.
        AABB box = new AABB(this.anchor).inflate(ZONE_HALF, 3.0, ZONE_HALF);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity candidate : this.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (isEnemyTarget(candidate)) {
                out.add(candidate);
            }
        }
        return out;
    }

    /** Marks each enemy once when it enters the zone. */
    private void applyZoneMarks() {
        // Marks need an owner, so zone marking is skipped without one.
        if (this.ownerId == null) {
            return;
        }
        Set<UUID> present = new HashSet<>();
        for (LivingEntity victim : zoneTargets()) {
            present.add(victim.getUUID());
            // Set.add is true only for a UUID not yet recorded, so an enemy that stays in the zone
            // is marked once.
            if (this.zoneOccupants.add(victim.getUUID())) {
                AbyssMarkManager.apply(victim, this.ownerId);
            }
        }
        // Enemies that left are forgotten, so they are marked again if they return.
        this.zoneOccupants.retainAll(present);
    }

    private List<LivingEntity> zoneTargets() {
        AABB box = new AABB(this.anchor).inflate(ZONE_HALF, 3.0, ZONE_HALF);
        List<LivingEntity> out = new ArrayList<>();
        for (LivingEntity candidate : this.level().getEntitiesOfClass(LivingEntity.class, box)) {
            if (isEnemyTarget(candidate)) {
                out.add(candidate);
            }
        }
        return out;
    }

    private void tryStartAttack(long now) {
        // No enemies in the zone: stay silent, keep checking.
        if (targetsInZone().isEmpty()) {
            this.nextAttackTick = now + 20L;
            return;
        }
        Long busyUntil = STRIKE_BUSY_UNTIL.get(this.level().dimension());
        // The slot counts as busy only while its end lies ahead and within one slot length.
        // Example: a strike started at 1000 holds the slot until 1024, so another tentacle trying
        // at 1010 (14 ticks left) retries at 1012.
        if (busyUntil != null && now < busyUntil && busyUntil - now <= STRIKE_SLOT_TICKS) {
            this.nextAttackTick = now + 2L;
            return;
        }
        // Reserves the slot, starts the attack clip, queues the hit 12 ticks later and schedules
        // the next try one interval after this start.
        STRIKE_BUSY_UNTIL.put(this.level().dimension(), now + STRIKE_SLOT_TICKS);
        this.triggerAnim(CONTROLLER_ACTION, TRIGGER_ATTACK);
        this.strikeTick = now + ATTACK_HIT_DELAY_TICKS;
        this.nextAttackTick = now + ATTACK_INTERVAL_TICKS;
    }

    private void performStrike() {
        for (LivingEntity victim : targetsInZone()) {
            // Targets are re-queried when the hit lands, so enemies that entered during the
            // wind-up are hit and those that left are spared.
            float damage = STRIKE_DAMAGE + AbyssMarkManager.bonusDamage(victim);
            victim.hurt(ModDamageTypes.skillDamage(this.level(), this), damage);
            // Victims killed by the hit are not re-marked, but they still get the slowness and
            // knockback calls.
            if (victim.isAlive() && this.ownerId != null) {
                AbyssMarkManager.apply(victim, this.ownerId);
            }
            victim.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, SLOW_TICKS, 1, false, true));
            double dx = victim.getX() - this.getX();
            double dz = victim.getZ() - this.getZ();
            // The distance is floored at 0.0001, so a victim exactly above the centre causes no
            // division by zero. Knockback moves against the direction it is given, so the negated
            // vector pushes the victim away from the tentacle.
            double len = Math.max(Math.sqrt(dx * dx + dz * dz), 1.0E-4);
            victim.knockback(0.4, -dx / len, -dz / len);
        }
    }

    /** Marks an elite or boss attacker and turns it onto the mark's owner, if that player is in this dimension. */
    private void redirectEliteAggro(ServerLevel level, LivingEntity attacker) {
        // Only attackers that are Mobs and that EliteTargets rates as elite or boss are
        // redirected.
        if (this.ownerId == null || !(attacker instanceof Mob mob) || !EliteTargets.isEliteOrBoss(mob)) {
            return;
        }
        AbyssMarkManager.apply(attacker, this.ownerId);
        // The new target comes from the owner the mark manager reports, not from ownerId directly.
        UUID markOwner = AbyssMarkManager.getOwner(attacker);
        if (markOwner == null) {
            return;
        }
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(markOwner);
        // If the player is offline, dead or in another dimension, the mob's current target stays.
        if (player != null && player.isAlive() && player.level().dimension().equals(level.dimension())) {
            mob.setTarget(player);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        Entity attacker = source.getEntity();
        // Any hit from a living Enemy triggers the redirect; returning false reports that no
        // damage was taken.
        if (attacker instanceof LivingEntity living && living != this && living instanceof Enemy) {
            redirectEliteAggro(level, living);
        }
        return false;
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return true;
    }

    @Override
    public void heal(float amount) {
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void push(double x, double y, double z) {
    }

    @Override
    public void knockback(double strength, double x, double z) {
    }

    @Override
    public void teleportTo(double x, double y, double z) {
    }

    @Override
    public boolean shouldShowName() {
        return false;
    }

    @Override
    public boolean isCustomNameVisible() {
        return false;
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Every removal reason clears the anchor's collision block on the server, so the block
        // does not outlive the tentacle.
        if (!this.level().isClientSide()) {
            removeCollisionBlock();
        }
        super.remove(reason);
    }

    private void removeCollisionBlock() {
        if (this.level().isClientSide()) {
            return;
        }
        // Only a block of the tentacle's collision type is removed; any other block at the anchor
        // stays.
        if (this.level().getBlockState(this.anchor).is(ModBlocks.ABYSS_TENTACLE_COLLISION.get())) {
            this.level().removeBlock(this.anchor, false);
        }
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // The anchor is stored as a packed long and restored with BlockPos.of.
        output.putLong(TAG_ANCHOR, this.anchor.asLong());
        output.putLong(TAG_BIRTH, this.birthTick);
        if (this.ownerId != null) {
            output.putString(TAG_OWNER, this.ownerId.toString());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        Optional<Long> anchorRead = input.getLong(TAG_ANCHOR);
        anchorRead.ifPresent(value -> this.anchor = BlockPos.of(value));
        Optional<Long> birthRead = input.getLong(TAG_BIRTH);
        birthRead.ifPresent(value -> this.birthTick = value);
        Optional<String> ownerRead = input.getString(TAG_OWNER);
        // A malformed owner string clears ownerId, which turns off zone marking, strike re-marking
        // and the elite redirect.
        ownerRead.ifPresent(value -> {
            try {
                this.ownerId = UUID.fromString(value);
            } catch (IllegalArgumentException ignored) {
                this.ownerId = null;
            }
        });
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }
}
