// Stand-in for GeckoLib's GeoRenderState (bundled in StarEngine, not served here): data tickets on a render state; EntityRenderState implements it.
package com.brinoren.starengine.geckolib.renderer.base;

import com.brinoren.starengine.geckolib.constant.DataTickets;
import com.brinoren.starengine.geckolib.constant.dataticket.DataTicket;
import java.util.Map;

public interface GeoRenderState {
    Map<DataTicket<?>, Object> getDataMap();

    default <D> void addGeckolibData(DataTicket<D> ticket, D data) {
        getDataMap().put(ticket, data);
    }

    default boolean hasGeckolibData(DataTicket<?> ticket) {
        return getDataMap().containsKey(ticket);
    }

    @SuppressWarnings("unchecked")
    default <D> D getGeckolibData(DataTicket<D> ticket) {
        return (D) getDataMap().get(ticket);
    }

    default <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D defaultValue) {
        D value = getGeckolibData(ticket);
        return value == null ? defaultValue : value;
    }

    default double getAnimatableAge() {
        return getOrDefaultGeckolibData(DataTickets.TICK, 0.0);
    }
}
