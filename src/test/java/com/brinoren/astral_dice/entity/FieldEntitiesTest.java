/*
 * Checks the entities that sign cards place in the world. The repulsion field needs ground and
 * headroom to place. It slows and weakens a hostile without removing its gravity, refuses damage
 * from a non-owner, and breaks once the owner's sign is unequipped. The abyss tentacle must strike
 * a nearby zombie, knock it away, mark it and slow it.
 */
package com.brinoren.astral_dice.entity;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class FieldEntitiesTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    @Test
    void repulsionFieldHoldsHostilesRefusesOthersAndShattersWithoutTheSign() {
        ServerPlayer owner = wearer("FieldOwner", ModItems.LINGLING_SIGN.get());
        // A pitch of -90 looks straight up, so there is no block to place the field on.
        owner.setXRot(-90f);
        assertEquals(InteractionResult.FAIL, use(owner, ModItems.EFFECT_CARD_REPULSION.get()), "no ground to place on");
        lookDown(owner);
        use(owner, ModItems.EFFECT_CARD_REPULSION.get());
        // The field placed while looking down is found near the owner.
        RepulsionEntity field = near(owner, RepulsionEntity.class).get(0);
        Zombie zombie = spawn(EntityType.ZOMBIE, owner, 6);
        // The zombie is made to target the owner so the field treats it as hostile.
        zombie.setTarget(owner);
        TestHost.tick(21);
        assertTrue(zombie.hasEffect(MobEffects.SLOWNESS) && zombie.hasEffect(MobEffects.WEAKNESS));
        assertFalse(zombie.isNoGravity(), "a walking mob held by the field keeps its gravity");
        ServerPlayer stranger = TestHost.join("FieldStranger");
        // An attack from another player is refused and reported to that player with an overlay
        // message.
        assertFalse(field.hurtServer(owner.level(), stranger.damageSources().playerAttack(stranger), 3f));
        assertTrue(overlays(stranger).contains("msg.astral_dice.repulsion_not_owner"));
        // Taking the sign out of the first "stand" curio slot makes the field remove itself within
        // 10 ticks.
        CuriosApi.unequip(owner, "stand", 0);
        TestHost.tick(10);
        assertTrue(field.isRemoved());
    }

    @Test
    void repulsionNeedsRoomForItsHeight() {
        ServerPlayer p = wearer("FieldLowCeiling", ModItems.LINGLING_SIGN.get());
        lookDown(p);
        // Stone two blocks above the player's block leaves too little height, so placement fails
        // and no field is created.
        p.level().setBlockAndUpdate(p.blockPosition().above(2), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.FAIL, use(p, ModItems.EFFECT_CARD_REPULSION.get()));
        assertTrue(near(p, RepulsionEntity.class).isEmpty());
    }

    @Test
    void abyssTentacleStrikesMarksAndSlowsHostiles() {
        ServerPlayer p = wearer("TentacleOwner", ModItems.SYKES_SIGN.get());
        lookDown(p);
        use(p, ModItems.SYKES_SIGN.get());
        // The player moves 8 blocks along negative X, so the zombie and tentacle are no longer
        // next to the player.
        p.snapTo(p.getX() - 8, p.getY(), p.getZ());
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 9);
        float hp = zombie.getHealth();
        SykeTentacleEntity tentacle = near(p, SykeTentacleEntity.class).get(0);
        // Ticks one at a time for up to 140 ticks, stopping as soon as the zombie loses health.
        for (int i = 0; i < 140 && zombie.getHealth() >= hp; i++) TestHost.tick(1);
        assertTrue(zombie.getHealth() < hp, "struck");
        double awayX = zombie.getX() - tentacle.getX(), awayZ = zombie.getZ() - tentacle.getZ();
        // A positive dot product of the zombie's horizontal velocity with the vector pointing from
        // the tentacle to the zombie means it is moving away.
        assertTrue(zombie.getDeltaMovement().x * awayX + zombie.getDeltaMovement().z * awayZ > 0, "knocked away from the tentacle");
        assertTrue(zombie.hasEffect(ModEffects.ABYSS_MARK));
        // Amplifier 1 is Slowness level II.
        assertEquals(1, zombie.getEffect(MobEffects.SLOWNESS).getAmplifier());
    }
}
