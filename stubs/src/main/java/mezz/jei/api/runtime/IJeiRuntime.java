// Stand-in for JEI's IJeiRuntime (JEI, not served here).
package mezz.jei.api.runtime;

public interface IJeiRuntime {
    IRecipesGui getRecipesGui();
}
