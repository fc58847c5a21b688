// Stand-in for Minecraft's ListTag (not served here): a list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {}

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public Tag set(int index, Tag tag) { return list.set(index, tag); }

    @Override
    public void add(int index, Tag tag) { list.add(index, tag); }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    @Override
    public int size() { return list.size(); }

    /**
     * Only the upper bound is checked, so a negative index throws from the ArrayList here, where
     * Minecraft's ListTag gives empty.
     */
    public Optional<CompoundTag> getCompound(int index) { return index < size() ? get(index).asCompound() : Optional.empty(); }

    public CompoundTag getCompoundOrEmpty(int index) { return getCompound(index).orElseGet(CompoundTag::new); }

    public Optional<String> getString(int index) { return index < size() ? get(index).asString() : Optional.empty(); }

    public float getFloatOr(int index, float fallback) {
        return index < size() ? get(index).asNumber().map(Number::floatValue).orElse(fallback) : fallback;
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }

    @Override
    public Optional<ListTag> asList() { return Optional.of(this); }
}
