// Stand-in for NeoForge's RegisterRenderPipelinesEvent (not served here): keeps the registered pipelines.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderPipelinesEvent extends Event implements IModBusEvent {
    public static final List<RenderPipeline> REGISTERED = new ArrayList<>();

    public void registerPipeline(RenderPipeline pipeline) {
        REGISTERED.add(pipeline);
    }
}
