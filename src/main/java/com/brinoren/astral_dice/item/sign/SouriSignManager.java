package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.SouriDrinkEntity;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.starengine.event.ModEffectRemoval;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Runtime state for {@link com.brinoren.astral_dice.item.sign.SouriSignItem}:
 * the counter charges, the gold scales with their defence bonus and HUD
 * effect, the Dragon effect granted at the scale cap, and the effects of
 * picking up a planted drink.
 */
public final class SouriSignManager {

    public static final String SIGN_ID = "astral_dice:souri_sign";

    /** Gold-scale cap; reaching it grants the Dragon effect. */
    public static final int GOLD_SCALE_MAX = 4;
    /** Defence granted per gold-scale stack. */
    public static final int DEFENSE_PER_SCALE = 1;
    /** Attack per gold-scale stack. */
    public static final int ATTACK_PER_SCALE = 1;
    /** Cap on the counter charges. */
    public static final int COUNTER_MAX = 4;

    /**
     * Key for this sign's defence bonus; clearAll writes 0 under it.
     */
    public static final String DEFENSE_KEY = "souri_gold_scale";

    private SouriSignManager() {}

    /** Add {@code delta} to the counter charges (capped at {@value #COUNTER_MAX}). */
    public static void addCounter(Player player, int delta) {
        // A zero or negative delta is ignored, so this never lowers the charges. The sum is
        // capped: 3 charges plus 2 gives 4.
        if (player == null || player.level().isClientSide() || delta <= 0) return;
        int next = Math.min(COUNTER_MAX, ModAttachments.getRenCounterCharges(player) + delta);
        ModAttachments.setRenCounterCharges(player, next);
    }

    /** Current gold scales (0..{@value #GOLD_SCALE_MAX}). */
    public static int getGoldScales(Player player) {
        if (player == null) return 0;
        return Math.min(GOLD_SCALE_MAX, ModAttachments.getSouriGoldScales(player));
    }

    /** True once the Dragon effect is active. */
    public static boolean hasDragon(Player player) {
        return player != null && player.hasEffect(ModEffects.SOURI_DRAGON);
    }

    /** Grant one gold-scale stack (capped) and refresh the HUD effect and the
     *  defence bonus. Reaching the cap grants the Dragon. */
    public static void addGoldScale(Player player) {
        if (player == null || player.level().isClientSide() || !player.isAlive()) return;
        int scales = getGoldScales(player);
        // Returning at the cap means the Dragon is granted only on the step that reaches it; later
        // calls change nothing.
        if (scales >= GOLD_SCALE_MAX) return;
        scales++;
        ModAttachments.setSouriGoldScales(player, scales);
        // The HUD refresh runs before grantDragon, so reaching 4 briefly applies amplifier 3 until
        // grantDragon's own refresh removes it.
        refreshGoldScaleHud(player);
        refreshDefense(player);
        if (scales >= GOLD_SCALE_MAX) {
            grantDragon(player);
        }
    }

    /** Push the current gold-scale count into the defence bonus. */
    public static void refreshDefense(Player player) {
        if (player == null || player.level().isClientSide()) return;
        // Dragon status is not checked, so the bonus stays while the Dragon is active: 4 scales
        // give a bonus of 4.
        DiceCombatModifiers.setDefenseArmorBonus(player, DEFENSE_KEY,
            getGoldScales(player) * DEFENSE_PER_SCALE);
    }

    /** Show the gold-scale count as the amplifier of
     *  {@link ModEffects#SOURI_GOLD_SCALE}. Writes only on a change, and
     *  removes the effect when there are no scales or the Dragon is active. */
    public static void refreshGoldScaleHud(Player player) {
        if (player == null || player.level().isClientSide()) return;
        // The Dragon is checked first, so the HUD effect stays off even when scales are present.
        if (hasDragon(player)) {
            if (player.hasEffect(ModEffects.SOURI_GOLD_SCALE)) {
                ModEffectRemoval.remove(player, ModEffects.SOURI_GOLD_SCALE);
            }
            return;
        }
        int scales = getGoldScales(player);
        if (scales <= 0) {
            if (player.hasEffect(ModEffects.SOURI_GOLD_SCALE)) {
                ModEffectRemoval.remove(player, ModEffects.SOURI_GOLD_SCALE);
            }
            return;
        }
        MobEffectInstance current = player.getEffect(ModEffects.SOURI_GOLD_SCALE);
        // The amplifier is scales minus 1: one scale is amplifier 0, four is 3. It is rewritten
        // only on a mismatch, so a resync with no change does nothing.
        if (current == null || current.getAmplifier() != scales - 1) {
            if (current != null) {
                // Removed first so the new amplifier replaces the old one outright. This matters
                // when the count drops.
                ModEffectRemoval.remove(player, ModEffects.SOURI_GOLD_SCALE);
            }
            // Duration -1 is infinite; not ambient, no particles, icon shown.
            PlayerEffectProtection.apply(player,
                new MobEffectInstance(ModEffects.SOURI_GOLD_SCALE, -1, scales - 1, false, false, true));
        }
    }

    /** Grant the Dragon effect and convert every planted gourd to a brew. */
    public static void grantDragon(Player player) {
        if (player == null || player.level().isClientSide()) return;
        if (!player.hasEffect(ModEffects.SOURI_DRAGON)) {
            PlayerEffectProtection.apply(player,
                new MobEffectInstance(ModEffects.SOURI_DRAGON, -1, 0, false, false, true));
        }
        // The gold-scale HUD effect is removed while the Dragon is active.
        refreshGoldScaleHud(player);
        // Counts every gourd in every loaded level, whoever planted it.
        int converted = convertFieldGourds(player);
        if (player instanceof ServerPlayer sp) {
            sendActionBar(sp, "msg.astral_dice.souri_dragon_gained");
            // Both messages go to the action bar, which shows one at a time, so this one replaces
            // the first.
            if (converted > 0) {
                sendActionBar(sp, "msg.astral_dice.souri_gourd_converted", converted);
            }
        }
    }

    /** Flip every {@link SouriDrinkEntity} GOURD to BREW across every loaded
     *  level. Returns the number converted. */
    public static int convertFieldGourds(Player trigger) {
        if (trigger == null || trigger.level().isClientSide()) return 0;
        MinecraftServer server = trigger.level().getServer();
        if (server == null) return 0;
        // Gourds are collected first and flipped after the scan, so no variant changes while a
        // level's entities are being iterated.
        List<SouriDrinkEntity> gourds = new ArrayList<>();
        for (ServerLevel level : server.getAllLevels()) {
            // Only loaded entities are seen; gourds in unloaded chunks stay gourds.
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof SouriDrinkEntity drink
                    && drink.getVariant() == SouriDrinkEntity.Variant.GOURD) {
                    gourds.add(drink);
                }
            }
        }
        for (SouriDrinkEntity gourd : gourds) {
            gourd.setVariant(SouriDrinkEntity.Variant.BREW);
        }
        return gourds.size();
    }

    /** Wipe every Souri-driven state, including the defence bonus. Used on
     *  Curios unequip; skipped while the player is dead or dying. */
    public static void clearAll(Player player) {
        if (player == null || player.level().isClientSide()) return;
        // An unequip during death leaves all state in place.
        if (player.isDeadOrDying()) return;
        ModAttachments.setSouriAwakening(player, 0);
        ModAttachments.setSouriGoldScales(player, 0);
        ModAttachments.setRenCounterCharges(player, 0);
        DiceCombatModifiers.setDefenseArmorBonus(player, DEFENSE_KEY, 0);
        if (player.hasEffect(ModEffects.SOURI_GOLD_SCALE)) {
            ModEffectRemoval.remove(player, ModEffects.SOURI_GOLD_SCALE);
        }
        if (player.hasEffect(ModEffects.SOURI_DRAGON)) {
            ModEffectRemoval.remove(player, ModEffects.SOURI_DRAGON);
        }
    }

    /** Periodic re-sync: restores the Dragon effect at the scale cap and
     *  refreshes the defence bonus and the HUD effect. */
    public static void resync(Player player) {
        if (player == null || player.level().isClientSide()) return;
        // Restores only the effect; unlike grantDragon it converts no gourds and sends no message.
        if (getGoldScales(player) >= GOLD_SCALE_MAX && !hasDragon(player)) {
            PlayerEffectProtection.apply(player,
                new MobEffectInstance(ModEffects.SOURI_DRAGON, -1, 0, false, false, true));
        }
        refreshDefense(player);
        // Runs after the Dragon restore, so this refresh removes the gold-scale effect in the same
        // pass.
        refreshGoldScaleHud(player);
    }

    /** True while the entity has {@link ModEffects#GOURD_DRINK} or
     *  {@link ModEffects#IMMORTAL_BREW}. */
    public static boolean isDrinkBlocked(LivingEntity entity) {
        return entity != null
            && (entity.hasEffect(ModEffects.GOURD_DRINK) || entity.hasEffect(ModEffects.IMMORTAL_BREW));
    }

    // ─── Drink catch ────────────────────────────────────────────────────────

    /** A drink was picked up: grant its effects to {@code picker}, add a
     *  counter charge to the drink's owner when they have the sign equipped,
     *  and grant Mamushi awakening when the picker has that sign equipped. */
    public static void onDrinkPicked(Player picker, SouriDrinkEntity drink) {
        if (picker == null || drink == null || picker.level().isClientSide()) return;
        SouriDrinkEntity.Variant variant = drink.getVariant();
        if (variant == SouriDrinkEntity.Variant.GOURD) {
            PlayerEffectProtection.apply(picker,
                new MobEffectInstance(ModEffects.GOURD_DRINK, 1200, 0, false, false, true));
            sendActionBar(picker, "msg.astral_dice.souri_gourd_drink");
        } else {
            // Brew gives 2400 ticks (120 seconds) of Immortal Brew and Speed amplifier 1 (Speed
            // II), plus 6 health (three hearts).
            PlayerEffectProtection.apply(picker,
                new MobEffectInstance(ModEffects.IMMORTAL_BREW, 2400, 0, false, false, true));
            PlayerEffectProtection.apply(picker,
                new MobEffectInstance(MobEffects.SPEED, 2400, 1, false, false, true));
            picker.heal(6.0f);
            sendActionBar(picker, "msg.astral_dice.souri_immortal_brew");
        }
        // The drink is credited to whoever planted it, not whoever drank it.
        UUID ownerId = drink.getOwnerUUID();
        // Only an online owner wearing both the dice and the sign gains a charge. A drink with no
        // owner UUID credits nobody.
        if (ownerId != null) {
            MinecraftServer server = picker.level().getServer();
            ServerPlayer owner = server == null ? null : server.getPlayerList().getPlayer(ownerId);
            // The owner may be the picker, so drinking your own drink adds a second charge after
            // the one from placing it.
            if (owner != null && SouriSignItem.isEquipped(owner)) {
                addCounter(owner, 1);
            }
        }
        // Awakening goes to the picker, whoever planted the drink.
        if (MamushiSignItem.isEquipped(picker)) {
            // A brew grants twice the awakening of a gourd.
            MamushiSignItem.addAwakening(picker,
                variant == SouriDrinkEntity.Variant.BREW ? 2 : 1);
        }
        if (picker.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.CLOUD, picker.getX(), picker.getY() + picker.getBbHeight() * 0.5,
                picker.getZ(), 16, 0.35, 0.35, 0.35, 0.02);
            sl.sendParticles(ParticleTypes.END_ROD, picker.getX(), picker.getY() + picker.getBbHeight() * 0.5,
                picker.getZ(), 6, 0.25, 0.25, 0.25, 0.0);
        }
    }

    /** Action-bar message helper; delegates to
     * {@link BaseSignItem#sendSignActionBar}. */
    public static void sendActionBar(Player player, String key, Object... args) {
        BaseSignItem.sendSignActionBar(player, key, args);
    }
}
