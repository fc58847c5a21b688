// Stand-in for JEI's plugin loading and runtime (JEI, not served here): calls @JeiPlugin classes as JEI does and records what they register.
package mezz.jei.library.load;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

public final class PluginLoader implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IJeiHelpers, IGuiHelper, IJeiRuntime, IRecipesGui {
    public record Info(ItemStack stack, List<Component> lines) {
    }

    public record Shown(IRecipeCategory<?> category, List<?> recipes) {
    }

    public record SlotView(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {
    }

    public final List<IModPlugin> plugins;
    public final List<IRecipeCategory<?>> categories = new ArrayList<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final List<Info> infos = new ArrayList<>();
    public final List<Shown> shown = new ArrayList<>();

    private PluginLoader(List<IModPlugin> plugins) {
        this.plugins = plugins;
    }

    /** Instantiates every @JeiPlugin class on the class path. */
    public static List<IModPlugin> findPlugins() {
        List<IModPlugin> out = new ArrayList<>();
        // A plugin that cannot be constructed aborts the whole search here with
        // IllegalStateException; JEI logs such a plugin and loads the rest.
        for (Class<?> c : ModLoader.annotatedClasses(JeiPlugin.class)) {
            try {
                out.add((IModPlugin) c.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create JEI plugin " + c.getName(), e);
            }
        }
        return out;
    }

    public static PluginLoader load() {
        return load(findPlugins());
    }

    /** Runs the registration phases in JEI's order, then makes the runtime available. */
    public static PluginLoader load(List<IModPlugin> plugins) {
        PluginLoader loader = new PluginLoader(plugins);
        // An exception from any plugin callback propagates out of load and stops the later phases;
        // JEI catches and logs errors per plugin and carries on, and it also runs more phases than
        // these four.
        plugins.forEach(p -> p.registerCategories(loader));
        plugins.forEach(p -> p.registerRecipes(loader));
        plugins.forEach(p -> p.registerRecipeCatalysts(loader));
        plugins.forEach(p -> p.onRuntimeAvailable(loader));
        return loader;
    }

    public void unload() {
        plugins.forEach(IModPlugin::onRuntimeUnavailable);
    }

    public IRecipeCategory<?> category(Identifier uid) {
        for (IRecipeCategory<?> c : categories) {
            if (c.getRecipeType().getUid().equals(uid)) {
                return c;
            }
        }
        return null;
    }

    /** Lays one recipe out in its category, as JEI does before showing it; returns the slots. */
    public static <T> List<SlotView> layout(IRecipeCategory<T> category, T recipe) {
        List<SlotView> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            SlotView view = new SlotView(role, x, y, new ArrayList<>());
            slots.add(view);
            return new IRecipeSlotBuilder() {
                @Override
                public IRecipeSlotBuilder addItemStack(ItemStack stack) {
                    view.stacks().add(stack);
                    return this;
                }
            };
        };
        category.setRecipe(builder, recipe, IFocusGroup.EMPTY);
        return slots;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
        // Categories are appended as given, so a second category with the same recipe type is
        // kept; JEI rejects it.
        categories.addAll(List.of(recipeCategories));
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
        recipes.computeIfAbsent(recipeType, k -> new ArrayList<>()).addAll(list);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... descriptionComponents) {
        infos.add(new Info(stack, List.of(descriptionComponents)));
    }

    @Override
    public void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes) {
        for (RecipeType<?> type : recipeTypes) {
            catalysts.computeIfAbsent(type, k -> new ArrayList<>()).add(ingredient);
        }
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return 16;
            }

            @Override
            public int getHeight() {
                return 16;
            }

            @Override
            public void draw(GuiGraphicsExtractor guiGraphics, int xOffset, int yOffset) {
                guiGraphics.item(stack, xOffset, yOffset);
            }
        };
    }

    @Override
    public IDrawable getRecipeArrow() {
        return new IDrawable() {
            @Override
            public int getWidth() {
                return 24;
            }

            @Override
            public int getHeight() {
                return 17;
            }

            @Override
            public void draw(GuiGraphicsExtractor guiGraphics, int xOffset, int yOffset) {
                guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.fromNamespaceAndPath("jei", "recipe_arrow"),
                        xOffset, yOffset, 24, 17);
            }
        };
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public <T> void showRecipes(IRecipeCategory<T> recipeCategory, List<T> list, List<?> focuses) {
        // The call is only recorded, with focuses ignored; JEI opens its recipes screen.
        shown.add(new Shown(recipeCategory, List.copyOf(list)));
    }
}
