/*
 * Looks up the curse marker enchantment holder in the enchantment registry, either from a registry
 * access object or from a player's level. It returns null whenever the input, the level or the
 * registry entry is missing.
 */
package com.brinoren.astral_dice.effect;

import net.minecraft.class_1657;
import net.minecraft.class_1887;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_5455;
import net.minecraft.class_6880;
import net.minecraft.class_7924;

/**
 * Resolves Astral Dice enchantments from registry keys.
 */
public final class ModEnchantments {
    public static final class_5321<class_1887> CURSE_MARKER_KEY = class_5321.method_29179(
            class_7924.field_41265, class_2960.method_60655("astral_dice", "curse_marker"));

    private ModEnchantments() {
    }

    public static class_6880<class_1887> curseMarker(class_5455 registries) {
        if (registries == null) {
            return null;
        }
        // A missing entry comes back as null through orElse rather than as an empty Optional, so
        // callers must null-check the result.
        return registries.method_46762(class_7924.field_41265)
                .method_46746(CURSE_MARKER_KEY)
                .orElse(null);
    }

    public static class_6880<class_1887> curseMarker(class_1657 player) {
        if (player == null || player.method_37908() == null) {
            return null;
        }
        return curseMarker(player.method_37908().method_30349());
    }
}
