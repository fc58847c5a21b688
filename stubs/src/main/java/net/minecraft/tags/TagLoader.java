// Stand-in for Minecraft's TagLoader (not served here): reads data/<ns>/tags/<registry>/*.json into BuiltInRegistries.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TagLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(TagLoader.class);

    private TagLoader() {}

    public static void loadAll(ResourceManager resources) {
        for (MappedRegistry<?> registry : BuiltInRegistries.all().values()) load(resources, registry);
    }

    private static <T> void load(ResourceManager resources, MappedRegistry<T> registry) {
        registry.clearTags();
        Identifier regId = registry.key().identifier();
        String dir = "tags/" + (regId.getNamespace().equals("minecraft") ? regId.getPath() : regId.getNamespace() + "/" + regId.getPath());
        Map<Identifier, List<String>> raw = new HashMap<>();
        for (Map.Entry<Identifier, Resource> e : resources.listResources(dir, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = e.getKey().getPath();
            Identifier tagId = Identifier.fromNamespaceAndPath(e.getKey().getNamespace(), path.substring(dir.length() + 1, path.length() - 5));
            try (Reader reader = e.getValue().openAsReader()) {
                var json = JsonParser.parseReader(reader).getAsJsonObject();
                List<String> values = json.has("replace") && json.get("replace").getAsBoolean()
                        ? new ArrayList<>() : raw.computeIfAbsent(tagId, k -> new ArrayList<>());
                for (JsonElement v : json.getAsJsonArray("values")) {
                    // Entry objects give only their id; a required flag is not read.
                    values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                }
                raw.put(tagId, values);
            } catch (Exception ex) {
                LOGGER.warn("Couldn't read tag {} from {}", tagId, e.getKey(), ex);
            }
        }
        for (Identifier tagId : raw.keySet()) {
            Set<Identifier> members = new LinkedHashSet<>();
            resolve(tagId, raw, members, new LinkedHashSet<>());
            // Ids not in the registry are dropped silently, where Minecraft reports a missing
            // required entry and leaves the tag out.
            members.removeIf(id -> !registry.containsKey(id));
            registry.bindTag(TagKey.create(registry.key(), tagId), members);
        }
    }

    private static void resolve(Identifier tag, Map<Identifier, List<String>> raw, Set<Identifier> out, Set<Identifier> seen) {
        // A tag reached twice, even through a cycle, is walked once with no error, where Minecraft
        // rejects circular tag references.
        if (!seen.add(tag)) return;
        for (String v : raw.getOrDefault(tag, List.of())) {
            if (v.startsWith("#")) {
                resolve(Identifier.parse(v.substring(1)), raw, out, seen);
            } else {
                out.add(Identifier.parse(v));
            }
        }
    }
}
