// Stand-in for Curios' ICurioStacksHandler (not served here): plain working replacement, members the mod calls.
package top.theillusivec4.curios.api.type.inventory;

import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/** The stacks of one slot type; its size is the base size plus ADD_VALUE modifiers. */
public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();

    int getSlots();

    Map<Identifier, AttributeModifier> getModifiers();

    void addPermanentModifier(AttributeModifier modifier);

    void removeModifier(Identifier id);

    /** Applies the modifiers to the slot count. */
    void update();
}
