/*
 * Per-slot-type handler that exposes its stacks, its slot count and a modifier map keyed by
 * class_2960, with update applying changes.
 */
package com.brinoren.astral_dice.compat.curios;

import java.util.Map;

import net.minecraft.class_1322;
import net.minecraft.class_2960;

public interface ICurioStacksHandler {

    IItemHandler getStacks();

    int getSlots();

    Map<class_2960, class_1322> getModifiers();

    void removeModifier(class_2960 id);

    void addPermanentModifier(class_1322 modifier);

    void update();
}
