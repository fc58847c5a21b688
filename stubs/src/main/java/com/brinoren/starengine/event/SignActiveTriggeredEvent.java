// Stand-in for StarEngine's SignActiveTriggeredEvent (not served here): written from this mod's calls only.
package com.brinoren.starengine.event;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/** Game-bus event: a worn sign's active skill was triggered; a handler may mark it handled. */
public class SignActiveTriggeredEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack signStack;
    private boolean handled;

    public SignActiveTriggeredEvent(LivingEntity entity, ItemStack signStack) {
        this.entity = entity;
        this.signStack = signStack;
    }

    public LivingEntity getEntity() { return entity; }

    public ItemStack getSignStack() { return signStack; }

    public void setHandled() { handled = true; }

    public boolean isHandled() { return handled; }
}
