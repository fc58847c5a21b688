// Stand-in for StarEngine's ExtraDamageModifier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

@FunctionalInterface
public interface ExtraDamageModifier {
    float extraDamage(DiceBattleView view);
}
