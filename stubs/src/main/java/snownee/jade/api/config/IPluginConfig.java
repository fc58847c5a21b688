// Stand-in for Jade's IPluginConfig (Jade, not served here): every option reads as enabled.
package snownee.jade.api.config;

import net.minecraft.resources.Identifier;

public interface IPluginConfig {
    IPluginConfig ALL_ENABLED = key -> true;

    boolean get(Identifier key);
}
