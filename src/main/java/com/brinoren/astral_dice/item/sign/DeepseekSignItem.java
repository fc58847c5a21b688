/*
 * Watches a curio-wearing player's position on each server tick to detect standing still. After
 * enough unmoved ticks it grants a fishing effect and makes nearby mobs that target the player
 * drop that target; enough walking while the effect is on removes it. Per-player state lives in
 * attachments: last position, last tick seen, idle start, move counter and buff end. Active use
 * spends a d20 roll, capped by the Star balance, on equal attack and armor bonuses with an end
 * time that tickBuff checks, then gives cards. Unequipping resets every attachment and both
 * bonuses.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.card.RandomCardHandler;
import com.brinoren.starengine.economy.StarEngineEconomy;

import net.minecraft.ChatFormatting;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Deepseek Sign.
 * <ul>
 *   <li>Passive: after standing still for {@value #IDLE_TICKS} ticks, apply fishing buff and clear nearby mob targets (once per idle spell).</li>
 *   <li>Active: withdraw up to d20 Stars for a temporary attack/armor buff, then give 3 random cards.</li>
 * </ul>
 */
public class DeepseekSignItem extends BaseSignItem {

    /**
     * 200 ticks is 10 seconds at the standard 20 ticks per second.
     */
    private static final int IDLE_TICKS      = 200;
    /**
     * Counts moving ticks while fishing is active; 100 ticks is 5 seconds.
     */
    private static final int MOVE_LIMIT_TICKS = 100;
    private static final int BUFF_TICKS      = 2400;
    private static final int CARD_COUNT      = 3;
    /**
     * The effect is refreshed on every stationary tick, so it lapses 220 ticks after the player
     * last stood still unless walking removes it first.
     */
    private static final int FISHING_TICKS   = 220;
    /**
     * The inflate grows the player's box by 64 blocks on every side.
     */
    private static final double MOB_CLEAR_RANGE = 64.0;

    public DeepseekSignItem(Properties p) {
        super(p);
    }

    // ── Passive tick ──────────────────────────────────────────────────────────

    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        Level level = player.level();
        if (level.isClientSide()) return;
        long now = level.getGameTime();

        long lastTick = ModAttachments.getDeepseekLastTick(player);
        // A gap of more than one tick means ticks were missed (lastTick 100, now 105 gives a gap
        // of 5), so the stored position is dropped and the next sample starts a new baseline;
        // lastTick 0 skips this check.
        if (lastTick > 0 && now - lastTick > 1) {
            // Tick gap — don't treat as continuous motion
            ModAttachments.setDeepseekLastPos(player, java.util.List.of());
            ModAttachments.setDeepseekMoveTicks(player, 0);
            ModAttachments.setDeepseekIdleSince(player, now);
        }
        ModAttachments.setDeepseekLastTick(player, now);

        double x = player.getX(), y = player.getY(), z = player.getZ();
        java.util.List<Double> last = ModAttachments.getDeepseekLastPos(player);
        boolean hadLast = last.size() >= 3;
        // Positions are compared exactly, so any change in x, y or z, however small, counts as
        // movement.
        boolean moved = !hadLast
                || Double.compare(last.get(0), x) != 0
                || Double.compare(last.get(1), y) != 0
                || Double.compare(last.get(2), z) != 0;
        ModAttachments.setDeepseekLastPos(player, java.util.List.of(x, y, z));

        // The first sample after a reset only sets the baseline and counts as neither idle nor
        // moved.
        if (!hadLast) {
            ModAttachments.setDeepseekIdleSince(player, now);
            ModAttachments.setDeepseekMoveTicks(player, 0);
            return;
        }

        if (moved) {
            ModAttachments.setDeepseekIdleSince(player, now);
            // Moving: accumulate motion for 5 s to clear fishing
            if (player.hasEffect(ModEffects.DEEPSEEK_FISHING)) {
                // The counter is not cleared on stationary ticks while fishing, so moving ticks
                // add up across short pauses; it resets only on removal, on a new idle spell or on
                // a reset.
                int walked = ModAttachments.getDeepseekMoveTicks(player) + 1;
                if (walked >= MOVE_LIMIT_TICKS) {
                    removeFishing(player);
                    ModAttachments.setDeepseekMoveTicks(player, 0);
                } else {
                    ModAttachments.setDeepseekMoveTicks(player, walked);
                }
            }
            return;
        }

        // Stationary: refresh fishing while idle; clear aggro once per new idle spell
        if (player.hasEffect(ModEffects.DEEPSEEK_FISHING)) {
            // Refreshing here skips the aggro clear, so mobs are cleared only once, when the
            // effect first starts in an idle spell.
            applyFishing(player, false);
            return;
        }

        long since = ModAttachments.getDeepseekIdleSince(player);
        // A missing idle start restarts the clock instead of granting the effect at once.
        if (since <= 0) {
            ModAttachments.setDeepseekIdleSince(player, now);
            return;
        }
        // Idle since tick 1000 grants the effect at tick 1200, since 1200 - 1000 >= 200; from then
        // on the branch above handles stationary ticks.
        if (now - since >= IDLE_TICKS) {
            applyFishing(player, true);
            ModAttachments.setDeepseekMoveTicks(player, 0);
        }
    }

    private static void applyFishing(Player player, boolean clearAggro) {
        PlayerEffectProtection.apply(player,
                new MobEffectInstance(ModEffects.DEEPSEEK_FISHING, FISHING_TICKS, 0, false, true, true));
        if (clearAggro) {
            clearNearbyMobTargets(player);
        }
    }

    private static void clearNearbyMobTargets(Player player) {
        AABB box = player.getBoundingBox().inflate(MOB_CLEAR_RANGE);
        // Only mobs whose current target is this player are changed; mobs targeting others keep
        // their targets.
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, box,
                m -> m.getTarget() == player)) {
            mob.setTarget(null);
        }
    }

    // ── Active use ────────────────────────────────────────────────────────────

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        // The client reports success without rolling; the roll, withdrawal and buffs happen only
        // on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        long now = level.getGameTime();

        int roll = player.getRandom().nextInt(20) + 1;
        long balance = StarEngineEconomy.getBalance(player);
        // Roll 15 with balance 8 gives 8, and a balance of 0 or less gives 0 and fails; the int
        // cast cannot overflow because the roll is at most 20.
        int actual = (int) Math.min(roll, balance);
        if (actual <= 0) {
            sendSignActionBarColored(player, ChatFormatting.RED, "msg.astral_dice.deepseek_no_coins");
            return InteractionResult.FAIL;
        }
        // The withdrawal can still fail after the balance check, and then nothing is granted.
        if (!StarEngineEconomy.withdraw(player, actual)) {
            sendSignActionBarColored(player, ChatFormatting.RED, "msg.astral_dice.deepseek_no_coins");
            return InteractionResult.FAIL;
        }

        // Buff attack/armor points equal to withdrawn Stars
        DiceCombatModifiers.setAttackPowerBonus(player, "deepseek_buff_attack", actual);
        DiceCombatModifiers.setDefenseArmorBonus(player, "deepseek_buff_armor", actual);
        // 2400 ticks is 2 minutes; using the item again sets new values under the same keys and a
        // new end time.
        ModAttachments.setDeepseekBuffEnd(player, now + BUFF_TICKS);

        // Cards from any category
        for (int i = 0; i < CARD_COUNT; i++) {
            RandomCardHandler.giveCardTo(player, RandomCardHandler.CardCategory.ALL);
        }

        sendSignActionBar(player, "msg.astral_dice.deepseek_done");
        // CONSUME is returned only after Stars were withdrawn and the buffs and cards were given.
        return InteractionResult.CONSUME;
    }

    // ── Buff expiry tick ──────────────────────────────────────────────────────

    public static void tickBuff(Player player) {
        if (player.level().isClientSide()) return;
        long end = ModAttachments.getDeepseekBuffEnd(player);
        // An end of 0 means no buff is running.
        if (end <= 0) return;
        if (player.level().getGameTime() >= end) {
            ModAttachments.setDeepseekBuffEnd(player, 0);
            DiceCombatModifiers.setAttackPowerBonus(player, "deepseek_buff_attack", 0);
            DiceCombatModifiers.setDefenseArmorBonus(player, "deepseek_buff_armor", 0);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // Clears all motion state as well, so re-equipping starts from a new baseline sample.
        if (slotContext.entity() instanceof Player player) {
            removeFishing(player);
            DiceCombatModifiers.setAttackPowerBonus(player, "deepseek_buff_attack", 0);
            DiceCombatModifiers.setDefenseArmorBonus(player, "deepseek_buff_armor", 0);
            ModAttachments.setDeepseekBuffEnd(player, 0);
            ModAttachments.setDeepseekLastPos(player, java.util.List.of());
            ModAttachments.setDeepseekMoveTicks(player, 0);
            // A lastTick of 0 also keeps the tick-gap reset from firing on the first tick after
            // re-equipping.
            ModAttachments.setDeepseekLastTick(player, 0);
            ModAttachments.setDeepseekIdleSince(player, 0);
        }
        super.onUnequip(slotContext, newStack, stack);
    }

    /** NPCs have no Star Engine wallet — block active use. */
    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        return SignEntitySkills.deny("deepseek", owner,
                "needs_player_wallet");
    }

    private static void removeFishing(Player player) {
        com.brinoren.starengine.event.ModEffectRemoval.remove(player, ModEffects.DEEPSEEK_FISHING);
    }
}
