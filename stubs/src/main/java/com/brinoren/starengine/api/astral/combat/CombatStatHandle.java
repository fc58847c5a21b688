// Stand-in for StarEngine's CombatStatHandle (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

@FunctionalInterface
public interface CombatStatHandle {
    void unregister();
}
