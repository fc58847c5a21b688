// Stand-in for NeoForge's AttachmentHolder (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/** Map-backed attachment storage; Minecraft's Entity extends it. */
public abstract class AttachmentHolder implements IAttachmentHolder {
    private Map<AttachmentType<?>, Object> attachments;

    private Map<AttachmentType<?>, Object> map() {
        if (attachments == null) attachments = new IdentityHashMap<>(4);
        return attachments;
    }

    @Override
    public <T> boolean hasData(AttachmentType<T> type) {
        return attachments != null && attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        T value = (T) map().get(type);
        if (value == null) {
            value = type.createDefault(this);
            map().put(type, value);
        }
        return value;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return attachments == null ? Optional.empty() : Optional.ofNullable((T) attachments.get(type));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        Objects.requireNonNull(data, "attachment data");
        return (T) map().put(type, data);
    }

    /** See {@link AttachmentInternals#copyEntityAttachments}. */
    final void copyAttachmentsFrom(AttachmentHolder from, boolean wasDeath) {
        if (from.attachments == null) return;
        from.attachments.forEach((type, value) -> {
            // The same value object goes into the new holder here, where NeoForge copies each
            // value through the type's serializer.
            if (!wasDeath || type.copyOnDeath()) map().put(type, value);
        });
    }
}
