// Stand-in for JEI's IFocusGroup (JEI, not served here): type only.
package mezz.jei.api.recipe;

public interface IFocusGroup {
    IFocusGroup EMPTY = new IFocusGroup() {
    };
}
