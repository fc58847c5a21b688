// Stand-in for NeoForge's IAttachmentHolder (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.attachment;

import java.util.Optional;
import java.util.function.Supplier;

/** Something that carries data attachments (entities here). */
public interface IAttachmentHolder {
    <T> boolean hasData(AttachmentType<T> type);

    /** Returns the value, creating and storing the default first if absent. */
    <T> T getData(AttachmentType<T> type);

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    <T> Optional<T> getExistingData(AttachmentType<T> type);

    /** Returns the previous value, or null. */
    <T> T setData(AttachmentType<T> type, T data);

    default <T> T setData(Supplier<AttachmentType<T>> type, T data) {
        return setData(type.get(), data);
    }
}
