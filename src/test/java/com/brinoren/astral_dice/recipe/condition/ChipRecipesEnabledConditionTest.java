package com.brinoren.astral_dice.recipe.condition;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ChipRecipesEnabledConditionTest {

    @Test
    void conditionFromRecipeJsonFollowsTheChipRecipeOption() {
        TestHost.server();
        MapCodec<? extends ICondition> codec = NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(
                Identifier.fromNamespaceAndPath("astral_dice", "chip_recipes_enabled"));
        assertNotNull(codec);
        ICondition condition = codec.codec()
                .parse(JsonOps.INSTANCE, JsonParser.parseString("{\"type\":\"astral_dice:chip_recipes_enabled\"}"))
                .getOrThrow();

        assertTrue(condition.test(ICondition.IContext.EMPTY));
        ModCommonConfig.ENABLE_CHIP_RECIPES.set(false);
        try {
            assertFalse(condition.test(ICondition.IContext.EMPTY));
        } finally {
            ModCommonConfig.ENABLE_CHIP_RECIPES.set(true);
        }
    }
}
