package com.brinoren.astral_dice.item;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;

/**
 * Minecraft rarities added for the mod's tiers (META-INF/enumextensions.json points at these
 * proxies). The id -1 lets the loader pick the next free index.
 */
public final class AstralRarities {

    public static final EnumProxy<net.minecraft.world.item.Rarity> RARE = proxy("rare", ChatFormatting.AQUA);
    public static final EnumProxy<net.minecraft.world.item.Rarity> EPIC = proxy("epic", ChatFormatting.LIGHT_PURPLE);
    public static final EnumProxy<net.minecraft.world.item.Rarity> LEGENDARY = proxy("legendary", ChatFormatting.GOLD);
    public static final EnumProxy<net.minecraft.world.item.Rarity> PINNACLE = proxy("pinnacle", ChatFormatting.RED);
    public static final EnumProxy<net.minecraft.world.item.Rarity> BIZARRE = proxy("bizarre", ChatFormatting.DARK_GREEN);

    private AstralRarities() {
    }

    private static EnumProxy<net.minecraft.world.item.Rarity> proxy(String name, ChatFormatting color) {
        return new EnumProxy<>(net.minecraft.world.item.Rarity.class,
                -1, "astral_dice:" + name, (UnaryOperator<Style>) style -> style.withColor(color));
    }

    /** The mod tier of a Minecraft rarity, or null for rarities that are not the mod's. */
    public static Rarity tierOf(net.minecraft.world.item.Rarity rarity) {
        if (rarity == null) return null;
        if (rarity == RARE.getValue()) return Rarity.RARE;
        if (rarity == EPIC.getValue()) return Rarity.EPIC;
        if (rarity == LEGENDARY.getValue()) return Rarity.LEGENDARY;
        if (rarity == PINNACLE.getValue()) return Rarity.PINNACLE;
        if (rarity == BIZARRE.getValue()) return Rarity.BIZARRE;
        return null;
    }
}
