// Stand-in for NeoForge's RegisterPayloadHandlersEvent (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** A registrar whose required payloads need the same version on both sides. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version);
    }
}
