// Stand-in for Minecraft's MinecraftServer (not served here): the host. start() makes the levels and loads data
// through the mod's reload listeners; joinPlayer/tickServer drive play as the real server does.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private static MinecraftServer current;

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private ReloadableServerResources resources;
    private ResourceManager resourceManager;
    private RecipeManager recipes;
    private int tickCount;
    private boolean running;

    protected MinecraftServer() {}

    /** Creates the levels, fires AddServerReloadListenersEvent, runs each listener on the class-path data, starts. */
    public static MinecraftServer start() {
        MinecraftServer server = new MinecraftServer();
        current = server;
        for (ResourceKey<Level> key : java.util.List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            server.levels.put(key, new ServerLevel(server, key));
        }
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        server.reloadResources();
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        server.running = true;
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    /** The running stand-in server, or null. */
    public static MinecraftServer current() { return current; }

    /** Runs the mod's data reload listeners again, as /reload does. */
    public void reloadResources() { reloadResources(new ClasspathResourceManager()); }

    /** The same with other data (e.g. a test's files). */
    public void reloadResources(ResourceManager manager) {
        resources = new ReloadableServerResources(new ReloadableServerRegistries.Holder(HolderLookup.Provider.ofBuiltIn()));
        resourceManager = manager;
        net.minecraft.tags.TagLoader.loadAll(resourceManager);
        recipes = RecipeManager.load(resourceManager);
        AddServerReloadListenersEvent event = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent(resources));
        // Each listener runs to completion on the calling thread. Minecraft's reload runs
        // asynchronously and returns a future.
        for (PreparableReloadListener listener : event.getListeners().values()) listener.reloadNow(resourceManager);
    }

    /** Joins an offline-mode player at the overworld spawn and fires PlayerLoggedInEvent. */
    public ServerPlayer joinPlayer(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel level = overworld();
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(id, name));
        player.snapTo(level.getSharedSpawnPos(), 0.0F, 0.0F);
        playerList.placeNewPlayer(player);
        return player;
    }

    /** One server tick: ServerTickEvent.Pre, every level's tick (entities, effects, curios, players), ServerTickEvent.Post. */
    public void tickServer() { tickServer(() -> true); }
    public void tickServer(BooleanSupplier hasTime) {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(hasTime, this));
        // Only the levels are ticked between the two events. Minecraft's tick also ticks the
        // player list and network connections and autosaves.
        for (ServerLevel level : levels.values()) level.tick(hasTime);
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(hasTime, this));
    }

    public void stopServer() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer p : new java.util.ArrayList<>(playerList.getPlayers())) playerList.remove(p);
        // Unlike Minecraft's stopServer, this method saves no chunks or levels before marking the
        // server stopped.
        running = false;
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(this));
        if (current == this) current = null;
    }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }
    public ReloadableServerResources getServerResources() { return resources; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public RecipeManager getRecipeManager() { return recipes; }
}
