// Stand-in for JEI's IDrawable (JEI, not served here).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphicsExtractor;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphicsExtractor guiGraphics, int xOffset, int yOffset);

    default void draw(GuiGraphicsExtractor guiGraphics) {
        draw(guiGraphics, 0, 0);
    }
}
