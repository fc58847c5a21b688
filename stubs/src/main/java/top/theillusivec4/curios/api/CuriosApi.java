// Stand-in for Curios' CuriosApi (not served here): plain working replacement, members the mod calls.
package top.theillusivec4.curios.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Curio inventories of players. Slot types come from the data, as in Curios:
 * data/<ns>/curios/slots/<id>.json ({"size": n}) and data/<ns>/curios/entities/*.json
 * ({"entities": ["minecraft:player"], "slots": [...]}), read on server reload. The local client's
 * player shares its server player's inventory (in-process stand-in for Curios' sync).
 */
public final class CuriosApi {
    private static volatile Map<String, Integer> playerSlots = Map.of();
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = Collections.synchronizedMap(new WeakHashMap<>());

    private CuriosApi() {}

    public static Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return Optional.ofNullable(inventory(entity));
    }

    private static CurioInventory inventory(LivingEntity entity) {
        if (entity instanceof LocalPlayer local) entity = local.serverPlayer();
        if (!(entity instanceof Player)) return null;
        return INVENTORIES.computeIfAbsent(entity, e -> new CurioInventory(e, playerSlots));
    }

    /**
     * Host/test helper, as a player placing a curio: puts the stack into the first empty slot of
     * that type if the item allows it, and fires onEquip. False when no slot takes it.
     */
    public static boolean equip(LivingEntity entity, String slotId, ItemStack stack) {
        CurioInventory inv = inventory(entity);
        CurioInventory.Stacks s = inv == null ? null : inv.stacks(slotId);
        if (s == null || stack.isEmpty()) return false;
        for (int i = 0; i < s.getSlots(); i++) {
            if (!s.getStackInSlot(i).isEmpty()) continue;
            if (stack.getItem() instanceof ICurioItem curio && !curio.canEquip(inv.context(slotId, i), stack)) return false;
            s.setStackInSlot(i, stack);
            inv.changed(s, i, ItemStack.EMPTY, stack);
            return true;
        }
        return false;
    }

    /** Host/test helper, as a player taking a curio out: fires onUnequip and returns the stack. */
    public static ItemStack unequip(LivingEntity entity, String slotId, int index) {
        CurioInventory inv = inventory(entity);
        CurioInventory.Stacks s = inv == null ? null : inv.stacks(slotId);
        if (s == null || index < 0 || index >= s.getSlots()) return ItemStack.EMPTY;
        ItemStack old = s.getStackInSlot(index);
        if (old.isEmpty()) return ItemStack.EMPTY;
        if (old.getItem() instanceof ICurioItem curio && !curio.canUnequip(inv.context(slotId, index), old)) return ItemStack.EMPTY;
        s.setStackInSlot(index, ItemStack.EMPTY);
        inv.changed(s, index, old, ItemStack.EMPTY);
        return old;
    }

    /** Called by the host each tick for each living entity: equip changes, then curioTick. */
    public static void tickCurios(LivingEntity entity) {
        CurioInventory inv = entity instanceof Player ? INVENTORIES.get(entity) : null;
        if (inv != null) inv.tick();
    }

    /** Curios' own game-bus handlers: worn curios drop on death; a non-death clone keeps them. */
    public static void bootstrap(IEventBus gameBus) {
        gameBus.addListener(AddServerReloadListenersEvent.class,
                event -> event.addListener(Identifier.fromNamespaceAndPath("curios", "slots"), CuriosApi::reloadSlots));
        gameBus.addListener(EventPriority.HIGH, LivingDropsEvent.class, CuriosApi::dropCurios);
        gameBus.addListener(PlayerEvent.Clone.class, event -> {
            CurioInventory old = INVENTORIES.get(event.getOriginal());
            if (!event.isWasDeath() && old != null && event.getOriginal() != event.getEntity()) {
                inventory(event.getEntity()).copyFrom(old);
            }
        });
    }

    private static void reloadSlots(ResourceManager manager) {
        Map<String, Integer> sizes = new HashMap<>();
        manager.listResources("curios/slots", id -> id.getPath().endsWith(".json")).forEach((id, res) -> {
            String path = id.getPath();
            JsonObject slot = json(res);
            sizes.put(path.substring("curios/slots/".length(), path.length() - 5), slot.has("size") ? slot.get("size").getAsInt() : 1);
        });
        Map<String, Integer> player = new LinkedHashMap<>();
        manager.listResources("curios/entities", id -> id.getPath().endsWith(".json")).forEach((id, res) -> {
            JsonObject entry = json(res);
            boolean forPlayer = false;
            for (JsonElement e : entry.getAsJsonArray("entities")) forPlayer |= e.getAsString().equals("minecraft:player");
            if (forPlayer) {
                for (JsonElement slot : entry.getAsJsonArray("slots")) player.put(slot.getAsString(), sizes.getOrDefault(slot.getAsString(), 1));
            }
        });
        playerSlots = Collections.unmodifiableMap(player);
        synchronized (INVENTORIES) {
            INVENTORIES.values().forEach(inv -> inv.addSlotTypes(player));
        }
    }

    private static JsonObject json(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Worn curios join the death drops. The dead player's slots keep their stacks (that entity is
     * discarded and the respawned player starts empty), so later handlers still see what was worn.
     */
    private static void dropCurios(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        CurioInventory inv = entity instanceof Player ? INVENTORIES.get(entity) : null;
        if (inv == null) return;
        for (SlotResult worn : inv.findCurios(stack -> true)) {
            event.getDrops().add(new ItemEntity(entity.level(), entity.getX(), entity.getY(), entity.getZ(), worn.stack().copy()));
        }
    }
}
