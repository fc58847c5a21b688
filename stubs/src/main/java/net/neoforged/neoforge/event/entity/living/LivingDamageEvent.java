// Stand-in for NeoForge's LivingDamageEvent (not served here): Pre may change the damage, Post reports it.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.damagesource.DamageContainer;

public abstract class LivingDamageEvent extends LivingEvent {
    protected final DamageContainer container;

    protected LivingDamageEvent(LivingEntity entity, DamageContainer container) {
        super(entity);
        this.container = container;
    }

    public DamageSource getSource() { return container.getSource(); }
    public float getOriginalDamage() { return container.getOriginalDamage(); }

    public static class Pre extends LivingDamageEvent {
        public Pre(LivingEntity entity, DamageContainer container) { super(entity, container); }

        public DamageContainer getContainer() { return container; }
        public float getNewDamage() { return container.getNewDamage(); }
        public void setNewDamage(float damage) { container.setNewDamage(damage); }
    }

    public static class Post extends LivingDamageEvent {
        private final float newDamage;
        private final float healthDamage;

        public Post(LivingEntity entity, DamageContainer container, float healthDamage) {
            super(entity, container);
            this.newDamage = container.getNewDamage();
            this.healthDamage = healthDamage;
        }

        public float getNewDamage() { return newDamage; }
        /** Damage taken from health after absorption. */
        public float getHealthDamage() { return healthDamage; }
        public float getReduction(DamageContainer.Reduction type) { return container.getReduction(type); }
    }
}
