package com.brinoren.astral_dice.item;

/**
 * The mod's item tiers, in rising order. Each tier has its own Minecraft rarity, added through
 * META-INF/enumextensions.json; {@link AstralRarities#tierOf} maps back from it.
 */
public enum Rarity {
    RARE,
    EPIC,
    LEGENDARY,
    PINNACLE,
    BIZARRE
}
