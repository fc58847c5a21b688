// Stand-in for StarEngine's AttackPowerModifier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

@FunctionalInterface
public interface AttackPowerModifier {
    int apply(DiceBattleView view, int attackPower);
}
