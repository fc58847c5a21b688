// Stand-in for NeoForge's RegisterRenderStateModifiersEvent (not served here): adds modifiers to RenderStateExtensions.
package net.neoforged.neoforge.client.renderstate;

import com.google.common.reflect.TypeToken;
import java.util.function.BiConsumer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderStateModifiersEvent extends Event implements IModBusEvent {
    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            TypeToken<? extends EntityRenderer<? extends E, ? extends S>> baseRenderer, BiConsumer<E, S> modifier) {
        RenderStateExtensions.addEntityModifier(baseRenderer.getRawType(), modifier);
    }

    public <E extends Entity, S extends EntityRenderState> void registerEntityModifier(
            Class<? extends EntityRenderer<? extends E, ? extends S>> baseRenderer, BiConsumer<E, S> modifier) {
        RenderStateExtensions.addEntityModifier(baseRenderer, modifier);
    }
}
