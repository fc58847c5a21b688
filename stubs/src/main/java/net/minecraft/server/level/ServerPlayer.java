// Stand-in for Minecraft's ServerPlayer (not served here): menus with container ids, connection record,
// game mode, respawn copy.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentInternals;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private int containerCounter;
    private boolean disconnected;
    private RegistryFriendlyByteBuf lastMenuData;
    private Component lastMenuTitle;
    private ContainerSynchronizer containerSynchronizer;
    /** Stand-in hook for the in-process client: told of each opened menu with the extra data NeoForge would send. */
    public BiConsumer<AbstractContainerMenu, RegistryFriendlyByteBuf> menuOpenListener;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.connection = new ServerGamePacketListenerImpl(server, this);
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    @Override public MinecraftServer getServer() { return server; }
    @Override public boolean isSpectator() { return gameMode.isSpectator(); }
    @Override public boolean isCreative() { return gameMode.isCreative(); }

    private void nextContainerCounter() { containerCounter = containerCounter % 100 + 1; }

    @Override public OptionalInt openMenu(MenuProvider provider) { return openMenu(provider, (Consumer<RegistryFriendlyByteBuf>) null); }
    /** NeoForge's openMenu with extra data; the data is written to a buffer kept for the in-process client. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        lastMenuData = new RegistryFriendlyByteBuf(Unpooled.buffer(), null);
        if (extraDataWriter != null) extraDataWriter.accept(lastMenuData);
        containerMenu = menu;
        lastMenuTitle = provider.getDisplayName();
        if (menuOpenListener != null) menuOpenListener.accept(menu, lastMenuData);
        if (containerSynchronizer != null) menu.setSynchronizer(containerSynchronizer);
        return OptionalInt.of(containerCounter);
    }
    /** Stand-in: where menus opened from now on send their changes (the real one sends packets). */
    public void setContainerSynchronizer(ContainerSynchronizer synchronizer) {
        this.containerSynchronizer = synchronizer;
        if (synchronizer != null) inventoryMenu.setSynchronizer(synchronizer);
    }
    /** Stand-in: the extra data written by the last openMenu (what NeoForge would send to the client). */
    public RegistryFriendlyByteBuf lastMenuData() { return lastMenuData; }
    /** Stand-in: the title of the last opened menu (the screen title the client would get). */
    public Component lastMenuTitle() { return lastMenuTitle; }

    @Override
    public void tick() {
        super.tick();
        containerMenu.broadcastChanges();
    }
    @Override public void closeContainer() { doCloseContainer(); }
    @Override public void doCloseContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public boolean hasDisconnected() { return disconnected; }
    public void disconnect() { disconnected = true; }

    @Override
    public boolean teleportTo(ServerLevel target, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean setCamera) {
        ServerLevel from = level();
        boolean ok = super.teleportTo(target, x, y, z, relatives, yRot, xRot, setCamera);
        if (from != target) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.dimension(), target.dimension()));
        return ok;
    }

    /** Copies what survives into this (new) player from the old one, then fires PlayerEvent.Clone, as NeoForge does. */
    public void restoreFrom(ServerPlayer that, boolean keepEverything) {
        if (keepEverything || that.level().keepInventoryRule) {
            for (int i = 0; i < getInventory().getContainerSize(); i++) getInventory().setItem(i, that.getInventory().getItem(i));
            experienceLevel = that.experienceLevel;
            totalExperience = that.totalExperience;
            experienceProgress = that.experienceProgress;
        }
        if (keepEverything) {
            getAttributes().assignAllValues(that.getAttributes());
            setHealth(that.getHealth());
            for (var effect : that.getActiveEffects()) forceAddEffect(effect, null);
        }
        getInventory().setSelectedSlot(that.getInventory().getSelectedSlot());
        AttachmentInternals.copyEntityAttachments(that, this, !keepEverything);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }

    @Override public void setLevel(Level level) { super.setLevel(level); }
}
