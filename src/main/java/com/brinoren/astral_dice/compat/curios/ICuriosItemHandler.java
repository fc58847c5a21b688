/*
 * Lookup over an entity's curio slots, keyed by string identifier, with predicate searches
 * returning SlotResult matches.
 */
package com.brinoren.astral_dice.compat.curios;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_1799;

public interface ICuriosItemHandler {

    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    /**
     * Yields an empty Optional when no stack matches, while findCurios returns all matches.
     */
    Optional<SlotResult> findFirstCurio(Predicate<class_1799> predicate);

    List<SlotResult> findCurios(Predicate<class_1799> predicate);
}
