/*
 * Keeps a hovering drink alive for a fixed number of server ticks. Every fifth tick it gives
 * itself to the first nearby player who passes the checks, then removes itself. The variant sits
 * in synced entity data so clients can render it. The owner UUID and the remaining life are
 * server-side fields that round-trip through save data. Pickup calls
 * SouriSignManager.onDrinkPicked before the entity is discarded.
 */
package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.item.sign.SouriSignManager;
import com.brinoren.starengine.geckolib.animatable.GeoEntity;
import com.brinoren.starengine.geckolib.animatable.instance.AnimatableInstanceCache;
import com.brinoren.starengine.geckolib.animatable.manager.AnimatableManager;
import com.brinoren.starengine.geckolib.util.GeckoLibUtil;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A dropped drink that is handed to the first eligible player who comes close to it. */
public class SouriDrinkEntity extends Entity implements GeoEntity {
    /**
     * 20 ticks per second times 600 seconds gives 12000 ticks, ten minutes; this is also the value
     * used when save data has no life entry.
     */
    public static final int LIFETIME_TICKS = 20 * 600;

    public enum Variant {
        GOURD,
        BREW;

        /**
         * Any id other than 1, including a corrupt saved value, falls back to GOURD; since
         * setVariant stores ordinals, this depends on BREW staying at ordinal 1.
         */
        public static Variant byId(int id) {
            return id == 1 ? BREW : GOURD;
        }
    }

    /**
     * Holds the enum ordinal rather than the enum, so it can be synced to clients as a plain int.
     */
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(SouriDrinkEntity.class, EntityDataSerializers.INT);

    private static final String TAG_OWNER = "Owner";
    private static final String TAG_VARIANT = "Variant";
    private static final String TAG_LIFE = "Life";

    private UUID owner;
    private int lifeTicks = LIFETIME_TICKS;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public SouriDrinkEntity(EntityType<? extends SouriDrinkEntity> type, Level level) {
        super(type, level);
        // With no physics and no gravity, the drink hovers where it was placed.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * The owner may be null; tryPickup itself never compares it with the player.
     */
    public SouriDrinkEntity(Level level, UUID owner, Variant variant) {
        this(ModEntityTypes.SOURI_DRINK.get(), level);
        this.owner = owner;
        setVariant(variant);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The GOURD ordinal is the default, so an entity built by the type-only constructor reads
        // as GOURD until setVariant is called.
        builder.define(DATA_VARIANT, Variant.GOURD.ordinal());
    }

    public Variant getVariant() {
        return Variant.byId(this.entityData.get(DATA_VARIANT));
    }

    public void setVariant(Variant variant) {
        this.entityData.set(DATA_VARIANT, variant.ordinal());
    }

    public UUID getOwnerUUID() {
        return this.owner;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            return;
        }
        // Pre-decrement: a fresh drink discards on its 12000th server tick, and a saved life of 0
        // or less discards on the first tick after loading.
        if (--this.lifeTicks <= 0) {
            this.discard();
            return;
        }
        // Pickup is polled every fifth tick, so a player can stand in range for up to 4 ticks
        // before collecting.
        if (this.tickCount % 5 == 0) {
            tryPickup();
        }
    }

    private void tryPickup() {
        // The search box is the bounding box grown by 0.9 blocks on every side; the loop stops at
        // the first eligible player.
        for (Player player : this.level().getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(0.9))) {
            // Dead players, spectators and players the sign manager blocks are skipped, leaving
            // the drink for someone else.
            if (!player.isAlive() || player.isSpectator() || SouriSignManager.isDrinkBlocked(player)) {
                continue;
            }
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 0.4, this.getZ(),
                        12, 0.25, 0.25, 0.25, 0.02);
                serverLevel.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 0.4, this.getZ(),
                        16, 0.25, 0.25, 0.25, 0.0);
            }
            // The manager runs before discard, so it still receives the live entity with its owner
            // and variant.
            SouriSignManager.onDrinkPicked(player, this);
            this.discard();
            return;
        }
    }

    @Override
    public void kill(ServerLevel level) {
        // Killing removes the entity outright instead of running the normal death path.
        this.discard();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // A malformed owner string sets owner to null instead of failing the load.
        input.getString(TAG_OWNER).ifPresent(value -> {
            try {
                this.owner = UUID.fromString(value);
            } catch (IllegalArgumentException ignored) {
                this.owner = null;
            }
        });
        setVariant(Variant.byId(input.getInt(TAG_VARIANT).orElse(0)));
        this.lifeTicks = input.getInt(TAG_LIFE).orElse(LIFETIME_TICKS);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        // No owner tag is written when the owner is null, so reading leaves the owner unset.
        if (this.owner != null) {
            output.putString(TAG_OWNER, this.owner.toString());
        }
        output.putInt(TAG_VARIANT, getVariant().ordinal());
        output.putInt(TAG_LIFE, this.lifeTicks);
    }
}
