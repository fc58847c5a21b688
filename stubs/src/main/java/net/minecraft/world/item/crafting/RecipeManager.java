// Stand-in for Minecraft's RecipeManager (not served here): reads data/<ns>/recipe/*.json of type
// minecraft:crafting_shapeless (each ingredient an item id, "#tag" or a list of ids; result {id, count}) and
// matches a crafting grid against them. Other recipe types, and recipes whose "neoforge:conditions" (decoded through
// NeoForge's registered condition codecs) do not all pass, are skipped.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);

    private record Shapeless(List<Predicate<ItemStack>> ingredients, Identifier result, int count) {}

    private final List<Shapeless> recipes = new ArrayList<>();

    public static RecipeManager load(ResourceManager resources) {
        RecipeManager manager = new RecipeManager();
        for (Map.Entry<Identifier, Resource> e : resources.listResources("recipe", id -> id.getPath().endsWith(".json")).entrySet()) {
            try (Reader reader = e.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                if (!"minecraft:crafting_shapeless".equals(json.get("type").getAsString()) || !conditionsPass(json)) continue;
                List<Predicate<ItemStack>> ingredients = new ArrayList<>();
                for (JsonElement ingredient : json.getAsJsonArray("ingredients")) ingredients.add(ingredient(ingredient));
                JsonObject result = json.getAsJsonObject("result");
                manager.recipes.add(new Shapeless(ingredients, Identifier.parse(result.get("id").getAsString()),
                        result.has("count") ? result.get("count").getAsInt() : 1));
            } catch (Exception ex) {
                LOGGER.warn("Couldn't read recipe {}", e.getKey(), ex);
            }
        }
        return manager;
    }

    private static boolean conditionsPass(JsonObject json) {
        if (!json.has("neoforge:conditions")) return true;
        for (JsonElement condition : json.getAsJsonArray("neoforge:conditions")) {
            Identifier type = Identifier.parse(condition.getAsJsonObject().get("type").getAsString());
            // Each condition is tested against ICondition.IContext.EMPTY, not the context NeoForge
            // builds during a real reload, so a condition that looks at tags sees none loaded.
            if (!NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(type).codec().parse(JsonOps.INSTANCE, condition).getOrThrow()
                    .test(ICondition.IContext.EMPTY)) return false;
        }
        return true;
    }

    private static Predicate<ItemStack> ingredient(JsonElement json) {
        if (json.isJsonArray()) {
            Predicate<ItemStack> any = stack -> false;
            for (JsonElement id : json.getAsJsonArray()) any = any.or(ingredient(id));
            return any;
        }
        // A custom NeoForge ingredient written as a JSON object fails here, because getAsString
        // throws on an object, and so the whole recipe is logged and skipped. Minecraft would
        // decode it through its ingredient type.
        String value = json.getAsString();
        if (value.startsWith("#")) {
            TagKey<net.minecraft.world.item.Item> tag = TagKey.create(Registries.ITEM, Identifier.parse(value.substring(1)));
            return stack -> stack.is(tag);
        }
        Identifier id = Identifier.parse(value);
        return stack -> id.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    /** The result of the first shapeless recipe whose ingredients match the grid's non-empty slots one to one, or EMPTY. */
    public ItemStack assemble(Container grid) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < grid.getContainerSize(); i++) if (!grid.getItem(i).isEmpty()) items.add(grid.getItem(i));
        for (Shapeless recipe : recipes) {
            if (recipe.ingredients().size() == items.size() && matches(recipe.ingredients(), items, new boolean[items.size()], 0)) {
                // Only the result's id and count are read, so a components field in the recipe
                // result is ignored, whereas Minecraft applies it to the crafted stack.
                return new ItemStack(BuiltInRegistries.ITEM.getValue(recipe.result()), recipe.count());
            }
        }
        return ItemStack.EMPTY;
    }

    private static boolean matches(List<Predicate<ItemStack>> ingredients, List<ItemStack> items, boolean[] used, int next) {
        if (next == ingredients.size()) return true;
        for (int i = 0; i < items.size(); i++) {
            if (used[i] || !ingredients.get(next).test(items.get(i))) continue;
            used[i] = true;
            if (matches(ingredients, items, used, next + 1)) return true;
            used[i] = false;
        }
        return false;
    }
}
