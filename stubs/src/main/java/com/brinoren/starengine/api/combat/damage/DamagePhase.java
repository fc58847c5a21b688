// Stand-in for StarEngine's DamagePhase (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.combat.damage;

public enum DamagePhase { INCOMING, AFTER_ARMOR, POST, DEATH }
