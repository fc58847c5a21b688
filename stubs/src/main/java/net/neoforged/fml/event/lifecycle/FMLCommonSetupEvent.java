// Stand-in for NeoForge's FMLCommonSetupEvent (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Common setup; work queued here runs at once (the stand-in loader is single-threaded). */
public class FMLCommonSetupEvent extends Event implements IModBusEvent {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
