/*
 * Adds a gray description line to effect tooltips on the client for effects listed in ModEffects.
 * The event handler passes the tooltip list and the effect instance to append. append finds the
 * effect's registry id, builds a translation key from it and adds the line only when a translation
 * for that key exists.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.effect.ModEffects;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.GatherEffectScreenTooltipsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;

@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class EffectTooltipDescriptions {

    private EffectTooltipDescriptions() {
    }

    @SubscribeEvent
    public static void onGatherEffectTooltips(GatherEffectScreenTooltipsEvent event) {
        append(event.getTooltip(), event.getEffectInstance());
    }

    public static void append(List<Component> tooltip, MobEffectInstance instance) {
        if (tooltip == null || instance == null) {
            return;
        }
        // Resolves the holder's value to an id string; effects that aren't listed in ModEffects
        // give null and get no line.
        String id = effectId(instance.getEffect().value());
        if (id == null) {
            return;
        }
        // An id with namespace "astral_dice" and path "foo" gives the key
        // effect.astral_dice.foo.description.
        String key = "effect." + id + ".description";
        // Skipping keys with no translation keeps a raw key string out of the tooltip.
        if (!I18n.exists(key)) {
            return;
        }
        tooltip.add(Component.translatable(key).withStyle(ChatFormatting.GRAY));
    }

    private static String effectId(MobEffect effect) {
        // Linear scan comparing by reference identity against each registered holder's value; the
        // first match wins.
        for (DeferredHolder<MobEffect, ? extends MobEffect> holder : ModEffects.ALL) {
            if (holder.value() == effect) {
                Identifier loc = holder.getId();
                return loc.getNamespace() + "." + loc.getPath();
            }
        }
        return null;
    }
}
