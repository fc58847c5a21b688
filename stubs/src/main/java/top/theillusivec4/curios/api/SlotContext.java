// Stand-in for Curios' SlotContext (not served here): plain working replacement, members the mod calls.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;

/** Where a curio sits: slot type id, wearer and index within that slot type. */
public record SlotContext(String identifier, LivingEntity entity, int index, boolean cosmetic, boolean visible) {}
