// Stand-in for Jade's ITooltip (Jade, not served here).
package snownee.jade.api;

import net.minecraft.network.chat.Component;

public interface ITooltip {
    void add(Component component);
}
