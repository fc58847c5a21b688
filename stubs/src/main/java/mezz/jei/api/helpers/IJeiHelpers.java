// Stand-in for JEI's IJeiHelpers (JEI, not served here).
package mezz.jei.api.helpers;

public interface IJeiHelpers {
    IGuiHelper getGuiHelper();
}
