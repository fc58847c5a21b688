// Stand-in for Minecraft's LivingEntity (not served here): health, absorption, effects with ticking durations,
// attributes with modifiers, equipment, and the hurt/death path with NeoForge's damage, death and drop events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingEntity extends Entity {
    private static final TagKey<DamageType> BYPASSES_ARMOR = tag("bypasses_armor");
    private static final TagKey<DamageType> BYPASSES_EFFECTS = tag("bypasses_effects");
    private static final TagKey<DamageType> BYPASSES_RESISTANCE = tag("bypasses_resistance");
    private static final TagKey<DamageType> NO_KNOCKBACK = tag("no_knockback");

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    protected final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public int hurtTime, deathTime;
    protected int lastHurtByPlayerMemoryTime;
    protected boolean dead;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION)
                .add(Attributes.STEP_HEIGHT).add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE)
                .add(Attributes.JUMP_STRENGTH);
    }

    /**
     * Only health and absorption are written here. Minecraft also saves active effects, attributes
     * and more, so in this stub those are lost across a save.
     */
    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("Health", health);
        output.putFloat("AbsorptionAmount", absorptionAmount);
    }
    @Override protected void readAdditionalSaveData(ValueInput input) {
        setAbsorptionAmount(input.getFloatOr("AbsorptionAmount", 0.0F));
        this.health = input.getFloatOr("Health", getMaxHealth());
    }

    // attributes
    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }
    public int getArmorValue() { return (int) Math.floor(attributes.hasAttribute(Attributes.ARMOR) ? getAttributeValue(Attributes.ARMOR) : 0); }

    // health
    public float getHealth() { return health; }
    public void setHealth(float value) { this.health = Math.max(0.0F, Math.min(value, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) {
        amount = CommonHooks.onLivingHeal(this, amount);
        if (amount <= 0) return;
        float h = getHealth();
        if (h > 0.0F) setHealth(h + amount);
    }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float amount) { this.absorptionAmount = Math.max(0.0F, Math.min(amount, getMaxAbsorption())); }
    public float getMaxAbsorption() {
        return attributes.hasAttribute(Attributes.MAX_ABSORPTION) ? (float) getAttributeValue(Attributes.MAX_ABSORPTION) : 0.0F;
    }

    // effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public boolean addEffect(MobEffectInstance instance) { return addEffect(instance, null); }
    public boolean addEffect(MobEffectInstance instance, Entity source) {
        if (!canBeAffected(instance, source)) return false;
        MobEffectInstance old = activeEffects.get(instance.getEffect().value());
        CommonHooks.onMobEffectAdded(this, old, instance, source);
        if (old == null) {
            activeEffects.put(instance.getEffect().value(), instance);
            onEffectAdded(instance, source);
            return true;
        }
        MobEffectInstance before = new MobEffectInstance(old);
        if (old.update(instance)) {
            onEffectUpdated(old, true, source, before);
            return true;
        }
        return false;
    }
    /**
     * This stub always puts the effect in. Minecraft first checks canBeAffected and skips an
     * effect the entity cannot take.
     */
    public void forceAddEffect(MobEffectInstance instance, Entity source) {
        MobEffectInstance old = activeEffects.put(instance.getEffect().value(), instance);
        if (old == null) onEffectAdded(instance, source);
        else onEffectUpdated(instance, true, source, old);
    }
    public boolean canBeAffected(MobEffectInstance instance) { return canBeAffected(instance, null); }
    /**
     * canBeAffectedByDefault always returns true in this stub. In Minecraft, entity-type tags make
     * some effects fail, such as poison and regeneration on entities tagged to ignore them.
     */
    private boolean canBeAffected(MobEffectInstance instance, Entity source) {
        return CommonHooks.canMobEffectBeApplied(this, instance, source);
    }
    /** The check NeoForge falls back to when MobEffectEvent.Applicable leaves the result at DEFAULT. */
    public boolean canBeAffectedByDefault(MobEffectInstance instance) { return true; }
    public boolean isAffectedByPotions() { return !isDeadOrDying(); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance inst = activeEffects.get(effect.value());
        if (inst == null || CommonHooks.onMobEffectRemove(this, effect, inst)) return false;
        activeEffects.remove(effect.value());
        onEffectsRemoved(java.util.List.of(inst));
        return true;
    }
    public boolean removeAllEffects() {
        boolean removed = false;
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (CommonHooks.onMobEffectRemove(this, inst.getEffect(), inst)) continue;
            activeEffects.remove(inst.getEffect().value());
            onEffectsRemoved(java.util.List.of(inst));
            removed = true;
        }
        return removed;
    }
    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        if (!level().isClientSide()) {
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            instance.onEffectStarted(this);
            instance.getEffect().value().onEffectAdded(this, instance.getAmplifier());
        }
    }
    protected void onEffectUpdated(MobEffectInstance instance, boolean reapply, Entity source, MobEffectInstance previous) {
        if (reapply && !level().isClientSide()) {
            instance.getEffect().value().removeAttributeModifiers(attributes);
            instance.getEffect().value().addAttributeModifiers(attributes, instance.getAmplifier());
            refreshDirtyAttributes();
        }
    }
    protected void onEffectsRemoved(Collection<MobEffectInstance> removed) {
        if (level().isClientSide()) return;
        for (MobEffectInstance inst : removed) inst.getEffect().value().removeAttributeModifiers(attributes);
        refreshDirtyAttributes();
    }
    private void refreshDirtyAttributes() {
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        if (absorptionAmount > getMaxAbsorption()) setAbsorptionAmount(absorptionAmount);
    }
    protected void tickEffects() {
        java.util.List<MobEffectInstance> ended = new ArrayList<>();
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            if (!inst.tick(this)) ended.add(inst);
        }
        for (MobEffectInstance inst : ended) {
            if (activeEffects.get(inst.getEffect().value()) != inst) continue;
            CommonHooks.onMobEffectExpired(this, inst);
            activeEffects.remove(inst.getEffect().value());
            onEffectsRemoved(java.util.List.of(inst));
        }
    }

    // equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    /**
     * Always RIGHT in this stub. In Minecraft the main arm depends on the entity; for mobs it
     * comes from their left-handed flag.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public boolean isBaby() { return false; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float rot) { this.yHeadRot = rot; }
    @Override public void setYBodyRot(float rot) { this.yBodyRot = rot; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }
    public boolean isPushedByFluid() { return true; }

    /**
     * The player argument is ignored and only the memory countdown is kept. Minecraft also records
     * the player itself.
     */
    public void setLastHurtByPlayer(Player player, int memoryTime) {
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    // hurt
    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) { return isInvulnerableToBase(source); }

    /**
     * Unlike Minecraft, this stub has no invulnerability window after a hit and no shield
     * blocking. Every call that passes these checks deals its full damage.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return false;
        if (isDeadOrDying()) return false;
        DamageContainer container = new DamageContainer(source, amount);
        if (CommonHooks.onEntityIncomingDamage(this, container)) return false;
        amount = Math.max(0.0F, container.getNewDamage());
        Entity attacker = source.getEntity();
        if (attacker instanceof Player player) setLastHurtByPlayer(player, 100);
        actuallyHurt(level, source, amount, container);
        hurtTime = 10;
        markHurt();
        Entity direct = source.getDirectEntity();
        if (direct != null && !source.is(NO_KNOCKBACK)) {
            double dx = direct.getX() - getX(), dz = direct.getZ() - getZ();
            if (dx * dx + dz * dz >= 1.0E-4) knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount, DamageContainer container) {
        if (isInvulnerableTo(level, source)) return;
        float afterArmor = getDamageAfterArmorAbsorb(source, amount);
        container.setReduction(DamageContainer.Reduction.ARMOR, amount - afterArmor);
        float afterEffects = getDamageAfterMagicAbsorb(source, afterArmor);
        container.setReduction(DamageContainer.Reduction.MOB_EFFECTS, afterArmor - afterEffects);
        container.setNewDamage(afterEffects);
        float damage = Math.max(0.0F, CommonHooks.onLivingDamagePre(this, container));
        float absorbed = Math.min(getAbsorptionAmount(), damage);
        if (absorbed > 0) {
            setAbsorptionAmount(getAbsorptionAmount() - absorbed);
            container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        }
        float healthDamage = damage - absorbed;
        if (healthDamage != 0.0F) setHealth(getHealth() - healthDamage);
        CommonHooks.onLivingDamagePost(this, container, healthDamage);
    }

    protected float getDamageAfterArmorAbsorb(DamageSource source, float damage) {
        if (source.is(BYPASSES_ARMOR)) return damage;
        float armor = getArmorValue();
        float toughness = attributes.hasAttribute(Attributes.ARMOR_TOUGHNESS) ? (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0;
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor - damage / f, armor * 0.2F);
        effective = Math.min(effective, 20.0F);
        return damage * (1.0F - effective / 25.0F);
    }

    /**
     * Only Resistance reduces damage in this stub. Minecraft also applies enchantment protection
     * in this step.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float damage) {
        if (source.is(BYPASSES_EFFECTS)) return damage;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.is(BYPASSES_RESISTANCE)) {
            int level = (resistance.getAmplifier() + 1) * 5;
            damage = Math.max(damage * (25 - level) / 25.0F, 0.0F);
        }
        return damage;
    }

    /**
     * This stub does not fire NeoForge's knockback event, unlike the real method, so listeners
     * cannot change or cancel the push.
     */
    public void knockback(double strength, double x, double z) {
        if (attributes.hasAttribute(Attributes.KNOCKBACK_RESISTANCE)) strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        Vec3 v = getDeltaMovement();
        Vec3 push = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - push.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - push.z);
    }

    @Override public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    // death
    public void die(DamageSource source) {
        if (CommonHooks.onLivingDeath(this, source)) return;
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel serverLevel) dropAllDeathLoot(serverLevel, source);
    }
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        Collection<ItemEntity> previous = captureDrops(new ArrayList<>());
        boolean recentlyHit = lastHurtByPlayerMemoryTime > 0;
        if (shouldDropLoot(level)) dropCustomDeathLoot(level, source, recentlyHit);
        dropEquipment(level);
        Collection<ItemEntity> drops = captureDrops(previous);
        if (!CommonHooks.onLivingDrops(this, source, drops, recentlyHit)) {
            for (ItemEntity item : drops) level.addFreshEntity(item);
        }
    }
    protected boolean shouldDropLoot(ServerLevel level) { return !isBaby(); }
    public boolean shouldDropExperience() { return !isBaby(); }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {}
    protected void dropEquipment(ServerLevel level) {}
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide() && !isRemoved()) remove(RemovalReason.KILLED);
    }
    /**
     * Both sounds are null in this stub. Minecraft's defaults are the generic hurt and death
     * sounds.
     */
    protected SoundEvent getHurtSound(DamageSource source) { return null; }
    protected SoundEvent getDeathSound() { return null; }

    // tick
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) tickEffects();
        if (isDeadOrDying()) tickDeath();
        aiStep();
        if (hurtTime > 0) hurtTime--;
        if (lastHurtByPlayerMemoryTime > 0) lastHurtByPlayerMemoryTime--;
    }
    /** Plain movement: applies the delta movement and damps it; no gravity or collision. */
    public void aiStep() {
        Vec3 v = getDeltaMovement();
        if (v.lengthSqr() < 1.0E-7) {
            if (v != Vec3.ZERO) setDeltaMovement(Vec3.ZERO);
            return;
        }
        setPos(getX() + v.x, getY() + v.y, getZ() + v.z);
        setDeltaMovement(v.x * 0.6, v.y * 0.98, v.z * 0.6);
    }

    private static TagKey<DamageType> tag(String name) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }
}
