// Stand-in for Minecraft's MobEffect (not served here): category, colour, attribute templates, tick hooks.
package net.minecraft.world.effect;

import it.unimi.dsi.fastutil.ints.Int2DoubleFunction;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Holder<Attribute>, AttributeTemplate> attributeModifiers = new LinkedHashMap<>();
    private String descriptionId;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = BuiltInRegistries.MOB_EFFECT.getKey(this);
            // An unregistered effect gets effect.unregistered here, where Minecraft's description
            // id helper gives effect.unregistered_sadface.
            descriptionId = id == null ? "effect.unregistered" : "effect." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }
    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }

    /** Called every tick the effect should apply; false removes the effect. */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) { return true; }
    public void applyInstantenousEffect(ServerLevel level, Entity source, Entity indirectSource, LivingEntity entity, int amplifier, double health) {
        applyEffectTick(level, entity, amplifier);
    }
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return false; }
    public void onEffectStarted(LivingEntity entity, int amplifier) {}
    public void onEffectAdded(LivingEntity entity, int amplifier) {}

    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation op) {
        attributeModifiers.put(attribute, new AttributeTemplate(id, op, amp -> amount * (amp + 1)));
        return this;
    }
    public MobEffect addAttributeModifier(Holder<Attribute> attribute, Identifier id, AttributeModifier.Operation op, Int2DoubleFunction curve) {
        attributeModifiers.put(attribute, new AttributeTemplate(id, op, curve));
        return this;
    }
    public void addAttributeModifiers(AttributeMap map, int amplifier) {
        attributeModifiers.forEach((a, t) -> {
            AttributeInstance inst = map.getInstance(a);
            if (inst != null) {
                inst.removeModifier(t.id());
                inst.addPermanentModifier(t.create(amplifier));
            }
        });
    }
    public void removeAttributeModifiers(AttributeMap map) {
        attributeModifiers.forEach((a, t) -> {
            AttributeInstance inst = map.getInstance(a);
            if (inst != null) inst.removeModifier(t.id());
        });
    }

    record AttributeTemplate(Identifier id, AttributeModifier.Operation operation, Int2DoubleFunction curve) {
        AttributeModifier create(int amplifier) { return new AttributeModifier(id, curve.get(amplifier), operation); }
    }
}
