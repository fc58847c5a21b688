package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.combat.SwordInStoneRainManager;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class SwordInStoneLegendaryChipItem extends BaseChipItem {

    public static final double RADIUS = 24.0;

    public SwordInStoneLegendaryChipItem(Properties properties) {
        super(properties);
    }

    /**
     * Vérifie si un dé est équipé et si le chip est présent dans n'importe quelle curio
     */
    public static boolean isEquipped(LivingEntity entity) {
        if (entity == null) return false;

        if (!CurioSlotUtil.hasDiceEquipped(entity)) return false;

        return CurioSlotUtil.hasAnyCurioMatching(
                entity,
                s -> s.is(ModItems.SWORD_IN_STONE_LEGENDARY_CHIP.get())
        );
    }

    /**
     * Appelé quand le buff "Bénédiction du joueur de dés" se termine.
     *
     * Lance une "chute massive" d’épées autour du joueur :
     * - N = somme des niveaux des effets actifs (hors bénédiction)
     * - dégâts par épée = max(4, N * 2)
     */
    public static void onBlessingEnd(Player player) {
        if (player.level().isClientSide()) return;
        if (!isEquipped(player)) return;
        // No sword rain if the player is dead or dying when the blessing ends.
        if (player.isDeadOrDying()) return;

        // launch needs the ServerLevel.
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        int layers = 0;
        for (MobEffectInstance instance : player.getActiveEffects()) {
            // on ignore la bénédiction elle-même
            if (instance.getEffect().value() == ModEffects.DICE_BLESSING.value()) continue;
            // The amplifier starts at 0, so Speed II (amplifier 1) counts as 2 levels.
            layers += instance.getAmplifier() + 1;
        }

        // The floor of 4 applies below 3 levels. For example, 0 levels give 4 damage and 5 levels
        // give 10.
        int damage = Math.max(4, layers * 2);
        SwordInStoneRainManager.launch(serverLevel, player, RADIUS, damage);
    }
}
