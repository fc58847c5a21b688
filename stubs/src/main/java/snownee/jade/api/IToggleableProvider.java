// Stand-in for Jade's IToggleableProvider (Jade, not served here).
package snownee.jade.api;

import net.minecraft.resources.Identifier;

public interface IToggleableProvider {
    Identifier getUid();
}
