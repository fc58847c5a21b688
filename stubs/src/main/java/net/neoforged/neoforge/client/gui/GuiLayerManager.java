// Stand-in for NeoForge's GuiLayerManager (not served here): the ordered HUD layers; render draws them in order.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/**
 * Render posts no RenderGuiLayerEvent, unlike NeoForge, which wraps each layer in Pre and Post and
 * skips cancelled ones.
 */
public final class GuiLayerManager {
    public record NamedLayer(Identifier name, GuiLayer layer) {
    }

    private static final List<NamedLayer> LAYERS = new ArrayList<>();

    private GuiLayerManager() {
    }

    public static void add(int index, Identifier id, GuiLayer layer) {
        LAYERS.add(index, new NamedLayer(id, layer));
    }

    public static int indexOf(Identifier id) {
        for (int i = 0; i < LAYERS.size(); i++) {
            if (LAYERS.get(i).name().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public static List<NamedLayer> layers() {
        return LAYERS;
    }

    public static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (NamedLayer layer : LAYERS) {
            layer.layer().render(graphics, deltaTracker);
        }
    }
}
