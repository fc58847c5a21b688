// Stand-in for NeoForge's RenderStateExtensions (not served here): runs the registered modifiers after a renderer extracts a state.
package net.neoforged.neoforge.client.renderstate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public final class RenderStateExtensions {
    private record Modifier(Class<?> rendererClass, BiConsumer<?, ?> modifier) {
    }

    private static final List<Modifier> ENTITY_MODIFIERS = new ArrayList<>();

    private RenderStateExtensions() {
    }

    static void addEntityModifier(Class<?> rendererClass, BiConsumer<?, ?> modifier) {
        ENTITY_MODIFIERS.add(new Modifier(rendererClass, modifier));
    }

    public static int entityModifierCount() {
        return ENTITY_MODIFIERS.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onUpdateEntityRenderState(EntityRenderer<?, ?> renderer, Entity entity, EntityRenderState state) {
        for (Modifier m : ENTITY_MODIFIERS) {
            if (m.rendererClass().isInstance(renderer)) {
                ((BiConsumer) m.modifier()).accept(entity, state);
            }
        }
    }
}
