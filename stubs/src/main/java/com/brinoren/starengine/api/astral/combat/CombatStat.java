// Stand-in for StarEngine's CombatStat (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

public enum CombatStat { ATTACK_POWER, DEFENSE_POWER }
