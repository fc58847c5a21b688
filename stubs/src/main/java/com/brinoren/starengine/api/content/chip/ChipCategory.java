// Stand-in for StarEngine's ChipCategory (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.content.chip;

public enum ChipCategory { ATTACK, REINFORCE, SUPPORT, HEAL, ECONOMY }
