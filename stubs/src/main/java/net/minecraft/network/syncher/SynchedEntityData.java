// Stand-in for Minecraft's SynchedEntityData (not served here): per-entity values by accessor id, kept in process.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new ConcurrentHashMap<>();

    private final SyncedDataHolder entity;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, Object> values) {
        this.entity = entity;
        this.values = values;
    }

    /** Ids continue from the superclass' ids, so each class in a hierarchy gets its own range (as Minecraft does). */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (ID_COUNTS) {
            int base = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                Integer n = ID_COUNTS.get(c);
                if (n != null) {
                    base = n;
                    break;
                }
            }
            id = ID_COUNTS.getOrDefault(owner, base);
            ID_COUNTS.put(owner, id + 1);
        }
        // This stub checks no upper bound, so any id is handed out. Minecraft throws once an id
        // passes 254.
        return serializer.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity);
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) { set(accessor, value, false); }

    public <T> void set(EntityDataAccessor<T> accessor, T value, boolean force) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data id " + accessor.id() + " for " + entity);
        Object old = values.put(accessor.id(), value);
        // Only the flag is set here, so the holder gets no onSyncedDataUpdated call, which
        // Minecraft makes on each change. Nothing here ever clears the flag, whereas Minecraft
        // clears it when packDirty gathers the changes.
        if (force || !java.util.Objects.equals(old, value)) dirty = true;
    }

    public boolean isDirty() { return dirty; }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values); }
    }
}
