/*
 * Runs on the server after a sign skill, and only when the big hand fan chip is in a curio slot.
 * It gives the player one card, drawn uniformly from the random effect card pool. It then applies
 * a mark to every living entity that is hostile to the player near them. Both steps depend on the
 * single curio check at the top.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.card.EffectCardUtil;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class FanBigChipItem extends BaseChipItem {

    public FanBigChipItem(Properties properties) {
        super(properties);
    }

    public static void applyAfterSignSkill(Player player) {
        // On the client it returns at once, so cards and marks are only created on the server.
        if (player.level().isClientSide()) return;
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        if (curios.isEmpty()) return;
        if (curios.get().findFirstCurio(s -> s.is(ModItems.HAND_FAN_BIG_CHIP.get())).isEmpty()) {
            return;
        }
        List<ItemStack> pool = EffectCardUtil.getRandomEffectCardPool();
        // If the pool is empty, no card is given, but the marking below still runs.
        if (!pool.isEmpty()) {
            ItemStack card = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));
            VitaminPillChipItem.giveCard(player, card);
        }
        // The box grows by 16 blocks on every side, so the reach is a cube. Its corners lie
        // farther than 16 blocks away.
        AABB aabb = player.getBoundingBox().inflate(16.0);
        List<LivingEntity> nearby = player.level().getEntitiesOfClass(
                LivingEntity.class,
                aabb,
                e -> PartyRelations.isHostileTo(player, e) && e.isAlive()
        );
        for (LivingEntity entity : nearby) {
            MarkManager.apply(entity);
        }
    }
}
