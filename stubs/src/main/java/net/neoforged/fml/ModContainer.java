// Stand-in for NeoForge's ModContainer (not served here): plain working replacement, members the mod calls.
package net.neoforged.fml;

import net.neoforged.fml.config.IConfigSpec;
import net.neoforged.fml.config.ModConfig;

/** One loaded mod, handed to its constructor. */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    /** Configs keep their defaults here (no config files); registering only checks the call. */
    public void registerConfig(ModConfig.Type type, IConfigSpec spec) {
        if (type == null || spec == null) throw new IllegalArgumentException("config of " + modId + " needs a type and a spec");
    }
}
