package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

/**
 * 完璧な枝CHIP — Progressive defense ramp.
 *
 * While equipped: every blessing adds one
 * {@link ModEffects#SUPER_ENERGY Super Energy} amplifier level (capped at
 * {@link #MAX_LAYERS}), applied with infinite duration. Each active level
 * adds one to the bonus passed to
 * {@link DiceCombatModifiers#setDefenseArmorBonus}.
 *
 * On death, the layer count is preserved minus one; it is re-applied
 * after respawn via {@link #restoreAfterDeath(Player)}.
 */
public class PerfectBranchChipItem extends BaseChipItem {

    public static final int MAX_LAYERS = 10;
    public static final String DEFENSE_MODIFIER_ID = "perfect_branch_defense";

    /** Layer count remembered during the death/respawn window. */
    private static final Map<UUID, Integer> PRESERVED = new ConcurrentHashMap<>();

    public PerfectBranchChipItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity entity) {
        if (entity == null) return false;
        if (!CurioSlotUtil.hasDiceEquipped(entity)) return false;
        return CurioSlotUtil.hasAnyCurioMatching(entity,
                s -> s.is(ModItems.PERFECT_BRANCH_CHIP.get()));
    }

    /** 0..MAX_LAYERS — derived from the Super-Energy amplifier. */
    public static int getLayers(Player player) {
        if (player == null) return 0;
        MobEffectInstance inst = player.getEffect(ModEffects.SUPER_ENERGY);
        if (inst == null) return 0;
        // The amplifier is zero-based, so amplifier 0 is 1 layer and amplifier 9 is 10. Anything
        // higher is clamped to MAX_LAYERS.
        return Math.min(MAX_LAYERS, inst.getAmplifier() + 1);
    }

    private static void applyLayers(Player player, int layers) {
        // Zero or fewer layers removes the effect instead of adding it with amplifier -1.
        if (layers <= 0) {
            player.removeEffect(ModEffects.SUPER_ENERGY);
            return;
        }
        // Duration -1 means the effect never expires.
        player.addEffect(new MobEffectInstance(
                ModEffects.SUPER_ENERGY,
                -1,
                Math.min(MAX_LAYERS, layers) - 1,
                /*ambient=*/false, /*showParticles=*/false, /*showIcon=*/true));
    }

    /** Adds one layer when the owner starts a blessing. */
    public static void onBlessingStart(Player player) {
        if (player.level().isClientSide()) return;
        if (!isEquipped(player)) return;
        int current = getLayers(player);
        // At the cap the existing effect is left as it is, not re-added.
        if (current >= MAX_LAYERS) return;
        applyLayers(player, current + 1);
    }

    /** Called on death. Records the post-death layer count. */
    public static void preserveOnDeath(Player player) {
        if (player == null || player.level().isClientSide()) return;
        // Clears any earlier saved count so a chip removed before death cannot restore old layers.
        if (!isEquipped(player)) {
            PRESERVED.remove(player.getUUID());
            return;
        }
        int layers = getLayers(player);
        if (layers <= 0) {
            PRESERVED.remove(player.getUUID());
            return;
        }
        // One layer is lost per death: 6 layers come back as 5, and 1 layer is saved as 0, which
        // restore discards.
        PRESERVED.put(player.getUUID(), layers - 1);
    }

    /** Called after respawn. Re-applies the layer count if equipped. */
    public static void restoreAfterDeath(Player player) {
        if (player == null || player.level().isClientSide()) return;
        Integer saved = PRESERVED.get(player.getUUID());
        // Nothing saved means no qualifying death, or the count was already restored.
        if (saved == null) return;
        if (saved <= 0) {
            PRESERVED.remove(player.getUUID());
            return;
        }
        // If the chip is not equipped at respawn, the saved count is kept for a later call.
        if (!isEquipped(player)) return;
        PRESERVED.remove(player.getUUID());
        applyLayers(player, saved);
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        // Without Dice the armor bonus is reset to 0 every tick, while the Super Energy effect
        // itself stays.
        int layers = CurioSlotUtil.hasDiceEquipped(player) ? getLayers(player) : 0;
        // Recomputed each tick so the bonus follows the current layers, for example 4 layers give
        // a bonus of 4.
        DiceCombatModifiers.setDefenseArmorBonus(player, DEFENSE_MODIFIER_ID, layers);
    }

    @Override
    protected void onChipUnequip(Player player, ItemStack stack) {
        // The effect, the armor bonus and any saved count are dropped together so none of them
        // outlive the chip.
        player.removeEffect(ModEffects.SUPER_ENERGY);
        DiceCombatModifiers.setDefenseArmorBonus(player, DEFENSE_MODIFIER_ID, 0);
        PRESERVED.remove(player.getUUID());
    }
}
