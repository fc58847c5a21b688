// Stand-in for StarEngine's CombatStatStage (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

public enum CombatStatStage { BASE, BONUS, FINAL }
