/*
 * Covers the barricade card. Looking down, it places a BarricadeEntity together with a collision
 * block at the player's feet; with no ground in view it refuses and shows an overlay message. The
 * entity loses exactly one health per hit from a living source, whether a direct attack or a
 * projectile striking its block. The static SignKit helpers provide players, aiming, nearby-entity
 * lookup and the overlay messages shown.
 */
package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.entity.BarricadeEntity;
import com.brinoren.astral_dice.entity.GrapplingHookEntity;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class BarricadeCardTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    /**
     * Puts count barricade cards in the main hand and uses them as an item use rather than a click
     * on a block.
     */
    private static InteractionResult useCards(ServerPlayer p, int count) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EFFECT_CARD_BARRICADE.get(), count));
        return p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * Places one barricade and returns the first one found near the player. get(0) throws if none
     * was placed.
     */
    private static BarricadeEntity place(ServerPlayer p) {
        lookDown(p);
        useCards(p, 1);
        return near(p, BarricadeEntity.class).get(0);
    }

    @Test
    void barricadeCardPlacesBarricadeOnItsCollisionBlock() {
        ServerPlayer p = player("BarricadeCaster");
        // Looking straight up (pitch -90) gives no ground to place on. The use fails, shows
        // MSG_INVALID and keeps both cards.
        p.setXRot(-90f);
        assertEquals(InteractionResult.FAIL, useCards(p, 2), "no ground to place on");
        assertTrue(overlays(p).contains(BarricadeCardItem.MSG_INVALID));
        assertEquals(2, p.getMainHandItem().getCount());
        lookDown(p);
        // Once the player looks down, the same stack of two places one barricade. Its collision
        // block is at the player's own block position, and one card is spent.
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        BarricadeEntity barricade = near(p, BarricadeEntity.class).get(0);
        BlockPos pos = p.blockPosition();
        assertEquals(pos, barricade.getCollisionPos());
        assertTrue(p.level().getBlockState(pos).is(ModBlocks.BARRICADE_COLLISION.get()));
        assertEquals(1, p.getMainHandItem().getCount());
        // After 100 ticks the entity is still alive.
        TestHost.tick(100);
        assertTrue(barricade.isAlive(), "kept by its block");
    }

    @Test
    void onlyLivingHitsCostOneHealthEachAndDeathClearsTheBlock() {
        ServerPlayer p = player("BarricadeBreaker");
        BarricadeEntity barricade = place(p);
        float hp = barricade.getHealth();
        // Magic damage returns false and changes nothing. A 50-point player attack returns true
        // but removes only 1 health.
        assertFalse(barricade.hurtServer(p.level(), p.damageSources().magic(), 50f));
        assertTrue(barricade.hurtServer(p.level(), p.damageSources().playerAttack(p), 50f));
        assertEquals(hp - 1, barricade.getHealth());
        // At 1 health, one more living hit removes the entity and turns its collision block back
        // to air.
        barricade.setHealth(1f);
        barricade.hurtServer(p.level(), p.damageSources().playerAttack(p), 1f);
        assertTrue(barricade.isRemoved());
        assertTrue(p.level().getBlockState(barricade.getCollisionPos()).isAir());
    }

    @Test
    void projectileHitOnTheBlockCostsOneHealthOnlyWithALivingOwner() {
        ServerPlayer p = player("BarricadeArcher");
        BarricadeEntity barricade = place(p);
        BlockPos pos = barricade.getCollisionPos();
        BlockState state = p.level().getBlockState(pos);
        // A north-facing hit on the collision block at the barricade's position. onProjectileHit
        // is then called directly on the block's state.
        BlockHitResult hit = new BlockHitResult(barricade.position(), Direction.NORTH, pos, false);
        float hp = barricade.getHealth();
        // A grappling hook serves as the projectile. With the player as owner it costs one health;
        // after setOwner(null) a second hit costs nothing.
        GrapplingHookEntity shot = new GrapplingHookEntity(ModEntityTypes.GRAPPLING_HOOK.get(), p.level());
        shot.setOwner(p);
        state.onProjectileHit(p.level(), state, hit, shot);
        assertEquals(hp - 1, barricade.getHealth());
        shot.setOwner(null);
        state.onProjectileHit(p.level(), state, hit, shot);
        assertEquals(hp - 1, barricade.getHealth(), "no living owner, no damage");
    }
}
