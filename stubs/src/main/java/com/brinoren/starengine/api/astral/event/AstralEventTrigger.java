// Stand-in for StarEngine's AstralEventTrigger (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.event;

public enum AstralEventTrigger { ITEM_USE, BLOCK_USE, ACTIVE_SKILL, INVESTIGATION_KILL, CUSTOM }
