// Stand-in for Minecraft's AttributeMap (not served here): plain working replacement, members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /**
     * Creates an instance for every supplier attribute up front, unlike Minecraft, which creates
     * each one on its first lookup.
     */
    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
        supplier.bases().keySet().forEach(this::getInstance);
    }

    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        AttributeInstance inst = instances.get(attribute.value());
        if (inst == null) {
            inst = supplier.createInstance(attribute);
            if (inst != null) instances.put(attribute.value(), inst);
        }
        return inst;
    }
    public boolean hasAttribute(Holder<Attribute> attribute) { return getInstance(attribute) != null; }
    public boolean hasModifier(Holder<Attribute> attribute, Identifier id) {
        AttributeInstance inst = getInstance(attribute);
        return inst != null && inst.getModifier(id) != null;
    }
    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getValue();
    }
    public double getBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = getInstance(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return inst.getBaseValue();
    }
    public void assignAllValues(AttributeMap other) {
        other.instances.forEach((a, inst) -> {
            AttributeInstance mine = getInstance(inst.getAttribute());
            if (mine != null) mine.replaceFrom(inst);
        });
    }
}
