package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.starengine.combat.EliteTargets;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;

/**
 * An immovable living entity tied to the collision block at collisionPos. It keeps nearby Enemy
 * mobs targeting it, expires after LIFETIME_TICKS, and discards itself when its block is gone.
 */
public class BarricadeEntity extends LivingEntity {
    /** Damage dealt per break hit. */
    public static final float DAMAGE_PER_HIT = 1.0f;
    /** Aggro pull radius (blocks). Used to force nearby Enemy mobs to target the barricade. */
    public static final double AGGRO_RADIUS = 8.0;
    /** Radius (blocks) in which mobs targeting the barricade are released when it goes away. */
    public static final double RELEASE_RADIUS = 10.0;

    /** Aggro pulse interval (ticks). */
    private static final int AGGRO_INTERVAL = 4;
    /**
     * Scans the backing block every 5s to self-despawn if it was removed externally.
     */
    private static final int BLOCK_CHECK_INTERVAL = 100;

    private static final String TAG_BLOCK_POS = "BarricadeBlockPos";
    private static final String TAG_CREATED_AT = "BarricadeCreatedAt";
    /** 24 000 ticks = 20 minutes. If left unattended longer, the barricade expires on its own. */
    private static final long LIFETIME_TICKS = 24_000L;
    /**
     * Marks "not stamped yet". While set, the timestamp is not saved, and the first server tick
     * stamps the current game time.
     */
    private static final long CREATED_AT_UNSET = Long.MIN_VALUE;

    private BlockPos collisionPos;
    private boolean released;
    /**
     * Set only on load, because the block may have been removed while the entity was unloaded.
     */
    private boolean needsBlockCheck;
    /** Game-time at which the barricade was created. Used to compute remaining lifetime. */
    private long createdAt = CREATED_AT_UNSET;

    public BarricadeEntity(EntityType<? extends BarricadeEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    @Override
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // no equipment
    }

    public void setCollisionPos(BlockPos pos) {
        this.collisionPos = pos;
    }

    public BlockPos getCollisionPos() {
        return collisionPos;
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        if (createdAt != CREATED_AT_UNSET) {
            output.putLong(TAG_CREATED_AT, createdAt);
        }
        if (collisionPos != null) {
            output.putLong(TAG_BLOCK_POS, collisionPos.asLong());
        }
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        Optional<Long> createdAtRead = input.getLong(TAG_CREATED_AT);
        if (createdAtRead.isPresent()) {
            this.createdAt = createdAtRead.get();
        } else {
            // Legacy barricade without timestamp → grant full lifetime from now.
            this.createdAt = level().getGameTime();
        }
        Optional<Long> posRead = input.getLong(TAG_BLOCK_POS);
        if (posRead.isPresent()) {
            this.collisionPos = BlockPos.of(posRead.get());
            this.needsBlockCheck = true;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;

        // Lifetime is counted in game time from the stamp. For example, a barricade stamped at
        // 1000 is discarded on the first tick at or after 25000.
        if (createdAt == CREATED_AT_UNSET) {
            this.createdAt = level().getGameTime();
        } else if (level().getGameTime() - createdAt >= LIFETIME_TICKS) {
            discard();
            return;
        }

        // With no position there is nothing to anchor to or clean up, so the entity is discarded.
        if (collisionPos == null) {
            discard();
            return;
        }
        if (collisionPos != null) {
            // Anchor to the block center every tick to prevent drift.
            double cx = collisionPos.getX() + 0.5;
            // Y is not centered, so the entity's feet sit on the block's lower face.
            double cy = collisionPos.getY();
            double cz = collisionPos.getZ() + 0.5;
            // The entity is only moved when an axis is off by more than 0.001 block, so a
            // barricade that is already centered is not re-positioned every tick.
            if (Math.abs(getX() - cx) > 0.001 || Math.abs(getY() - cy) > 0.001
                    || Math.abs(getZ() - cz) > 0.001) {
                setPos(cx, cy, cz);
                setDeltaMovement(0, 0, 0);
            }
        }

        // On first server tick after loading: verify backing block still exists.
        if (needsBlockCheck) {
            needsBlockCheck = false;
            if (!hasCollisionBlock()) {
                // Block was removed while unloaded → clean up the barricade entity.
                discard();
                return;
            }
        }

        // No aggro or block checks once the barricade is dead.
        if (!isAlive()) return;

        // Pull nearby Enemy mobs to target this barricade.
        if (tickCount % AGGRO_INTERVAL == 0) {
            pullAggro();
        }

        // Periodic block existence check (every 5s).
        if (tickCount % BLOCK_CHECK_INTERVAL == 0) {
            if (!hasCollisionBlock()) {
                discard();
            }
        }
    }

    /** Returns true if the backing collision block still exists in the world. */
    private boolean hasCollisionBlock() {
        if (collisionPos == null) return false;
        return level().getBlockState(collisionPos).is(ModBlocks.BARRICADE_COLLISION.get());
    }

    /** Force nearby Enemy mobs to set this barricade as target. Elites and bosses are immune. */
    private void pullAggro() {
        // The inflated box is only a cheap prefilter. The squared-distance check below trims its
        // corners to a sphere of radius 8.
        AABB pullBox = getBoundingBox().inflate(AGGRO_RADIUS);
        double radiusSqr = AGGRO_RADIUS * AGGRO_RADIUS;
        for (Mob mob : level().getEntitiesOfClass(Mob.class, pullBox)) {
            if (!(mob instanceof Enemy)) continue;
            if (!mob.isAlive()) continue;
            if (EliteTargets.isEliteOrBoss(mob)) continue; // elites & bosses ignore barricade
            if (mob.distanceToSqr(this) <= radiusSqr) {
                // Mobs already targeting the barricade are skipped so they are not re-targeted
                // every pulse.
                if (mob.getTarget() != this) {
                    mob.setTarget(this);
                }
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Every accepted hit removes exactly DAMAGE_PER_HIT, whatever the amount. A barricade with
        // 5 health breaks on the fifth hit.
        if (level.isClientSide()) return false;
        if (isRemoved() || isDeadOrDying()) return false;
        // Only damage caused by a LivingEntity can break the barricade; everything else is ignored.
        // Each accepted hit removes a fixed amount of health regardless of the damage amount.
        if (!(source.getEntity() instanceof LivingEntity)) {
            return false;
        }
        // The superclass hurt handling is bypassed, so hurt feedback and the damage event are
        // triggered here.
        markHurt();
        level().broadcastDamageEvent(this, source);
        float newHealth = getHealth() - DAMAGE_PER_HIT;
        // Health is clamped to 0 before die() so it never goes negative.
        if (newHealth <= 0) {
            setHealth(0);
            die(source);
        } else {
            setHealth(newHealth);
        }
        return true;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.WOOD_HIT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.WOOD_BREAK;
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

    @Override
    public void push(double x, double y, double z) {
        // no-op: immovable
    }

    @Override
    protected boolean shouldDropLoot(ServerLevel level) {
        return false;
    }

    @Override
    public boolean shouldDropExperience() {
        return false;
    }

    @Override
    public void die(DamageSource source) {
        // die() releases first and then removes with KILLED. That removal calls release(true), but
        // the released flag turns it into a no-op, so no second break sound plays.
        super.die(source);
        if (!level().isClientSide()) {
            // Destroyed → release aggro without the extra break sound (the death sound covers it).
            release(false);
            // This guard keeps remove() from running again if the entity was already removed.
            if (!isRemoved()) {
                remove(RemovalReason.KILLED);
            }
        }
    }

    /** Routes kills through die() so the usual cleanup runs. */
    @Override
    public void kill(ServerLevel level) {
        if (level.isClientSide()) return;
        die(damageSources().genericKill());
    }

    /**
     * Clean up when killed or discarded (chunk unload is NOT handled here). Ensures the backing
     * collision block is removed and nearby aggro is released.
     */
    @Override
    public void remove(RemovalReason reason) {
        // Any other removal reason leaves targeting mobs and the collision block untouched.
        if (!level().isClientSide()
                && (reason == RemovalReason.KILLED || reason == RemovalReason.DISCARDED)) {
            release(true);
        }
        super.remove(reason);
    }

    /**
     * Release all aggroed mobs and remove the backing collision block.
     *
     * @param playSoundFromHere true if the break sound should be played from the barricade's
     *                          position. False if `die()` already played the death sound.
     */
    private void release(boolean playSoundFromHere) {
        // release() can be reached from both die() and remove(). This flag makes only the first
        // call do anything.
        if (released) return;
        released = true;

        // RELEASE_RADIUS (10) is larger than AGGRO_RADIUS (8), so pulled mobs that have drifted a
        // little farther away are still released. Only the box is checked here.
        AABB releaseBox = getBoundingBox().inflate(RELEASE_RADIUS);
        for (Mob mob : level().getEntitiesOfClass(Mob.class, releaseBox)) {
            if (mob.getTarget() == this) {
                mob.setTarget(null);
            }
        }

        // The block is removed only if it is still a collision block, so another block placed at
        // that spot stays.
        if (collisionPos != null && level().getBlockState(collisionPos).is(ModBlocks.BARRICADE_COLLISION.get())) {
            level().removeBlock(collisionPos, false);
        }

        if (level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIT, getX(), getY() + 0.5, getZ(),
                    10, 0.3, 0.3, 0.3, 0.05);
        }
        if (playSoundFromHere) {
            level().playSound(null, getX(), getY() + 0.75, getZ(),
                    SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }
}
