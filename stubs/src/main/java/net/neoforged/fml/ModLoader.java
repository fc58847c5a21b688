// Stand-in for NeoForge's mod loader (FML, not served here): the stand-in host's start; finds, constructs and sets up mods as FML does.
package net.neoforged.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.ClientHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * Loads the mods on the class path: scans it for @Mod and @EventBusSubscriber classes, builds
 * the mod bus, constructs each mod, registers the subscribers (each @SubscribeEvent method to the
 * mod bus when its event is an IModBusEvent, else to NeoForge.EVENT_BUS; Dist.CLIENT ones only on
 * a client run), then fires RegisterEvent per registry, EntityAttributeCreationEvent,
 * RegisterPayloadHandlersEvent, FMLCommonSetupEvent and, on a client run, the client setup events.
 */
public final class ModLoader {
    /** Registries fired first, in this order, so later entries can use earlier ones (items use blocks and components). */
    private static final List<String> FIRST = List.of("sound_event", "fluid", "mob_effect", "attribute", "block",
            "data_component_type", "entity_type", "item", "potion", "particle_type", "block_entity_type", "menu",
            "recipe_type", "recipe_serializer", "point_of_interest_type", "villager_profession", "creative_mode_tab");

    private static IEventBus modBus;
    private static final Map<String, Object> MODS = new HashMap<>();
    private static final Map<String, List<String>> SCANS = new HashMap<>();

    private ModLoader() {}

    public static IEventBus modBus() {
        return modBus;
    }

    /** Loads once per JVM; a second call for the same dist does nothing. */
    public static synchronized void load(Dist dist) {
        if (modBus != null) {
            if (FMLEnvironment.getDist() != dist) throw new IllegalStateException("Mods are already loaded for " + FMLEnvironment.getDist());
            return;
        }
        FMLEnvironment.setDist(dist);
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        CuriosApi.bootstrap(NeoForge.EVENT_BUS);

        // Mods are constructed in the order the scan finds them (class path order, directories by
        // sorted file path, jars by entry order), while FML sorts mods by their declared
        // dependencies first.
        for (Class<?> c : annotatedClasses(Mod.class)) {
            Mod mod = c.getAnnotation(Mod.class);
            if (!List.of(mod.dist()).contains(dist)) continue;
            ModContainer container = new ModContainer(mod.value());
            ModList.get().add(mod.value());
            MODS.put(mod.value(), construct(c, container, dist));
        }
        for (Class<?> c : annotatedClasses(EventBusSubscriber.class)) {
            if (List.of(c.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) subscribe(c);
        }

        fireRegisterEvents();
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new HashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) ClientHooks.fireClientSetup(modBus);
    }

    private static void fireRegisterEvents() {
        NeoForgeRegistries.ATTACHMENT_TYPES.key();
        List<MappedRegistry<?>> registries = new ArrayList<>(BuiltInRegistries.all().values());
        registries.sort(Comparator.comparingInt(r -> {
            var id = r.key().identifier();
            int i = "minecraft".equals(id.getNamespace()) ? FIRST.indexOf(id.getPath()) : -1;
            return i < 0 ? FIRST.size() : i;
        }));
        for (MappedRegistry<?> registry : registries) modBus.post(new RegisterEvent(registry.key(), registry));
    }

    private static Object construct(Class<?> c, ModContainer container, Dist dist) {
        try {
            Constructor<?> ctor = c.getConstructors()[0];
            Class<?>[] types = ctor.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                if (types[i] == IEventBus.class) args[i] = modBus;
                else if (types[i] == ModContainer.class) args[i] = container;
                else if (types[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException("Unsupported mod constructor parameter " + types[i] + " in " + c);
            }
            return ctor.newInstance(args);
        } catch (InvocationTargetException e) {
            // A constructor's own exception escapes unwrapped here, with checked ones wrapped in
            // IllegalStateException, so loading stops at the first failing mod, while FML gathers
            // loading failures into a ModLoadingException.
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException | ArrayIndexOutOfBoundsException e) {
            throw new IllegalStateException("Cannot construct mod " + c, e);
        }
    }

    /** Registers each static @SubscribeEvent method of the class on the bus its event type belongs to. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> c) {
        for (Method m : c.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null) continue;
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalStateException("@SubscribeEvent method must be static with one Event parameter: " + m);
            }
            Class eventType = m.getParameterTypes()[0];
            m.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(sub.priority(), sub.receiveCanceled(), eventType, event -> {
                try {
                    m.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) return r;
        if (t instanceof Error e) throw e;
        return new IllegalStateException(t);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Classes on the class path carrying the annotation (as FML's scan data gives them; JEI and
     * Jade find their plugins this way).
     */
    public static List<Class<?>> annotatedClasses(Class<? extends Annotation> annotation) {
        List<Class<?>> out = new ArrayList<>();
        // FML reads annotations from the scan data of mod files; here any class file on the class
        // path whose bytes contain the descriptor is a candidate, and the isAnnotationPresent
        // check keeps only classes that really carry the annotation.
        for (String name : scan("L" + annotation.getName().replace('.', '/') + ";")) {
            Class<?> c = load(name);
            if (c.isAnnotationPresent(annotation)) out.add(c);
        }
        return out;
    }

    /**
     * Names of classes whose class file names the descriptor: directories and jars of the class
     * path, following jar manifests; jars of the Maven repository (libraries) are skipped.
     */
    private static synchronized List<String> scan(String descriptor) {
        List<String> cached = SCANS.get(descriptor);
        if (cached != null) return cached;
        byte[] needle = descriptor.getBytes(StandardCharsets.ISO_8859_1);
        Path repo = Path.of(System.getProperty("maven.repo.local",
                System.getProperty("user.home") + "/.m2/repository")).toAbsolutePath().normalize();
        List<String> found = new ArrayList<>();
        Set<Path> seen = new LinkedHashSet<>();
        List<Path> todo = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.isEmpty()) todo.add(Path.of(entry).toAbsolutePath().normalize());
        }
        while (!todo.isEmpty()) {
            Path p = todo.remove(0);
            if (!seen.add(p) || !Files.exists(p) || p.startsWith(repo)) continue;
            try {
                if (Files.isDirectory(p)) scanDirectory(p, needle, found);
                else scanJar(p, needle, found, todo);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot scan " + p, e);
            }
        }
        SCANS.put(descriptor, found);
        return found;
    }

    private static void scanDirectory(Path root, byte[] needle, List<String> found) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                if (contains(Files.readAllBytes(f), needle)) {
                    String rel = root.relativize(f).toString().replace(File.separatorChar, '/');
                    found.add(rel.substring(0, rel.length() - 6).replace('/', '.'));
                }
            }
        }
    }

    private static void scanJar(Path jar, byte[] needle, List<String> found, List<Path> todo) throws IOException {
        try (JarFile jf = new JarFile(jar.toFile())) {
            Manifest mf = jf.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp != null) {
                for (String ref : cp.trim().split("\\s+")) {
                    if (ref.isEmpty()) continue;
                    Path target = ref.contains(":") ? Path.of(URI.create(ref)) : jar.getParent().resolve(ref);
                    todo.add(target.toAbsolutePath().normalize());
                }
            }
            for (JarEntry e : (Iterable<JarEntry>) jf.stream()::iterator) {
                String n = e.getName();
                if (!n.endsWith(".class") || n.startsWith("META-INF/") || n.endsWith("module-info.class")) continue;
                try (InputStream in = jf.getInputStream(e)) {
                    if (contains(in.readAllBytes(), needle)) found.add(n.substring(0, n.length() - 6).replace('/', '.'));
                }
            }
        }
    }

    private static boolean contains(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
