/*
 * Wraps one NeoForge attachment type behind typed get and set calls, with a builder whose three
 * flags choose saving, copying on death and client sync. build() registers a supplier on the
 * shared register, so the type itself is created only when the register fires; until then the key
 * holds just a DeferredHolder. get and set hand that holder straight to the holder's attachment
 * methods.
 */
package com.brinoren.astral_dice.component;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * One named attachment with a default value, backed by an AttachmentType registered in
 * {@link ModAttachments#ATTACHMENT_TYPES}. Saved unless inMemory(); sync() sends it to clients;
 * copyOnDeath() keeps it through respawn (needs saving, so not with inMemory()).
 */
public final class AttachedDataKey<T> {
    private final String name;
    private final DeferredHolder<AttachmentType<?>, AttachmentType<T>> type;

    private AttachedDataKey(String name, DeferredHolder<AttachmentType<?>, AttachmentType<T>> type) {
        this.name = name;
        this.type = type;
    }

    public static <T> Builder<T> builder(String name, Codec<T> codec, Supplier<T> defaultValue) {
        return new Builder<>(name, codec, defaultValue);
    }

    public String name() {
        return name;
    }

    public T get(IAttachmentHolder holder) {
        // An entity without the attachment reads the default value.
        return holder.getData(type);
    }

    public void set(IAttachmentHolder holder, T value) {
        holder.setData(type, value);
    }

    public static final class Builder<T> {
        private final String name;
        private final Codec<T> codec;
        private final Supplier<T> defaultValue;
        private boolean sync;
        private boolean copyOnDeath;
        private boolean inMemory;

        private Builder(String name, Codec<T> codec, Supplier<T> defaultValue) {
            this.name = name;
            this.codec = codec;
            this.defaultValue = defaultValue;
        }

        public Builder<T> sync() {
            this.sync = true;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> inMemory() {
            this.inMemory = true;
            return this;
        }

        public AttachedDataKey<T> build() {
            // Copying the flags into locals fixes them at build() time. The supplier runs later,
            // and without the copies it would read the builder's fields as they stand at that
            // later moment.
            boolean saved = !inMemory;
            boolean copied = copyOnDeath;
            boolean synced = sync;
            // Each name becomes a registry path, so building two keys with the same name fails at
            // registration.
            return new AttachedDataKey<>(name, ModAttachments.ATTACHMENT_TYPES.register(name, () -> {
                AttachmentType.Builder<T> b = AttachmentType.builder(defaultValue);
                if (saved) b.serialize(codec.fieldOf("value"));
                if (copied) b.copyOnDeath();
                // The sync encoding reuses the value codec, adapted to a network stream with
                // registry access.
                if (synced) b.sync(ByteBufCodecs.fromCodecWithRegistries(codec));
                return b.build();
            }));
        }
    }
}
