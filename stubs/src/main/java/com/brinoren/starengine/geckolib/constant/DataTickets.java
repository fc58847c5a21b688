// Stand-in for GeckoLib's DataTickets (bundled in StarEngine, not served here).
package com.brinoren.starengine.geckolib.constant;

import com.brinoren.starengine.geckolib.constant.dataticket.DataTicket;

/**
 * Only three tickets exist here; GeckoLib defines many more.
 */
public final class DataTickets {
    public static final DataTicket<Double> TICK = DataTicket.create("tick", Double.class);
    public static final DataTicket<Float> PARTIAL_TICK = DataTicket.create("partial_tick", Float.class);
    public static final DataTicket<Integer> PACKED_LIGHT = DataTicket.create("packed_light", Integer.class);

    private DataTickets() {
    }
}
