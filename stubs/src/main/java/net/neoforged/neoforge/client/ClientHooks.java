// Stand-in for NeoForge's ClientHooks (not served here): the loader's client-setup step fires the client registration events on the mod bus.
package net.neoforged.neoforge.client;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.renderstate.RegisterRenderStateModifiersEvent;

public final class ClientHooks {
    private ClientHooks() {
    }

    /**
     * Fires, in NeoForge's order, the client registration events the mod listens to, then
     * FMLClientSetupEvent (the loader calls this after FMLCommonSetupEvent on a client run).
     */
    public static void fireClientSetup(IEventBus modBus) {
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new RegisterRenderPipelinesEvent());
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new RegisterRenderStateModifiersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterGuiLayersEvent());
        modBus.post(new FMLClientSetupEvent());
    }
}
