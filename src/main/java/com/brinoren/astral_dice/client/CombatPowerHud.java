/*
 * Client GUI layer that, each time it renders, takes a fresh attack and defense snapshot of the
 * local player and draws it as two shadowed, translatable lines. It draws nothing until a player
 * exists, or while the GUI is hidden.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.combat.CombatPowerSnapshot;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.gui.GuiLayer;

/**
 * The local player's attack and defense preview from {@link CombatPowerSnapshot#forHud}, two
 * lines of text in the top-left corner.
 */
public final class CombatPowerHud implements GuiLayer {

    public static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("astral_dice", "combat_power");

    /**
     * The single shared instance; the private constructor keeps it the only one.
     */
    public static final CombatPowerHud LAYER = new CombatPowerHud();

    private static final int X = 4;
    private static final int Y = 4;
    /**
     * Opaque white, packed as ARGB.
     */
    private static final int COLOR = 0xFFFFFFFF;

    private CombatPowerHud() {
    }

    @Override
    public void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        // Skipped before a world is joined and while the player has hidden the GUI, for example
        // with F1.
        if (mc.player == null || mc.options.hideGui) {
            return;
        }
        // Computed again on every frame, so no value is carried over between frames.
        CombatPowerSnapshot power = CombatPowerSnapshot.forHud(mc.player);
        guiGraphics.text(mc.font, Component.translatable("gui.astral_dice.combat_power.attack", power.attack()),
                X, Y, COLOR, true);
        // The second line sits one font line plus one pixel below the first, at y 4 + lineHeight +
        // 1.
        guiGraphics.text(mc.font, Component.translatable("gui.astral_dice.combat_power.defense", power.defense()),
                X, Y + mc.font.lineHeight + 1, COLOR, true);
    }
}
