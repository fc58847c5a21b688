// Stand-in for Minecraft's LocalPlayer (not served here): the client player, tied in process to its server player.
package net.minecraft.client.player;

import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
        this.setUUID(serverPlayer.getUUID());
        this.setId(serverPlayer.getId());
        syncFromServer();
    }

    /** The server player this client player stands for. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** What the position packets carry: position and rotation of the server player. */
    public void syncFromServer() {
        setOldPosAndRot();
        setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        setYHeadRot(serverPlayer.getYHeadRot());
        tickCount = serverPlayer.tickCount;
    }

    /** Synced attachments read the server player's value (in process, always in sync). */
    @Override
    public <T> T getData(AttachmentType<T> type) {
        return type.syncCodec() != null ? serverPlayer.getData(type) : super.getData(type);
    }

    @Override
    public <T> boolean hasData(AttachmentType<T> type) {
        return type.syncCodec() != null ? serverPlayer.hasData(type) : super.hasData(type);
    }

    @Override
    public <T> Optional<T> getExistingData(AttachmentType<T> type) {
        return type.syncCodec() != null ? serverPlayer.getExistingData(type) : super.getExistingData(type);
    }

    @Override
    public boolean isSpectator() {
        return serverPlayer.isSpectator();
    }

    @Override
    public boolean isCreative() {
        return serverPlayer.isCreative();
    }

    @Override
    public boolean hasInfiniteMaterials() {
        return serverPlayer.hasInfiniteMaterials();
    }

    /** On the client an overlay message goes to the HUD. */
    @Override
    public void sendOverlayMessage(Component message) {
        super.sendOverlayMessage(message);
        Minecraft.getInstance().gui.setOverlayMessage(message, false);
    }

    /** Closing on the client closes the server menu (the close packet) and the screen. */
    @Override
    public void closeContainer() {
        serverPlayer.closeContainer();
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreen(null);
    }
}
