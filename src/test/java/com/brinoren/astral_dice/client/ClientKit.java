package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.TestHost;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Test support: a joined player that the client plays, blocks used by hand, clicks and sent payloads. */
public final class ClientKit {
    private static final AtomicInteger NEXT_X = new AtomicInteger(1);

    private ClientKit() {}

    /** A joined player, alone at its own spot, tied to the client. */
    public static ServerPlayer client(String name) {
        ServerPlayer p = TestHost.join(name);
        p.snapTo(NEXT_X.getAndIncrement() * 2000 + 0.5, p.level().getSharedSpawnPos().getY(), 4000.5);
        Minecraft.getInstance().attach(p);
        return p;
    }

    /** Places the block next to the player and right-clicks it with an empty hand. */
    public static void useBlock(ServerPlayer p, Block block) {
        BlockPos pos = p.blockPosition().offset(1, 0, 0);
        p.level().setBlockAndUpdate(pos, block.defaultBlockState());
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.gameMode.useItemOn(p, p.level(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), Direction.UP, pos, false));
    }

    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    /** A left click (press and release) at the point. */
    public static void click(Screen screen, double x, double y) {
        screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
        screen.mouseReleased(new MouseButtonEvent(x, y, 0));
    }

    public static int mark() {
        return NetworkRegistry.sent().size();
    }

    /** Payloads of the type sent since the mark. */
    public static <T extends CustomPacketPayload> List<T> sent(int mark, Class<T> type) {
        List<CustomPacketPayload> all = NetworkRegistry.sent();
        return all.subList(mark, all.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }
}
