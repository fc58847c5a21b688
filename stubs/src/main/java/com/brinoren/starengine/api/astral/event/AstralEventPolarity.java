// Stand-in for StarEngine's AstralEventPolarity (not served here): written from this mod's calls only.
package com.brinoren.starengine.api.astral.event;

import net.minecraft.ChatFormatting;

public enum AstralEventPolarity {
    POSITIVE(ChatFormatting.GREEN), NEUTRAL(ChatFormatting.YELLOW), NEGATIVE(ChatFormatting.RED);

    private final ChatFormatting color;

    AstralEventPolarity(ChatFormatting color) {
        this.color = color;
    }

    public ChatFormatting color() {
        return color;
    }
}
