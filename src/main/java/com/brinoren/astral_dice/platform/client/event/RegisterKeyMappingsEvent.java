/*
 * Gathers the key mappings that listeners pass to register, keeping their call order and any
 * duplicates, and getKeys exposes them.
 */
package com.brinoren.astral_dice.platform.client.event;

import com.brinoren.astral_dice.platform.event.Event;
import com.brinoren.astral_dice.platform.fml.event.IModBusEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

/**
 * Fired on the mod event bus to register mod-provided key mappings.
 */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<class_304> keys = new ArrayList<>();

    public void register(class_304 mapping) {
        keys.add(mapping);
    }

    /**
     * Returns the backing list itself rather than a copy.
     */
    public List<class_304> getKeys() {
        return keys;
    }
}
