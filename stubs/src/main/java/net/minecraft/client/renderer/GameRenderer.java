// Stand-in for Minecraft's GameRenderer (not served here): holds the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.item.ItemStack;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    private ItemStack itemActivation;

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** The totem-style pop-up of an item; kept so it can be seen. */
    public void displayItemActivation(ItemStack stack) {
        this.itemActivation = stack;
    }

    public ItemStack itemActivation() {
        return itemActivation;
    }
}
