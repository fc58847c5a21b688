package com.brinoren.astral_dice;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;

/**
 * Boots the mod once per test JVM in the stand-in host, as a client run (integrated server plus client
 * side, so client subscribers are registered too), and starts one server shared by the tests.
 */
public final class TestHost {

    private TestHost() {}

    public static MinecraftServer server() {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = MinecraftServer.current();
        return server != null ? server : MinecraftServer.start();
    }

    /** Joins a fresh player; give each test its own name so state does not leak between tests. */
    public static ServerPlayer join(String name) {
        return server().joinPlayer(name);
    }

    public static void tick(int ticks) {
        MinecraftServer server = server();
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
