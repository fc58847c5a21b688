// Stand-in for Minecraft's SimplePreparableReloadListener (not served here): prepare, then apply.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public final void reloadNow(ResourceManager resourceManager) {
        // Both steps use InactiveProfiler; Minecraft runs prepare on a background executor and
        // apply on the game thread.
        T prepared = prepare(resourceManager, InactiveProfiler.INSTANCE);
        apply(prepared, resourceManager, InactiveProfiler.INSTANCE);
    }

    protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resourceManager, ProfilerFiller profiler);
}
