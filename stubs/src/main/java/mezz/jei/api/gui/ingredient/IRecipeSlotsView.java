// Stand-in for JEI's IRecipeSlotsView (JEI, not served here): type only.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
