// Stand-in for NeoForge's AttachmentInternals (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.attachment;

public final class AttachmentInternals {
    private AttachmentInternals() {}

    /**
     * Player clone, as NeoForge does it: after a death only the types marked copyOnDeath come over;
     * otherwise (e.g. leaving the End) every attachment does.
     */
    public static void copyEntityAttachments(AttachmentHolder from, AttachmentHolder to, boolean isDeath) {
        to.copyAttachmentsFrom(from, isDeath);
    }
}
