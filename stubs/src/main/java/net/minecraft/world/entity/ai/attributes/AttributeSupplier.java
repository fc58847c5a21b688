// Stand-in for Minecraft's AttributeSupplier (not served here): plain working replacement, members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> bases;

    AttributeSupplier(Map<Holder<Attribute>, Double> bases) { this.bases = Map.copyOf(bases); }

    public static Builder builder() { return new Builder(); }

    public Map<Holder<Attribute>, Double> bases() { return bases; }
    public boolean hasAttribute(Holder<Attribute> attribute) { return find(attribute) != null; }
    public double getBaseValue(Holder<Attribute> attribute) {
        Holder<Attribute> h = find(attribute);
        if (h == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return bases.get(h);
    }
    /**
     * Takes no change callback, unlike Minecraft's createInstance, so an instance made here cannot
     * tell a map that it changed.
     */
    public AttributeInstance createInstance(Holder<Attribute> attribute) {
        Holder<Attribute> h = find(attribute);
        if (h == null) return null;
        AttributeInstance inst = new AttributeInstance(h);
        inst.setBaseValue(bases.get(h));
        return inst;
    }
    private Holder<Attribute> find(Holder<Attribute> attribute) {
        for (Holder<Attribute> h : bases.keySet()) if (h.value() == attribute.value()) return h;
        return null;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> bases = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> attribute, double base) {
            bases.keySet().removeIf(h -> h.value() == attribute.value());
            bases.put(attribute, base);
            return this;
        }
        public Builder combine(Builder other) { other.bases.forEach(this::add); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(bases); }
    }
}
