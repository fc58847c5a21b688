// Stand-in for StarEngine's SpellDamageModifier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

public interface SpellDamageModifier {
    boolean isActive(SpellDamageView view);

    double apply(SpellDamageView view, double bonus);

    default void onHit(SpellDamageView view, double bonus) {}
}
