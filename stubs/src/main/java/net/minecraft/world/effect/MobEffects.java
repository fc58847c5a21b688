// Stand-in for Minecraft's MobEffects (not served here): vanilla effects, registered like Minecraft, plain behaviour.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Only eight of Minecraft's effects exist here, so any other effect, such as regeneration or night
 * vision, is not registered.
 */
public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    /**
     * A plain effect with no tick here, whereas Minecraft's hunger adds food exhaustion to a
     * player on every tick, scaled by the amplifier.
     */
    public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653));
    public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> POISON = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x87A363) {
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) {
            if (e.getHealth() > 1.0F) e.hurtServer(level, e.damageSources().magic(), 1.0F);
            return true;
        }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amp) {
            int i = 25 >> amp;
            return i <= 0 || duration % i == 0;
        }
    });
    public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) {
        @Override public void onEffectStarted(LivingEntity e, int amp) {
            e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4 * (1 + amp)));
        }
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amp) {
            return e.getAbsorptionAmount() > 0.0F;
        }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amp) { return true; }
    }.addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4.0, AttributeModifier.Operation.ADD_VALUE));
    public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));

    private MobEffects() {}

    private static Identifier id(String path) { return Identifier.withDefaultNamespace(path); }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, Identifier.withDefaultNamespace(name), effect);
    }
}
