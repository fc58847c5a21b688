// Stand-in for StarEngine's HookHandle (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.combat.damage;

@FunctionalInterface
public interface HookHandle {
    void unregister();
}
