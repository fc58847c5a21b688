// Stand-in for StarEngine's DamageContext (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.combat.damage;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** One damage step handed to the hooks; hooks may change the amount or cancel. */
public final class DamageContext {
    private final LivingEntity entity;
    private final DamageSource source;
    private final DamagePhase phase;
    private float amount;
    private boolean canceled;

    public DamageContext(LivingEntity entity, DamageSource source, DamagePhase phase, float amount) {
        this.entity = entity;
        this.source = source;
        this.phase = phase;
        this.amount = amount;
    }

    public LivingEntity entity() { return entity; }

    public DamageSource source() { return source; }

    public DamagePhase phase() { return phase; }

    public float amount() { return amount; }

    public void setAmount(float amount) { this.amount = amount; }

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean canceled) { this.canceled = canceled; }
}
