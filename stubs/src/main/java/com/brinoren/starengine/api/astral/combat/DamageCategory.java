// Stand-in for StarEngine's DamageCategory (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.combat;

public enum DamageCategory { MELEE, PROJECTILE, FIREARM, MAGIC, OTHER }
