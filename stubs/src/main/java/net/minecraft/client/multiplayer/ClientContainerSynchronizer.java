// Stand-in for the client end of Minecraft's container packets (not served here): server menu changes are copied into the local player's matching menu.
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ClientContainerSynchronizer implements ContainerSynchronizer {
    private final Minecraft minecraft;
    private final ServerPlayer serverPlayer;

    public ClientContainerSynchronizer(Minecraft minecraft, ServerPlayer serverPlayer) {
        this.minecraft = minecraft;
        this.serverPlayer = serverPlayer;
    }

    /** The local menu with the same id (0 is the player's own inventory menu), or null when this client plays someone else. */
    private AbstractContainerMenu clientMenu(AbstractContainerMenu serverMenu) {
        LocalPlayer player = minecraft.player;
        if (player == null || player.serverPlayer() != serverPlayer) {
            return null;
        }
        if (serverMenu.containerId == 0) {
            return player.inventoryMenu;
        }
        AbstractContainerMenu menu = player.containerMenu;
        return menu != null && menu != serverMenu && menu.containerId == serverMenu.containerId ? menu : null;
    }

    @Override
    public void sendInitialData(AbstractContainerMenu serverMenu, List<ItemStack> items, ItemStack carried, int[] data) {
        AbstractContainerMenu menu = clientMenu(serverMenu);
        if (menu == null) {
            return;
        }
        for (int i = 0; i < items.size() && i < menu.slots.size(); i++) {
            // The state id is always 0 here, whereas the game's client takes the state id carried
            // in the server's packet.
            menu.setItem(i, 0, items.get(i).copy());
        }
        menu.setCarried(carried.copy());
        for (int i = 0; i < data.length; i++) {
            menu.setData(i, data[i]);
        }
    }

    @Override
    public void sendSlotChange(AbstractContainerMenu serverMenu, int slot, ItemStack stack) {
        AbstractContainerMenu menu = clientMenu(serverMenu);
        if (menu != null && slot < menu.slots.size()) {
            menu.setItem(slot, 0, stack.copy());
        }
    }

    @Override
    public void sendCarriedChange(AbstractContainerMenu serverMenu, ItemStack stack) {
        AbstractContainerMenu menu = clientMenu(serverMenu);
        if (menu != null) {
            menu.setCarried(stack.copy());
        }
    }

    @Override
    public void sendDataChange(AbstractContainerMenu serverMenu, int id, int value) {
        AbstractContainerMenu menu = clientMenu(serverMenu);
        if (menu != null) {
            menu.setData(id, value);
        }
    }
}
