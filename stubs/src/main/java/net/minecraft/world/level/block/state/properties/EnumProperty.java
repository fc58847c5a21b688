// Stand-in for Minecraft's EnumProperty (not served here): a named block-state property and its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> {
    private final String name;
    private final List<T> values;

    private EnumProperty(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, List<T> values) { return new EnumProperty<>(name, values); }

    public String getName() { return name; }
    public List<T> getPossibleValues() { return values; }

    @Override public String toString() { return name; }
}
