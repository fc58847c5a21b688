// Stand-in for JEI's RecipeIngredientRole (JEI, not served here).
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT, OUTPUT, CATALYST, RENDER_ONLY, CRAFTING_STATION
}
