/*
 * Runs on the server after a sign skill. When the small hand fan chip is in a curio slot, every
 * living entity hostile to the player inside a box around them receives a mark from MarkManager.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class FanSmallChipItem extends BaseChipItem {
    /**
     * This many blocks are added to each side of the player's bounding box, so the search area is
     * a cube, not a sphere.
     */
    public static final int RANGE = 16;

    public FanSmallChipItem(Properties properties) {
        super(properties);
    }

    public static void applyAfterSignSkill(Player player) {
        // On the client it returns early, so marks are only applied on the server.
        if (player.level().isClientSide()) return;
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        if (curios.isEmpty()) return;
        if (curios.get().findFirstCurio(s -> s.is(ModItems.HAND_FAN_SMALL_CHIP.get())).isEmpty()) {
            return;
        }
        AABB aabb = player.getBoundingBox().inflate(RANGE);
        for (LivingEntity entity : player.level().getEntitiesOfClass(
                LivingEntity.class,
                aabb,
                e -> PartyRelations.isHostileTo(player, e) && e.isAlive())) {
            MarkManager.apply(entity);
        }
    }
}
