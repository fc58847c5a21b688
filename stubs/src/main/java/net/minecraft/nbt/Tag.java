// Stand-in for Minecraft's Tag (not served here): the NBT value types.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    /**
     * There are no byte-array or int-array ids here, unlike in Minecraft's Tag.
     */
    byte TAG_END = 0, TAG_BYTE = 1, TAG_SHORT = 2, TAG_INT = 3, TAG_LONG = 4, TAG_FLOAT = 5, TAG_DOUBLE = 6,
            TAG_STRING = 8, TAG_LIST = 9, TAG_COMPOUND = 10, TAG_LONG_ARRAY = 12;

    byte getId();

    Tag copy();

    default Optional<String> asString() { return Optional.empty(); }

    default Optional<Number> asNumber() { return Optional.empty(); }

    default Optional<CompoundTag> asCompound() { return Optional.empty(); }

    default Optional<ListTag> asList() { return Optional.empty(); }
}
