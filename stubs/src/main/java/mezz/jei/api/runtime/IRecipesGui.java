// Stand-in for JEI's IRecipesGui (JEI, not served here).
package mezz.jei.api.runtime;

import java.util.List;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipesGui {
    <T> void showRecipes(IRecipeCategory<T> recipeCategory, List<T> recipes, List<?> focuses);
}
