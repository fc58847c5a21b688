// Stand-in for StarEngine's SelfTargetable (not served here): written from this mod's calls only.
package com.brinoren.starengine.target;

/** Marks a target-selection action that may or may not pick its own caster. */
public interface SelfTargetable {
    boolean allowSelf();
}
