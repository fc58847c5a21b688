/*
 * Declares three boolean options on one shared builder, then builds the spec from it.
 */
package com.brinoren.astral_dice.config;

import com.brinoren.astral_dice.shop.ChipShopCatalog;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Common (both sides) options, in config/astral_dice-common.toml. Values are read through get()
 * each time, so a reload takes effect at once.
 */
public final class ModCommonConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ALLOW_FIREARM_DAMAGE = BUILDER
            .comment("Whether firearms count as dice combat weapons.")
            .define("allowFirearmDamage", false);

    public static final ModConfigSpec.BooleanValue ENABLE_CHIP_RECIPES = BUILDER
            .comment("Whether the chip crafting recipes (condition astral_dice:chip_recipes_enabled) load.")
            .define("enableChipRecipes", ChipShopCatalog.CHIP_RECIPES_DEFAULT);

    public static final ModConfigSpec.BooleanValue EXPERIMENTAL_STAR_UPGRADE = BUILDER
            .comment("Experimental: the star upgrade XP cost follows the dice tier.")
            .define("experimentalStarUpgrade", false);

    /**
     * Static fields initialise top to bottom, so build() sees only the options defined above it.
     * An option declared after this line would be left out of SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ModCommonConfig() {
    }
}
