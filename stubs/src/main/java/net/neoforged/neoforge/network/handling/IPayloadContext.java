// Stand-in for NeoForge's IPayloadContext (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;
import net.minecraft.world.entity.player.Player;

/** Context a payload handler gets: the player of the receiving side; queued work runs at once. */
public interface IPayloadContext {
    Player player();

    default CompletableFuture<Void> enqueueWork(Runnable task) {
        task.run();
        return CompletableFuture.completedFuture(null);
    }
}
