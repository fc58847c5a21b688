// Stand-in for Minecraft's StateDefinition (not served here): a block's declared properties and one state per combination of their values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class StateDefinition<O, S> {
    private final O owner;
    private final Map<String, EnumProperty<?>> properties;
    private final List<S> states;

    private StateDefinition(O owner, Map<String, EnumProperty<?>> properties, BiFunction<O, Map<EnumProperty<?>, Object>, S> factory) {
        this.owner = owner;
        this.properties = Map.copyOf(properties);
        List<Map<EnumProperty<?>, Object>> combinations = List.of(Map.of());
        for (EnumProperty<?> property : properties.values()) {
            List<Map<EnumProperty<?>, Object>> next = new ArrayList<>();
            for (Map<EnumProperty<?>, Object> values : combinations) {
                for (Object value : property.getPossibleValues()) {
                    Map<EnumProperty<?>, Object> more = new LinkedHashMap<>(values);
                    more.put(property, value);
                    next.add(more);
                }
            }
            combinations = next;
        }
        this.states = combinations.stream().map(values -> factory.apply(owner, Map.copyOf(values))).toList();
    }

    public O getOwner() { return owner; }
    public List<S> getPossibleStates() { return states; }
    public S any() { return states.get(0); }
    /** The declared property of that name, or null. */
    public EnumProperty<?> getProperty(String name) { return properties.get(name); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, EnumProperty<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> add(EnumProperty<?>... added) {
            // A second property with the same name silently replaces the first here, while
            // Minecraft's builder throws IllegalArgumentException for a duplicate name and for a
            // property with fewer than two values.
            for (EnumProperty<?> property : added) properties.put(property.getName(), property);
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<EnumProperty<?>, Object>, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
