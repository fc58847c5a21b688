package com.brinoren.astral_dice.platform.client.event;

import com.brinoren.astral_dice.platform.client.gui.overlay.IGuiOverlay;
import com.brinoren.astral_dice.platform.event.Event;
import com.brinoren.astral_dice.platform.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

/** Fired on the mod event bus to register GUI overlays. */
public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    /**
     * Each entry pairs the layer to draw above with an id that already carries the "astral_dice"
     * namespace, so consumers get the full id.
     */
    public record Entry(class_2960 anchor, class_2960 id, IGuiOverlay overlay) {}

    /**
     * Entries keep registration order. Nothing rejects a repeated id, so registering one id twice
     * yields two entries.
     */
    private final List<Entry> entries = new ArrayList<>();

    /**
     * Registers the given overlay to render on top of the hud layer specified by {@code anchor}.
     *
     * @param anchor  The hud layer to place this overlay above.
     * @param id      The path of this overlay's identifier, namespaced under {@code "astral_dice"}.
     * @param overlay The overlay to be rendered.
     */
    public void registerAbove(class_2960 anchor, String id, IGuiOverlay overlay) {
        // Callers pass only the path, such as "dice_hud". The namespace is always added here, so
        // passing a value that already has a namespace does not change it.
        entries.add(new Entry(anchor, class_2960.method_60655("astral_dice", id), overlay));
    }

    /**
     * Returns the backing list itself, not a copy. Later registrations show up in it, and edits
     * through it change this event's entries.
     */
    public List<Entry> getEntries() {
        return entries;
    }
}
