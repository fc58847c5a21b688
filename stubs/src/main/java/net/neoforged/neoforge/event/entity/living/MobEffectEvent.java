// Stand-in for NeoForge's MobEffectEvent (not served here): Applicable, Added, Remove, Expired.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    protected MobEffectEvent(LivingEntity entity, MobEffectInstance effectInstance) {
        super(entity);
        this.effectInstance = effectInstance;
    }

    public MobEffectInstance getEffectInstance() { return effectInstance; }

    public static class Remove extends MobEffectEvent implements ICancellableEvent {
        private final Holder<MobEffect> effect;

        public Remove(LivingEntity entity, Holder<MobEffect> effect, MobEffectInstance instance) {
            super(entity, instance);
            this.effect = effect;
        }

        public Holder<MobEffect> getEffect() { return effect; }
    }

    public static class Applicable extends MobEffectEvent {
        public enum Result { APPLY, DEFAULT, DO_NOT_APPLY }

        private final Entity source;
        private Result result = Result.DEFAULT;

        public Applicable(LivingEntity entity, MobEffectInstance instance, Entity source) {
            super(entity, instance);
            this.source = source;
        }

        public Result getResult() { return result; }
        public void setResult(Result result) { this.result = result; }
        /** Resolves DEFAULT through the entity's own check, as NeoForge does. */
        public boolean getApplicationResult() {
            if (result == Result.APPLY) return true;
            return result == Result.DEFAULT && getEntity().canBeAffectedByDefault(effectInstance);
        }
    }

    public static class Added extends MobEffectEvent {
        /**
         * oldEffect and source have no getters in this stub, unlike NeoForge's Added, which
         * exposes them as getOldEffectInstance and getEffectSource.
         */
        private final MobEffectInstance oldEffect;
        private final Entity source;

        public Added(LivingEntity entity, MobEffectInstance oldEffect, MobEffectInstance newEffect, Entity source) {
            super(entity, newEffect);
            this.oldEffect = oldEffect;
            this.source = source;
        }

    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity entity, MobEffectInstance instance) { super(entity, instance); }
    }
}
