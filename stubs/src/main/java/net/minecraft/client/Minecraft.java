// Stand-in for Minecraft's client (not served here): the client singleton with the fields the mod reads; screens open through setScreen.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientContainerSynchronizer;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui(this);
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private ClientPacketListener connection;
    private EntityRenderDispatcher entityRenderDispatcher;
    private ResourceManager resourceManager;
    private boolean windowActive = true;
    /**
     * The GUI size is fixed at 427 by 240 here; Minecraft derives it from the window size and GUI
     * scale.
     */
    private int guiWidth = 427;
    private int guiHeight = 240;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Host entry: ties this client to a joined server player (a client level, a local player, a connection). */
    public void attach(ServerPlayer serverPlayer) {
        setScreen(null);
        this.level = new ClientLevel(serverPlayer.level());
        this.player = new LocalPlayer(this.level, serverPlayer);
        this.gameMode = new MultiPlayerGameMode(this);
        this.connection = new ClientPacketListener();
        this.connection.addPlayer(serverPlayer.getUUID(), serverPlayer.getGameProfile());
        // What the open-screen and container packets would carry, delivered in process.
        serverPlayer.menuOpenListener = (menu, extraData) -> {
            if (player != null && player.serverPlayer() == serverPlayer) {
                MenuScreens.create(menu.getType(), this, menu.containerId, serverPlayer.lastMenuTitle(), extraData);
            }
        };
        serverPlayer.setContainerSynchronizer(new ClientContainerSynchronizer(this, serverPlayer));
    }

    /** Host entry: drops the tie to the server (as on disconnect). */
    public void detach() {
        setScreen(null);
        this.player = null;
        this.level = null;
        this.gameMode = null;
        this.connection = null;
    }

    public void setScreen(Screen newScreen) {
        Screen old = this.screen;
        // Unlike Minecraft, a null screen with no level opens no title screen here, and no
        // NeoForge screen opening or closing events are posted.
        if (old != null && old != newScreen) {
            old.removed();
        }
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, guiWidth, guiHeight);
        }
    }

    /** One client tick: the NeoForge client tick events around the open screen's tick. */
    public void tick() {
        // Only the player sync, the open screen and particles are ticked between the two events;
        // Minecraft's tick also advances the level, the game mode and key bindings.
        if (player != null) {
            player.syncFromServer();
            // The container-close packet: the server closed the menu this client still shows.
            if (player.containerMenu != player.inventoryMenu
                    && player.serverPlayer().containerMenu.containerId != player.containerMenu.containerId) {
                player.containerMenu = player.inventoryMenu;
                setScreen(null);
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        particleEngine.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One GUI frame: the HUD layers, then the open screen, drawn into a recording graphics. */
    public GuiGraphicsExtractor extractGui(int mouseX, int mouseY, float partialTick) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        if (!options.hideGui) {
            // The HUD always gets a partial tick of 1 here, whatever partialTick is; Minecraft
            // passes the frame's own delta tracker.
            gui.render(graphics, DeltaTracker.ONE);
        }
        if (screen != null) {
            screen.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        if (entityRenderDispatcher == null) {
            entityRenderDispatcher = new EntityRenderDispatcher(new EntityRendererProvider.Context());
        }
        return entityRenderDispatcher;
    }

    /**
     * One level frame for the given entities: each is extracted and submitted through its renderer,
     * then SubmitCustomGeometryEvent is posted; returns what was submitted.
     */
    public SubmitNodeCollection extractLevel(Iterable<? extends Entity> entities, float partialTick) {
        SubmitNodeCollection collection = new SubmitNodeCollection();
        PoseStack poseStack = new PoseStack();
        CameraRenderState camera = new CameraRenderState();
        Vec3 cam = gameRenderer.getMainCamera().position();
        camera.pos = cam;
        EntityRenderDispatcher dispatcher = getEntityRenderDispatcher();
        for (Entity entity : entities) {
            EntityRenderState state = dispatcher.extractEntity(entity, partialTick);
            if (state != null) {
                dispatcher.submit(state, camera, state.x - cam.x, state.y - cam.y, state.z - cam.z, poseStack, collection);
            }
        }
        NeoForge.EVENT_BUS.post(new SubmitCustomGeometryEvent(poseStack, collection));
        return collection;
    }

    public ClientPacketListener getConnection() {
        return connection;
    }

    public ResourceManager getResourceManager() {
        if (resourceManager == null) {
            resourceManager = new ClasspathResourceManager(PackType.CLIENT_RESOURCES);
        }
        return resourceManager;
    }

    public boolean isWindowActive() {
        // Defaults to true and changes only through setWindowActive; Minecraft reads the window's
        // focus.
        return windowActive;
    }

    public void setWindowActive(boolean active) {
        this.windowActive = active;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
