// Stand-in for Curios' curio inventory (another mod, not served here): the plain working implementation behind ICuriosItemHandler.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** One wearer's curio slots, with the equip/unequip detection Curios does each tick. */
final class CurioInventory implements ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, Stacks> curios = new LinkedHashMap<>();

    CurioInventory(LivingEntity wearer, Map<String, Integer> slotSizes) {
        this.wearer = wearer;
        slotSizes.forEach((id, size) -> curios.put(id, new Stacks(id, size)));
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        List<SlotResult> all = findCurios(filter);
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(0));
    }

    @Override
    public List<SlotResult> findCurios(Predicate<ItemStack> filter) {
        List<SlotResult> out = new ArrayList<>();
        for (Stacks s : curios.values()) {
            for (int i = 0; i < s.stacks.size(); i++) {
                ItemStack stack = s.stacks.get(i);
                if (!stack.isEmpty() && filter.test(stack)) out.add(new SlotResult(context(s.id, i), stack));
            }
        }
        return out;
    }

    SlotContext context(String id, int index) {
        // Cosmetic is always false and visible always true here, while in Curios these follow the
        // slot's cosmetic flag and the wearer's render toggle.
        return new SlotContext(id, wearer, index, false, true);
    }

    /** A reload can define slot types this inventory does not have yet. */
    void addSlotTypes(Map<String, Integer> slotSizes) {
        slotSizes.forEach((id, size) -> curios.computeIfAbsent(id, k -> new Stacks(k, size)));
    }

    Stacks stacks(String id) {
        return curios.get(id);
    }

    /** Fires onUnequip/onEquip for slots whose item changed since the last tick, then curioTick. */
    void tick() {
        for (Stacks s : curios.values()) {
            for (int i = 0; i < s.stacks.size(); i++) {
                ItemStack now = s.stacks.get(i);
                ItemStack before = s.previous.get(i);
                if (now.getItem() != before.getItem() || now.isEmpty() != before.isEmpty()) changed(s, i, before, now);
            }
        }
        for (Stacks s : curios.values()) {
            for (int i = 0; i < s.stacks.size(); i++) {
                ItemStack now = s.stacks.get(i);
                if (!now.isEmpty() && now.getItem() instanceof ICurioItem curio) curio.curioTick(context(s.id, i), now);
            }
        }
    }

    /**
     * Only the item hooks run here; Curios also posts a CurioChangeEvent when a worn slot changes.
     */
    void changed(Stacks s, int index, ItemStack before, ItemStack now) {
        SlotContext ctx = context(s.id, index);
        if (!before.isEmpty() && before.getItem() instanceof ICurioItem old) old.onUnequip(ctx, now, before);
        if (!now.isEmpty() && now.getItem() instanceof ICurioItem curio) curio.onEquip(ctx, before, now);
        s.previous.set(index, now.copy());
    }

    void copyFrom(CurioInventory other) {
        other.curios.forEach((id, from) -> {
            Stacks to = curios.computeIfAbsent(id, k -> new Stacks(k, from.baseSize));
            to.modifiers.clear();
            to.modifiers.putAll(from.modifiers);
            to.resize();
            for (int i = 0; i < Math.min(to.stacks.size(), from.stacks.size()); i++) {
                to.stacks.set(i, from.stacks.get(i));
                to.previous.set(i, from.stacks.get(i).copy());
            }
        });
    }

    final class Stacks implements ICurioStacksHandler, IDynamicStackHandler {
        final String id;
        final int baseSize;
        final List<ItemStack> stacks = new ArrayList<>();
        final List<ItemStack> previous = new ArrayList<>();
        final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();

        Stacks(String id, int baseSize) {
            this.id = id;
            this.baseSize = baseSize;
            resize();
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return this;
        }

        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack == null ? ItemStack.EMPTY : stack);
        }

        @Override
        public Map<Identifier, AttributeModifier> getModifiers() {
            return Collections.unmodifiableMap(modifiers);
        }

        @Override
        public void addPermanentModifier(AttributeModifier modifier) {
            modifiers.put(modifier.id(), modifier);
            resize();
        }

        @Override
        public void removeModifier(Identifier modifierId) {
            if (modifiers.remove(modifierId) != null) resize();
        }

        @Override
        public void update() {
            resize();
        }

        /** Size = base + ADD_VALUE modifiers; stacks in removed slots go back to the wearer. */
        void resize() {
            double size = baseSize;
            for (AttributeModifier m : modifiers.values()) {
                // Only ADD_VALUE modifiers count in this stub, so base 2 with +1 and a 50%
                // multiplied modifier gives 3 slots, where Curios also applies the multiplied
                // operations.
                if (m.operation() == AttributeModifier.Operation.ADD_VALUE) size += m.amount();
            }
            int target = Math.max(0, (int) size);
            while (stacks.size() < target) {
                stacks.add(ItemStack.EMPTY);
                previous.add(ItemStack.EMPTY);
            }
            while (stacks.size() > target) {
                int last = stacks.size() - 1;
                ItemStack removed = stacks.remove(last);
                ItemStack before = previous.remove(last);
                if (!before.isEmpty() && before.getItem() instanceof ICurioItem old) old.onUnequip(context(id, last), ItemStack.EMPTY, before);
                if (!removed.isEmpty() && wearer instanceof Player p && !p.getInventory().add(removed)) p.drop(removed, false);
            }
        }
    }
}
