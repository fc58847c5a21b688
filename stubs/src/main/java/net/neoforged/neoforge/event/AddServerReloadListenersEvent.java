// Stand-in for NeoForge's AddServerReloadListenersEvent (not served here): collects the data reload listeners.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final ReloadableServerResources serverResources;
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    public AddServerReloadListenersEvent(ReloadableServerResources serverResources) { this.serverResources = serverResources; }

    public void addListener(Identifier id, PreparableReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) throw new IllegalArgumentException("Duplicate reload listener " + id);
    }
    public ReloadableServerResources getServerResources() { return serverResources; }
    /** The listeners in the order they were added (read by the stand-in server). */
    public Map<Identifier, PreparableReloadListener> getListeners() { return listeners; }
}
