// Stand-in for Minecraft's MultiPlayerGameMode (not served here): menu clicks go in process to the tied server player's open menu (then its changes are broadcast, as the server's click handler does).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private AbstractContainerMenu serverMenu(int containerId) {
        if (minecraft.player == null) {
            return null;
        }
        AbstractContainerMenu menu = minecraft.player.serverPlayer().containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu != null) {
            menu.clickMenuButton(minecraft.player.serverPlayer(), buttonId);
            menu.broadcastChanges();
        }
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu != null) {
            menu.clicked(slotId, button, input, minecraft.player.serverPlayer());
            menu.broadcastChanges();
        }
    }
}
