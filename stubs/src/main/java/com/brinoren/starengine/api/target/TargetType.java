// Stand-in for StarEngine's TargetType (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.target;

/** What a target-selection action may pick. */
public enum TargetType { PLAYER, ENEMY, ENEMY_OR_RIVAL, LIVING, CREATURE, CREATURE_OR_RIVAL, NON_HOSTILE }
