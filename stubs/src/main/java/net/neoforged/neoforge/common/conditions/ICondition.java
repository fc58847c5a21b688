// Stand-in for NeoForge's ICondition (not served here): plain working replacement, members the mod calls.
package net.neoforged.neoforge.common.conditions;

import com.mojang.serialization.MapCodec;

/** A load condition on data (e.g. recipes); its codec is registered under NeoForgeRegistries.CONDITION_SERIALIZERS. */
public interface ICondition {
    boolean test(IContext context);

    MapCodec<? extends ICondition> codec();

    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
