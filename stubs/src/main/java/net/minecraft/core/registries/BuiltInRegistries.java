// Stand-in for Minecraft's BuiltInRegistries (not served here): the one place every registry lives.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private static final Map<Identifier, MappedRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final Registry<Item> ITEM = create(Registries.ITEM, Identifier.withDefaultNamespace("air"));
    public static final Registry<Block> BLOCK = create(Registries.BLOCK, Identifier.withDefaultNamespace("air"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = registryFor(Registries.ENTITY_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = registryFor(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = registryFor(Registries.ATTRIBUTE);
    public static final Registry<SoundEvent> SOUND_EVENT = registryFor(Registries.SOUND_EVENT);
    public static final Registry<MenuType<?>> MENU = registryFor(Registries.MENU);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registryFor(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registryFor(Registries.PARTICLE_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registryFor(Registries.CREATIVE_MODE_TAB);
    public static final Registry<PoiType> POINT_OF_INTEREST_TYPE = registryFor(Registries.POINT_OF_INTEREST_TYPE);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = registryFor(Registries.VILLAGER_PROFESSION);

    static {
        // Vanilla content registers itself when its holder class loads (forName returns at once when re-entered).
        for (String holder : new String[] {"net.minecraft.world.item.Items", "net.minecraft.core.component.DataComponents",
                "net.minecraft.sounds.SoundEvents", "net.minecraft.core.particles.ParticleTypes"}) {
            // Minecraft fills its built-in registries from Bootstrap. This stub instead fills them
            // as a side effect of initialising BuiltInRegistries itself, so the first touch of any
            // registry field loads Items, DataComponents, SoundEvents and ParticleTypes.
            try {
                Class.forName(holder, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private BuiltInRegistries() {}

    private static synchronized <T> MappedRegistry<T> create(ResourceKey<? extends Registry<T>> key, Identifier defaultKey) {
        MappedRegistry<T> registry = new MappedRegistry<>(key, defaultKey);
        REGISTRIES.put(key.identifier(), registry);
        return registry;
    }

    /** The registry for a key, created on first use (also for NeoForge's own registries). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> MappedRegistry<T> registryFor(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<?> registry = REGISTRIES.get(key.identifier());
        return registry != null ? (MappedRegistry<T>) registry : create(key, null);
    }

    /** Stand-in helper: all registries made so far. */
    public static synchronized Map<Identifier, MappedRegistry<?>> all() {
        return new LinkedHashMap<>(REGISTRIES);
    }

    @SuppressWarnings("unchecked")
    public static <T> Stream<TagKey<T>> tagsOf(ResourceKey<T> element) {
        MappedRegistry<T> registry;
        synchronized (BuiltInRegistries.class) {
            registry = (MappedRegistry<T>) REGISTRIES.get(element.registry());
        }
        return registry == null ? Stream.empty() : registry.tagsOf(element);
    }
}
