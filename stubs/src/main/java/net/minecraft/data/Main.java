// Stand-in for Minecraft's data-generator Main (not served here): the data run of the stand-in host, as NeoForge starts it.
package net.minecraft.data;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.HolderLookup;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.data.event.GatherDataEvent;

/**
 * Boots the mods on the class path for a (client) data run, fires GatherDataEvent with the output folder
 * given as the first argument, runs each provider the mods added, and prints them.
 */
public final class Main {
    private Main() {}

    public static void main(String[] args) {
        if (args.length != 1) throw new IllegalArgumentException("Usage: net.minecraft.data.Main <output folder>");
        ModLoader.load(Dist.CLIENT);
        GatherDataEvent.Client event = new GatherDataEvent.Client(new PackOutput(Path.of(args[0])),
                CompletableFuture.completedFuture(HolderLookup.Provider.ofBuiltIn()));
        ModLoader.modBus().post(event);
        for (DataProvider provider : event.getProviders()) {
            provider.run(CachedOutput.NO_CACHE).join();
            System.out.println("Ran " + provider.getName() + " into " + args[0]);
        }
    }
}
