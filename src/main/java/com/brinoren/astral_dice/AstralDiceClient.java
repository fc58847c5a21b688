/*
 * Client entry point that Fabric runs once at client startup, wiring everything up in a fixed
 * sequence. It registers the listener classes with LoaderBus, then registers four entity renderers
 * through the Fabric API. It then installs the client bridges and runs
 * SubscriptionAudit.verifyClientSide, after all the listener registrations. Next it bootstraps the
 * remaining model layers and renderers in EntityRenderers. Last, it optionally force-loads classes
 * named in a system property, which can abort startup before the final log line is written.
 */
package com.brinoren.astral_dice;

import com.brinoren.astral_dice.client.BeamFxRenderer;
import com.brinoren.astral_dice.client.ClientKeyNames;
import com.brinoren.astral_dice.client.ClientSessionEvents;
import com.brinoren.astral_dice.client.ClientTickHandler;
import com.brinoren.astral_dice.client.EntityRenderers;
import com.brinoren.astral_dice.client.GrapplingHookRenderer;
import com.brinoren.astral_dice.client.InkShadowPortalRenderer;
import com.brinoren.astral_dice.client.KeyBindingSetup;
import com.brinoren.astral_dice.client.ModClientEvents;
import com.brinoren.astral_dice.client.NancyLuClientEvents;
import com.brinoren.astral_dice.client.RarityTooltipFrame;
import com.brinoren.astral_dice.client.RenShieldRenderer;
import com.brinoren.astral_dice.client.SouriDrinkRenderer;
import com.brinoren.astral_dice.client.SykeTentacleRenderer;
import com.brinoren.astral_dice.client.TargetOutlineCapture;
import com.brinoren.astral_dice.client.TargetSelectionClient;
import com.brinoren.astral_dice.client.TargetSelectionHighlighter;
import com.brinoren.astral_dice.client.gui.StarCoinWalletButtons;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.platform.client.FabricClientBridges;
import com.brinoren.astral_dice.platform.event.LoaderBus;
import com.brinoren.astral_dice.platform.event.SubscriptionAudit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.MappingResolver;

public class AstralDiceClient implements ClientModInitializer {

    /**
     * Each step below depends on what came before it. The audit and bridge install run only after
     * every listener class is registered. The preload runs last, so a failing preload aborts after
     * all registrations have already happened.
     */
    @Override
    public void onInitializeClient() {

        // ------------------------------------------------------------------
        // Register the client listener classes into the LoaderBus.
        // ------------------------------------------------------------------
        LoaderBus.INSTANCE.register(BeamFxRenderer.class);
        // Listeners are registered by Class object rather than by instance, so each class is
        // handed to LoaderBus once here.
        LoaderBus.INSTANCE.register(ClientKeyNames.class);
        LoaderBus.INSTANCE.register(ClientSessionEvents.class);
        LoaderBus.INSTANCE.register(ClientTickHandler.class);
        LoaderBus.INSTANCE.register(KeyBindingSetup.class);
        // The nested ClientEvents class is registered as its own entry, separately from its
        // enclosing KeyBindingSetup.
        LoaderBus.INSTANCE.register(KeyBindingSetup.ClientEvents.class);
        LoaderBus.INSTANCE.register(ModClientEvents.class);
        LoaderBus.INSTANCE.register(NancyLuClientEvents.class);
        LoaderBus.INSTANCE.register(RarityTooltipFrame.class);
        LoaderBus.INSTANCE.register(RenShieldRenderer.class);
        LoaderBus.INSTANCE.register(TargetOutlineCapture.class);
        LoaderBus.INSTANCE.register(TargetSelectionClient.class);
        LoaderBus.INSTANCE.register(TargetSelectionHighlighter.class);
        LoaderBus.INSTANCE.register(StarCoinWalletButtons.class);

        // ------------------------------------------------------------------
        // Entity renderer registrations using Fabric API
        // ------------------------------------------------------------------
        EntityRendererRegistry.register(
                ModEntityTypes.SYKE_TENTACLE.get(),
                SykeTentacleRenderer::new
        );

        EntityRendererRegistry.register(
                ModEntityTypes.GRAPPLING_HOOK.get(),
                GrapplingHookRenderer::new
        );

        EntityRendererRegistry.register(
                ModEntityTypes.SOURI_DRINK.get(),
                SouriDrinkRenderer::new
        );

        EntityRendererRegistry.register(
                ModEntityTypes.INKSHADOW_PORTAL.get(),
                InkShadowPortalRenderer::new
        );

        // Runs after the LoaderBus registrations and the Fabric renderer registrations above.
        FabricClientBridges.install();
        // Placed after install so the client-side check sees every subscription made earlier in
        // this method.
        SubscriptionAudit.verifyClientSide();

        // ------------------------------------------------------------------
        // Register remaining entity renderers using EntityRenderers bootstrap
        // ------------------------------------------------------------------
        EntityRenderers.bootstrapClient();

        // ------------------------------------------------------------------
        // 烟测引导：通过系统属性列 Loom 中间表示名。
        // ------------------------------------------------------------------
        preloadClassesForSmokeTest();

        AstralDiceMod.LOGGER.info("Astral Dice client initialized.");
    }

    /**
     * 若系统属性 {@code astral_dice.preloadClasses} 列出了（以逗号分隔的）中间表示类名，则按序加载
     * 这些类并且对任何 {@link LinkageError} 或初始化异常快速失败。
     * <p>通过 {@link MappingResolver} 将中间表示名换成当前环境下可加载的类名；
     * 无法映射的名称按原样使用。
     */
    private static void preloadClassesForSmokeTest() {
        // The empty default means a missing property behaves like an empty one, and the method
        // returns at once without touching the mapping resolver.
        String list = System.getProperty("astral_dice.preloadClasses", "").trim();
        if (list.isEmpty()) return;
        ClassLoader loader = AstralDiceClient.class.getClassLoader();
        MappingResolver resolver =
                FabricLoader.getInstance().getMappingResolver();
        // Entries are comma-separated and individually trimmed, so "a, ,b" loads only a and b
        // because blank entries are skipped.
        for (String raw : list.split(",")) {
            String spec = raw.trim();
            if (spec.isEmpty()) continue;
            String className;
            try {
                // Treats each entry as a name in the "intermediary" namespace and asks the
                // resolver for the runtime name. When mapping throws, the raw entry is used
                // instead and loading is still attempted.
                className = resolver.mapClassName("intermediary", spec);
            } catch (Throwable t) {
                AstralDiceMod.LOGGER.warn("[preload] 名称无法经映射解析，按原样使用：{} ({})", spec, t.toString());
                className = spec;
            }
            try {
                // Passing true for initialize runs static initializers now, so initialization
                // errors surface here instead of on first use.
                Class.forName(className, true, loader);
                AstralDiceMod.LOGGER.info("[preload] OK   {} -> {}", spec, className);
            } catch (Throwable t) {
                AstralDiceMod.LOGGER.error("[preload] FAIL {} -> {} — {}", spec, className, t.toString());
                // A RuntimeException is rethrown unchanged, while anything else, such as a
                // LinkageError, is wrapped with the failing entry's name. Either way the first
                // failure stops the loop and aborts client initialization.
                if (t instanceof RuntimeException re) throw re;
                throw new RuntimeException("astral_dice.preloadClasses failed for " + spec, t);
            }
        }
    }
}
