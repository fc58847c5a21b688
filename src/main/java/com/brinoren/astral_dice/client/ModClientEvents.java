/*
 * Subscribes on the client to NeoForge events that join client-side pieces to registered content.
 * Each menu type gets its screen constructor and each entity type its renderer. The two entity
 * models get their layer definitions, and the two particle types get providers fed with their
 * sprite sets. Two GUI layers are stacked above all others. These registration handlers run at
 * startup, while the tooltip handler runs each time an item tooltip is built and adds owner and
 * lifetime lines to card stacks.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.init.ModParticles;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.RepulsionItem;
import com.brinoren.astral_dice.item.card.ExclusiveCardUtil;
import com.brinoren.astral_dice.screen.AstralAnvilScreen;
import com.brinoren.astral_dice.screen.CardChoiceScreen;
import com.brinoren.astral_dice.screen.CardInventoryScreen;
import com.brinoren.astral_dice.screen.CardShopScreen;
import com.brinoren.astral_dice.screen.ChipShopScreen;
import com.brinoren.astral_dice.screen.ModMenuTypes;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Client registrations: menu screens, entity renderers and their model layers, the particle
 * providers, the event card and combat power GUI layers, and the ownership / lifetime lines of
 * card tooltips.
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class ModClientEvents {

    private ModClientEvents() {
    }

    /**
     * Pairs each menu type with the screen built for it when the server opens that menu for this
     * client.
     */
    @SubscribeEvent
    public static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.ASTRAL_ANVIL.get(), AstralAnvilScreen::new);
        event.register(ModMenuTypes.CARD_CHOICE.get(), CardChoiceScreen::new);
        event.register(ModMenuTypes.CARD_SHOP.get(), CardShopScreen::new);
        event.register(ModMenuTypes.CHIP_SHOP.get(), ChipShopScreen::new);
        event.register(ModMenuTypes.CARD_INVENTORY.get(), CardInventoryScreen::new);
    }

    /**
     * Renderers bake their models from these layer locations, so every model a renderer bakes from
     * a location needs its definition added here first.
     */
    @SubscribeEvent
    public static void onRegisterLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BarricadeModel.LAYER_LOCATION, BarricadeModel::createBodyLayer);
        event.registerLayerDefinition(RepulsionModel.LAYER_LOCATION, RepulsionModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // One renderer factory per entity type. Each factory gets the renderer context it needs to
        // bake its models.
        event.registerEntityRenderer(ModEntityTypes.BARRICADE.get(), BarricadeRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.REPULSION.get(), RepulsionRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SYKE_TENTACLE.get(), SykeTentacleRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.GRAPPLING_HOOK.get(), GrapplingHookRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.SOURI_DRINK.get(), SouriDrinkRenderer::new);
        event.registerEntityRenderer(ModEntityTypes.INKSHADOW_PORTAL.get(), InkShadowPortalRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterParticles(RegisterParticleProvidersEvent event) {
        // registerSpriteSet gives each provider the sprite set loaded for its particle type, which
        // is why both providers take a SpriteSet in their constructors.
        event.registerSpriteSet(ModParticles.PARTICLE_LIBRARY.get(), LibraryParticle.Provider::new);
        event.registerSpriteSet(ModParticles.GLOWING_DUST.get(), GlowingDustParticle.Provider::new);
    }

    @SubscribeEvent
    public static void onRegisterGuiLayers(RegisterGuiLayersEvent event) {
        // Layers registered above all are drawn in registration order, so the combat power text is
        // drawn over the event card overlay.
        event.registerAboveAll(EventCardOverlay.LAYER_ID, EventCardOverlay.LAYER);
        event.registerAboveAll(CombatPowerHud.LAYER_ID, CombatPowerHud.LAYER);
    }

    /** Exclusive cards show their owner; recovered repulsion fields show the lifetime left. */
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        // Empty stacks get no extra lines.
        if (stack.isEmpty()) return;
        // Repulsion fields get an owner line too, even when they are not exclusive cards.
        if (ExclusiveCardUtil.isExclusive(stack) || stack.is(ModItems.REPULSION.get())) {
            String owner = ExclusiveCardUtil.ownerName(stack);
            // An empty owner name means the card is unbound and picks the gray line; any other
            // name is shown in gold.
            event.getToolTip().add(owner.isEmpty()
                    ? Component.translatable("tooltip.astral_dice.exclusive_unbound").withStyle(ChatFormatting.GRAY)
                    : Component.translatable("tooltip.astral_dice.exclusive_owner", owner).withStyle(ChatFormatting.GOLD));
        }
        if (stack.is(ModItems.REPULSION.get())) {
            // Converts ticks to whole seconds at 20 per second, dropping the remainder. For
            // example, 2450 ticks give 122 seconds, shown as minutes 2 and seconds "02".
            long seconds = RepulsionItem.getRemainingTicks(stack) / 20L;
            // Seconds are padded to two digits using the root locale, so the digits never depend
            // on the player's language settings.
            event.getToolTip().add(Component.translatable("tooltip.astral_dice.repulsion_remaining",
                    seconds / 60L, String.format(java.util.Locale.ROOT, "%02d", seconds % 60L))
                    .withStyle(ChatFormatting.AQUA));
        }
    }
}
