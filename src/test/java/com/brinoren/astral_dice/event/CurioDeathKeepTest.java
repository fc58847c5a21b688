/*
 * Kills a player who wears a named dice in the Curios "dice" slot while plain dice and star coins
 * sit in the inventory. It then checks which items dropped near the death spot and what the
 * respawned player holds. The player is moved to (400, 80, 400), and drops are searched within a
 * box 10 blocks around that point.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static org.junit.jupiter.api.Assertions.*;

/** Worn curios leave the death drops and come back after respawn. */
class CurioDeathKeepTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    @Test
    void wornCuriosAreKeptThroughDeathWhileTheInventoryDrops() {
        ServerPlayer player = TestHost.join("CurioKeeper");
        ServerLevel level = player.level();
        player.setPos(400.0, 80.0, 400.0);
        ItemStack worn = new ItemStack(ModItems.DICE.get());
        // The custom name marks the worn stack, so the drop check can tell it apart from the plain
        // dice.
        worn.set(DataComponents.CUSTOM_NAME, Component.literal("Lucky"));
        assertTrue(CuriosApi.equip(player, "dice", worn));
        // Slots 5 and 6 are ordinary inventory slots holding 2 dice and 7 coins, which are
        // expected to drop.
        player.getInventory().setItem(5, new ItemStack(ModItems.DICE.get(), 2));
        player.getInventory().setItem(6, new ItemStack(ModItems.STAR_COIN.get(), 7));

        // A genericKill of Float.MAX_VALUE makes the hit lethal at any health, so the player is
        // dead before the drops are read.
        player.hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
        assertTrue(player.isDeadOrDying());
        List<ItemEntity> drops = level.getEntitiesOfClass(ItemEntity.class, new AABB(390, 70, 390, 410, 90, 410));
        assertEquals(7, count(drops, ModItems.STAR_COIN.get().getDefaultInstance()));
        // One dice (the worn count) is held back; the two in the inventory still drop.
        assertEquals(2, count(drops, ModItems.DICE.get().getDefaultInstance()));
        assertTrue(drops.stream().noneMatch(d -> d.getItem().has(DataComponents.CUSTOM_NAME)), "the worn dice, not a plain one, is held back");

        // The second argument false passes the boolean respawn flag as false. Afterwards the
        // inventory holds exactly one dice (the worn one) and no coins.
        ServerPlayer respawned = TestHost.server().getPlayerList().respawn(player, false);
        assertEquals(1, respawned.getInventory().countItem(ModItems.DICE.get()));
        assertEquals(0, respawned.getInventory().countItem(ModItems.STAR_COIN.get()));
    }

    /**
     * Sums the counts of drops with the same item as like, ignoring components such as the custom
     * name.
     */
    private static int count(List<ItemEntity> drops, ItemStack like) {
        return drops.stream().map(ItemEntity::getItem).filter(s -> s.is(like.getItem())).mapToInt(ItemStack::getCount).sum();
    }
}
