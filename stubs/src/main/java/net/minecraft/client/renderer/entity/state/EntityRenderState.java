// Stand-in for Minecraft's EntityRenderState (not served here): per-frame entity data, with NeoForge's render data and GeckoLib's data tickets.
package net.minecraft.client.renderer.entity.state;

import com.brinoren.starengine.geckolib.constant.dataticket.DataTicket;
import com.brinoren.starengine.geckolib.renderer.base.GeoRenderState;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.util.context.ContextKey;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState implements GeoRenderState {
    public EntityType<?> entityType;
    public double x;
    public double y;
    public double z;
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    public float eyeHeight;
    public double distanceToCameraSq;
    public boolean isInvisible;
    public int lightCoords = 0xF000F0;
    public int outlineColor;
    private final Map<ContextKey<?>, Object> renderData = new HashMap<>();
    private final Map<DataTicket<?>, Object> geckolibData = new HashMap<>();

    /** NeoForge render-state extension: extra data set by render-state modifiers. */
    public <T> void setRenderData(ContextKey<T> key, T value) {
        if (value == null) {
            renderData.remove(key);
        } else {
            renderData.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getRenderData(ContextKey<T> key) {
        return (T) renderData.get(key);
    }

    public void resetRenderData() {
        renderData.clear();
    }

    /** GeckoLib data (GeckoLib injects GeoRenderState into every render state). */
    @Override
    public Map<DataTicket<?>, Object> getDataMap() {
        return geckolibData;
    }
}
