// Stand-in for StarEngine's PlayerLikeCapability (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.playerlike;

public enum PlayerLikeCapability { SIGNS, CHIPS, WALLET }
