package com.brinoren.astral_dice;

import com.brinoren.astral_dice.apiimpl.AstralDiceServiceImpl;
import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.SignTimerSourceAdapter;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.brinoren.astral_dice.content.BuiltinContent;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.init.ModParticles;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.platform.AstralDicePlatforms;
import com.brinoren.astral_dice.platform.NeoForgeAstralDicePlatform;
import com.brinoren.astral_dice.screen.ModMenuTypes;
import com.brinoren.astral_dice.world.ModPoiTypes;
import com.brinoren.astral_dice.world.ModVillagerProfessions;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.event.EffectTimerGuard;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mod entry. Attaches every register to the mod bus, registers the common config, installs the
 * NeoForge platform binding and the AstralDice API service, and registers the built-in content at
 * common setup. Event subscribers register themselves through @EventBusSubscriber.
 */
@Mod(AstralDiceMod.MOD_ID)
public final class AstralDiceMod {

    public static final String MOD_ID = "astral_dice";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public AstralDiceMod(IEventBus modBus, ModContainer container) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModEffects.MOB_EFFECTS.register(modBus);
        ModDataComponents.DATA_COMPONENTS.register(modBus);
        ModAttachments.ATTACHMENT_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModMenuTypes.MENU_TYPES.register(modBus);
        ModParticles.PARTICLE_TYPES.register(modBus);
        ModEntityTypes.ENTITY_TYPES.register(modBus);
        ModPoiTypes.POI_TYPES.register(modBus);
        ModVillagerProfessions.PROFESSIONS.register(modBus);

        container.registerConfig(ModConfig.Type.COMMON, ModCommonConfig.SPEC);

        AstralDicePlatforms.install(new NeoForgeAstralDicePlatform());
        AstralDiceApi.install(new AstralDiceServiceImpl());
        // Effect timers of players are kept in their EFFECT_TIMER_ENDS attachment.
        EffectTimerGuard.install(new SignTimerSourceAdapter());

        modBus.addListener(AstralDiceMod::onCommonSetup);
        LOGGER.info("Astral Dice constructed on platform {}", AstralDicePlatforms.id());
    }

    private static void onCommonSetup(FMLCommonSetupEvent event) {
        // Content registration writes shared registries, so it runs on the main thread.
        event.enqueueWork(BuiltinContent::register);
    }
}
