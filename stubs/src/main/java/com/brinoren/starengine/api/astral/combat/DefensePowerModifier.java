// Stand-in for StarEngine's DefensePowerModifier (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

@FunctionalInterface
public interface DefensePowerModifier {
    int apply(DiceBattleView view, int defensePower);
}
