// Stand-in for Minecraft's Options (not served here): the few settings the mod reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyPickItem = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE,
            InputConstants.MOUSE_BUTTON_MIDDLE, KeyMapping.Category.GAMEPLAY);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, KeyMapping.Category.GAMEPLAY);
}
