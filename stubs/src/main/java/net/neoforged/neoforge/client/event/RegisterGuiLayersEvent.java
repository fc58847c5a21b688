// Stand-in for NeoForge's RegisterGuiLayersEvent (not served here): adds HUD layers to GuiLayerManager.
package net.neoforged.neoforge.client.event;

import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    public void registerBelowAll(Identifier id, GuiLayer layer) {
        GuiLayerManager.add(0, id, layer);
    }

    public void registerAboveAll(Identifier id, GuiLayer layer) {
        GuiLayerManager.add(GuiLayerManager.layers().size(), id, layer);
    }

    /**
     * An unregistered other puts the layer at the bottom here and at the top in registerAbove;
     * NeoForge throws.
     */
    public void registerBelow(Identifier other, Identifier id, GuiLayer layer) {
        GuiLayerManager.add(Math.max(0, GuiLayerManager.indexOf(other)), id, layer);
    }

    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        int index = GuiLayerManager.indexOf(other);
        GuiLayerManager.add(index < 0 ? GuiLayerManager.layers().size() : index + 1, id, layer);
    }
}
