/*
 * Sends a hook from a player toward a chosen living target, latches it on at close range, then
 * drags the target each tick to a point in front of the player, with optional damage on arrival.
 * The constructor records owner and target ids in synced data. Each server tick, tick checks the
 * owner, the lifetime and the target, then calls either fly or pull depending on the attached
 * flag, which attach sets. The hook is removed through discard, directly when the owner is gone or
 * via end, which also logs the reason.
 */
package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.item.sign.Z3000SignItem;

import java.util.Locale;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrapplingHookEntity extends Projectile {

	private static final Logger LOGGER = LoggerFactory.getLogger(GrapplingHookEntity.class);

	/**
	 * Compared against the squared owner distance in fly, so the hook retracts beyond 256 squared
	 * blocks.
	 */
	public static final double RANGE = 16.0D;
	public static final double SHOOT_SPEED = 0.75D;
	public static final double PULL_STEP = 0.50D;
	public static final double FRONT_OFFSET = 1.50D;
	public static final double STOP_DISTANCE = 1.25D;
	public static final int MAX_LIFE_TICKS = 240;

	private static final double ATTACH_DISTANCE = 0.60D;

	/**
	 * Both ids default to -1 until the owner constructor sets them.
	 */
	private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.defineId(
			GrapplingHookEntity.class,
			EntityDataSerializers.INT
	);

	private static final EntityDataAccessor<Integer> DATA_OWNER_ID = SynchedEntityData.defineId(
			GrapplingHookEntity.class,
			EntityDataSerializers.INT
	);

	/**
	 * Counts server ticks; at 240 the hook still runs, and on tick 241 it ends with "timeout".
	 */
	private int age;
	private boolean attached;
	/**
	 * Zero or less skips the arrival hit in hitTarget.
	 */
	private float impactDamage;

	public GrapplingHookEntity(EntityType<? extends GrapplingHookEntity> type, Level level) {
		super(type, level);
		setNoGravity(true);
		noPhysics = true;
	}

	public GrapplingHookEntity(Level level, Player owner, LivingEntity target) {
		this(level, owner, target, 0.0F);
	}

	public GrapplingHookEntity(Level level, Player owner, LivingEntity target, float impactDamage) {
		this(ModEntityTypes.GRAPPLING_HOOK.get(), level);
		this.impactDamage = impactDamage;
		setOwner(owner);
		this.entityData.set(DATA_OWNER_ID, owner.getId());
		this.entityData.set(DATA_TARGET_ID, target.getId());
		setPos(owner.getX(), owner.getEyeY() - 0.10D, owner.getZ());
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		builder.define(DATA_TARGET_ID, -1);
		builder.define(DATA_OWNER_ID, -1);
	}

	/**
	 * Falls back to getOwner when the synced id does not resolve to an entity in this level.
	 */
	public Entity getRenderOwner() {
		Entity synced = level().getEntity(entityData.get(DATA_OWNER_ID));
		return synced != null ? synced : getOwner();
	}

	public int getTargetId() {
		return entityData.get(DATA_TARGET_ID);
	}

	public LivingEntity getHookedTarget() {
		Entity entity = level().getEntity(getTargetId());
		return entity instanceof LivingEntity living ? living : null;
	}

	@Override
	public void tick() {
		super.tick();

		if (level().isClientSide()) return;

		Player owner = getOwner() instanceof Player player ? player : null;
		if (owner == null || owner.isRemoved() || !owner.isAlive()) {
			discard();
			return;
		}

		age++;
		if (age > MAX_LIFE_TICKS) {
			end(owner, "timeout");
			return;
		}

		LivingEntity target = getHookedTarget();
		// A target that is the owner itself is rejected, so a player cannot drag themselves.
		if (target == null || target.isRemoved() || !target.isAlive() || target == owner) {
			end(owner, "target_lost");
			return;
		}

		if (attached) {
			pull(owner, target);
			return;
		}

		fly(owner, target);
	}

	private void fly(Player owner, LivingEntity target) {
		Vec3 targetCenter = target.getBoundingBox().getCenter();
		Vec3 delta = targetCenter.subtract(position());
		double distance = delta.length();

		if (distance <= ATTACH_DISTANCE) {
			attach(owner, target, targetCenter);
			return;
		}

		// Hook has flown beyond range from its owner → retract.
		if (distanceToSqr(owner) > RANGE * RANGE) {
			end(owner, "out_of_range");
			return;
		}

		// The step is capped by the remaining distance: at 2.0 blocks it moves 0.75; at 0.7 it
		// moves 0.7 and lands on the center, attaching next tick.
		Vec3 step = delta.normalize().scale(Math.min(SHOOT_SPEED, distance));
		setPos(getX() + step.x, getY() + step.y, getZ() + step.z);
		setDeltaMovement(Vec3.ZERO);
	}

	private void attach(Player owner, LivingEntity target, Vec3 targetCenter) {
		setPos(targetCenter.x, targetCenter.y, targetCenter.z);
		setDeltaMovement(Vec3.ZERO);
		attached = true;
		target.addTag(Z3000SignItem.draggedTag(owner));
		LOGGER.info(
				"AP_GRAPPLE_ATTACH owner={} target={} dist={}",
				owner.getName().getString(),
				target.getName().getString(),
				fmt(target.distanceTo(owner))
		);
	}

	private void pull(Player owner, LivingEntity target) {
		Vec3 targetCenter = target.getBoundingBox().getCenter();
		// Re-centering on the target every tick keeps the hook attached visually while the target
		// moves.
		setPos(targetCenter.x, targetCenter.y, targetCenter.z);
		setDeltaMovement(Vec3.ZERO);

		Vec3 front = frontPoint(owner);
		// The vertical gap counts toward this distance, while placeTarget applies only the
		// horizontal step.
		Vec3 delta = front.subtract(target.position());
		double distance = delta.length();

		if (distance <= STOP_DISTANCE) {
			placeTarget(target, front.x, front.z);
			hitTarget(owner, target);
			end(owner, "arrived");
			return;
		}

		// At 0.5 blocks per tick, a target 5 blocks away on level ground needs 8 steps before it
		// is within 1.25.
		Vec3 step = delta.normalize().scale(Math.min(PULL_STEP, distance));
		placeTarget(target, target.getX() + step.x, target.getZ() + step.z);

		// Logs once every 20 ticks of age rather than every tick.
		if (age % 20 == 0) {
			LOGGER.info(
					"AP_GRAPPLE_PULL owner={} target={} dist={}",
					owner.getName().getString(),
					target.getName().getString(),
					fmt(target.distanceTo(owner))
			);
		}
	}

	private void hitTarget(Player owner, LivingEntity target) {
		if (impactDamage <= 0.0F) return;
		target.hurt(ModDamageTypes.skillDamage(level(), owner), impactDamage);
		LOGGER.info(
				"AP_GRAPPLE_DAMAGE owner={} target={} damage={} dead={}",
				owner.getName().getString(),
				target.getName().getString(),
				fmt(impactDamage),
				target.isDeadOrDying()
		);
	}

	/**
	 * Keeps the target's own height, but a grounded target is raised to the surface height of the
	 * new column, so it is never lowered and is lifted onto higher ground.
	 */
	private void placeTarget(LivingEntity target, double x, double z) {
		double y = target.getY();
		if (target.onGround()) {
			int ground = level().getHeight(
					Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
					Mth.floor(x),
					Mth.floor(z)
			);
			y = Math.max(y, ground);
		}

		target.teleportTo(x, y, z);
		target.setDeltaMovement(Vec3.ZERO);
		target.hurtMarked = true;
	}

	private static Vec3 frontPoint(Player owner) {
		Vec3 look = owner.getLookAngle();
		Vec3 flat = new Vec3(look.x, 0.0D, look.z);
		// Looking straight up or down leaves no horizontal direction, so +Z is used instead of
		// normalizing a near-zero vector.
		if (flat.lengthSqr() < 0.000001D) {
			flat = new Vec3(0.0D, 0.0D, 1.0D);
		}
		return owner.position().add(flat.normalize().scale(FRONT_OFFSET));
	}

	private void end(Player owner, String reason) {
		LOGGER.info(
				"AP_GRAPPLE_END owner={} reason={} age={}",
				owner.getName().getString(),
				reason,
				age
		);
		discard();
	}

	private static String fmt(double value) {
		// Locale.ROOT keeps a dot as the decimal separator in log output whatever the server
		// locale.
		return String.format(Locale.ROOT, "%.2f", value);
	}

	@Override
	public boolean isPickable() {
		return false;
	}
}
