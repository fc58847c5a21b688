// Stand-in helper (not a Minecraft class): damage type tag membership, vanilla defaults plus
// data/<ns>/tags/damage_type/*.json found on the class path.
package net.minecraft.world.damagesource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

final class DamageTypeTagData {
    private static final Map<String, Set<String>> CACHE = new HashMap<>();
    private static final Map<String, List<String>> VANILLA = Map.of(
            "minecraft:bypasses_armor", List.of("minecraft:generic_kill", "minecraft:magic", "minecraft:indirect_magic", "minecraft:wither",
                    "minecraft:starve", "minecraft:out_of_world", "minecraft:sonic_boom", "minecraft:drown", "minecraft:fall"),
            "minecraft:bypasses_invulnerability", List.of("minecraft:out_of_world", "minecraft:generic_kill"),
            "minecraft:bypasses_effects", List.of("minecraft:starve"),
            "minecraft:bypasses_enchantments", List.of("minecraft:sonic_boom"),
            "minecraft:is_projectile", List.of("minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile", "minecraft:thrown"),
            "minecraft:is_explosion", List.of("minecraft:explosion", "minecraft:player_explosion"),
            "minecraft:is_fire", List.of("minecraft:in_fire", "minecraft:on_fire", "minecraft:lava"),
            "minecraft:witch_resistant_to", List.of("minecraft:magic", "minecraft:indirect_magic", "minecraft:sonic_boom", "minecraft:thorns"),
            "minecraft:no_knockback", List.of("minecraft:explosion", "minecraft:player_explosion", "minecraft:magic", "minecraft:indirect_magic", "minecraft:generic_kill"));

    private DamageTypeTagData() {}

    static synchronized boolean contains(TagKey<DamageType> tag, ResourceKey<DamageType> key) {
        return resolve(tag.location().toString(), new HashSet<>()).contains(key.identifier().toString());
    }

    private static Set<String> resolve(String tagId, Set<String> visiting) {
        Set<String> cached = CACHE.get(tagId);
        if (cached != null) return cached;
        Set<String> out = new HashSet<>();
        if (!visiting.add(tagId)) return out;
        for (String v : VANILLA.getOrDefault(tagId, List.of())) out.add(v);
        int colon = tagId.indexOf(':');
        String path = "data/" + tagId.substring(0, colon) + "/tags/damage_type/" + tagId.substring(colon + 1) + ".json";
        try {
            Enumeration<java.net.URL> urls = DamageTypeTagData.class.getClassLoader().getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (obj.has("replace") && obj.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : obj.getAsJsonArray("values")) {
                        String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        // A # entry merges in another tag's members, and a tag already on the
                        // current chain adds nothing at that point, so a cycle yields partial sets
                        // here, whereas Minecraft's tag loader refuses to load tags caught in a
                        // cycle.
                        if (v.startsWith("#")) out.addAll(resolve(withNs(v.substring(1)), visiting));
                        else out.add(withNs(v));
                    }
                }
            }
        } catch (Exception ignored) {
            // unreadable tag files count as empty
        }
        CACHE.put(tagId, out);
        return out;
    }

    private static String withNs(String id) { return id.contains(":") ? id : "minecraft:" + id; }
}
