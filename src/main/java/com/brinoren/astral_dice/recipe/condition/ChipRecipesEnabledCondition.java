/*
 * A recipe-loading condition that passes only while the common config switch ENABLE_CHIP_RECIPES
 * is on. It has no fields, so the one shared instance and a unit codec that reads and writes
 * nothing describe it fully, and a static event handler registers that codec under the
 * chip_recipes_enabled id so data files can name the condition.
 */
package com.brinoren.astral_dice.recipe.condition;

import com.brinoren.astral_dice.config.ModCommonConfig;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

@EventBusSubscriber(modid = "astral_dice")
public final class ChipRecipesEnabledCondition implements ICondition {
    private static final Identifier ID = Identifier.fromNamespaceAndPath("astral_dice", "chip_recipes_enabled");

    public static final ChipRecipesEnabledCondition INSTANCE = new ChipRecipesEnabledCondition();
    public static final MapCodec<ChipRecipesEnabledCondition> CODEC =
            MapCodec.unit(INSTANCE).stable();

    private ChipRecipesEnabledCondition() {
    }

    @Override
    public boolean test(IContext context) {
        // The context is ignored, and the config value is read again on every test, so the answer
        // follows the current setting.
        return ModCommonConfig.ENABLE_CHIP_RECIPES.get();
    }

    @Override
    public MapCodec<? extends ICondition> codec() {
        return CODEC;
    }

    @SubscribeEvent
    public static void onRegisterConditionCodecs(RegisterEvent event) {
        event.register(NeoForgeRegistries.CONDITION_SERIALIZERS.key(),
                helper -> helper.register(ID, CODEC));
    }

    @Override
    public String toString() {
        return "chip_recipes_enabled";
    }
}
