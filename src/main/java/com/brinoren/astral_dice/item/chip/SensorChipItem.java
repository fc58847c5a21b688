package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.ModItems;

import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class SensorChipItem extends BaseChipItem {

    public static final int MARK_PER_DICE_MALUS = 3;
    public static final int MAX_DICE_MALUS = 4;

    public SensorChipItem(Properties properties) {
        super(properties);
    }

    // =========================
    // Helpers
    // =========================

    /** Vérifie si le joueur porte un dé équipé et le Sensor Chip dans ses curios */
    public static boolean isEquipped(LivingEntity player) {
        if (player == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;

        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        return curios.isPresent()
                && curios.get().findFirstCurio(s -> s.is(ModItems.SENSOR_CHIP.get())).isPresent();
    }

    /**
     * Réduit le targetDice selon les marques sur la cible.
     *
     * @param attacker entité attaquante
     * @param target cible
     * @param targetDice targetDice calculé
     * @return targetDice modifié (si le chip est présent + cible marquée)
     */
    public static int reduceTargetDice(Player attacker, LivingEntity target, int targetDice) {
        // A non-positive value is returned unchanged, without checking chip or marks.
        if (targetDice <= 0) return targetDice;
        if (attacker == null || target == null) return targetDice;
        if (!isEquipped(attacker)) return targetDice;

        int level = MarkManager.getLevel(target);

        // Every 3 mark levels remove one die, capped at 4. For example, level 7 gives a malus of
        // 2, and level 15 gives 4 instead of 5.
        int malus = Math.min(MAX_DICE_MALUS, level / MARK_PER_DICE_MALUS);
        // Never goes below 0. For example, 3 dice with a malus of 4 give 0.
        return Math.max(0, targetDice - malus);
    }

    /**
     * Appelé quand le joueur réussit une esquive.
     * Ajoute une marque sur l’attaquant.
     *
     * @param victim entité qui esquive (joueur)
     * @param source source de dégâts initiale (projectile, entité, etc)
     */
    public static void onDodgeSuccess(Player victim, DamageSource source) {
        if (victim == null || source == null) return;
        // Marks are only applied on the server.
        if (victim.level().isClientSide()) return;
        if (!isEquipped(victim)) return;

        // getEntity is the responsible entity, so a projectile's shooter gets marked. Sources with
        // no living entity add no mark.
        if (source.getEntity() instanceof LivingEntity attacker) {
            // Self-inflicted damage never marks the wearer.
            if (attacker == victim) return;
            MarkManager.apply(attacker);
        }
    }
}
