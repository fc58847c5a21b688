// Stand-in for Minecraft's CustomData (not served here): an immutable wrapper around a CompoundTag.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Encoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    /**
     * Values are carried across only through getMap, getStream, getNumberValue and getStringValue,
     * and anything else becomes ops.empty(). Minecraft's CustomData codec reads a compound tag
     * directly and also accepts an SNBT string, which this stub would pass on as a plain string
     * tag and then reject as not a compound.
     */
    public static final Codec<CustomData> CODEC = Codec.<Tag>of(
            new Encoder<>() {
                @Override
                public <T> DataResult<T> encode(Tag input, DynamicOps<T> ops, T prefix) {
                    return DataResult.success(convert(NbtOps.INSTANCE, ops, input));
                }
            },
            new Decoder<>() {
                @Override
                public <T> DataResult<Tag> parse(DynamicOps<T> ops, T input) {
                    return DataResult.success(convert(ops, NbtOps.INSTANCE, input));
                }
            }).flatXmap(
                    tag -> tag instanceof CompoundTag c ? DataResult.success(of(c)) : DataResult.error(() -> "Not a compound tag: " + tag),
                    data -> DataResult.success(data.tag.copy()));

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
        CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
        updater.accept(copy);
        if (copy.isEmpty()) {
            stack.remove(type);
        } else {
            stack.set(type, new CustomData(copy));
        }
    }

    public static void set(DataComponentType<CustomData> type, ItemStack stack, CompoundTag tag) {
        if (tag.isEmpty()) stack.remove(type); else stack.set(type, of(tag));
    }

    public CompoundTag copyTag() { return tag.copy(); }

    public boolean isEmpty() { return tag.isEmpty(); }

    public boolean contains(String key) { return tag.contains(key); }

    @Override
    public boolean equals(Object o) { return o instanceof CustomData d && d.tag.equals(tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }

    @Override
    public String toString() { return tag.toString(); }

    /** Copies a value from one DynamicOps form to another (maps, lists, strings, numbers). */
    private static <A, B> B convert(DynamicOps<A> from, DynamicOps<B> to, A input) {
        var map = from.getMap(input);
        if (map.isSuccess()) {
            Map<String, B> out = new LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> out.put(k, convert(from, to, v)));
            return to.createMap(out);
        }
        var list = from.getStream(input);
        if (list.isSuccess()) return to.createList(list.getOrThrow().map(v -> convert(from, to, v)).toList().stream());
        var num = from.getNumberValue(input);
        if (num.isSuccess()) return to.createNumeric(num.getOrThrow());
        var str = from.getStringValue(input);
        if (str.isSuccess()) return to.createString(str.getOrThrow());
        return to.empty();
    }
}
