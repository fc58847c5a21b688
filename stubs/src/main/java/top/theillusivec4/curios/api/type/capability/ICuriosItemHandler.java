// Stand-in for Curios' ICuriosItemHandler (not served here): plain working replacement, members the mod calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** An entity's curio inventory: slot types by id. */
public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter);

    List<SlotResult> findCurios(Predicate<ItemStack> filter);
}
