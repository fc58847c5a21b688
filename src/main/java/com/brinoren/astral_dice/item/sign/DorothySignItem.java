/*
 * Curio ticks on the server keep a Warmth-based armor modifier in step. They also heal the wearer
 * and one nearby same-team player on a cooldown, and during a bond window grant one attack point
 * for each teammate counted within 3 blocks. Active use runs through a target-selection action
 * registered when the class loads. Picking a player teleports the caster to a standable spot
 * beside them and opens a 1200-tick window; at five Warmth stacks it also turns armor into extra
 * attack. Window end, partner set, stored attack bonus and heal cooldown sit in player attachments
 * shared by the tick and the action. The attack modifier is set from the stored bonus through
 * refreshAttackBonus, and unequipping removes both modifiers and resets the window state.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.chip.CurrentCoreChipItem;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.combat.PartyRelations;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Dorothy Sign.
 * <ul>
 *   <li>Passive: the wearer and the first party member within 3 m heal 2 HP every 10 s.</li>
 *   <li>Active: teleport next to target player (+Socialite on recipient). 60 s party window
 *       where each new party member within 3 m grants +1 atk to caster (once per member).
 *       At 5 Warmth stacks: consume Warmth → +attack points.</li>
 * </ul>
 */
public class DorothySignItem extends BaseSignItem {

    /**
     * Returned by selectorActionId so the item starts this action, which the static block
     * registers under the same id.
     */
    public static final String ACTION_ID = "astral_dice:dorothy_bond";
    /**
     * Base cooldown of 2400 ticks; ChargeManager turns it into the real cooldown for each player.
     */
    private static final int COOLDOWN_TICKS = 2400;
    private static final int WINDOW_TICKS = 1200;
    private static final int PASSIVE_HEAL_COOLDOWN = 200;
    private static final double PASSIVE_RADIUS = 3.0;

    static {
        // Runs once when the class is loaded, so the action exists before any sign is used.
        TargetSelectionRegistry.register(new DorothyBondAction());
    }

    public DorothySignItem(Properties p) {
        super(p);
    }

    @Override
    protected String selectorActionId() { return ACTION_ID; }

    @Override
    protected int activeCooldownBaseTicks(Player player) {
        return (int) ChargeManager.signCooldownTicks(player, COOLDOWN_TICKS);
    }

    @Override
    protected int activeCooldownBaseTicksNoBattery(Player player) {
        return (int) ChargeManager.signCooldownTicksBase(player, COOLDOWN_TICKS);
    }

    /** True if the player has a Dorothy sign in a curio slot. */
    public static boolean isEquippedForWarmth(Player player) {
        if (player == null) return false;
        // The Optional is empty when the player has no curios inventory, and then the result is
        // false.
        Optional<ICuriosItemHandler> itemHandler = CuriosApi.getCuriosInventory(player);
        if (itemHandler.isEmpty()) return false;
        return itemHandler.get().findFirstCurio(s -> s.is(ModItems.DOROTHY_SIGN.get())).isPresent();
    }

    public static int warmthStacks(Player player) {
        MobEffectInstance inst = player.getEffect(ModEffects.DOROTHY_WARMTH);
        // The amplifier is zero-based, so amplifier 2 is 3 stacks; amplifier 6 would give 7 but is
        // capped at 5.
        return inst == null ? 0 : Math.min(5, inst.getAmplifier() + 1);
    }

    public static void refreshWarmthModifier(Player player) {
        // Five stacks give about 16.67 armor; zero stacks apply a modifier of value 0 under the
        // same key.
        int stacks = warmthStacks(player);
        // Flat armor per Warmth stack
        SignAttributeUtil.apply(player, Attributes.ARMOR, "dorothy_warmth_armor",
                stacks * 3.3333333333333335,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        Level level = player.level();
        if (level.isClientSide()) return;
        // Runs every tick so armor follows Warmth as it is gained or lost.
        refreshWarmthModifier(player);

        long now = level.getGameTime();
        long nextHeal = ModAttachments.getDorothyHealCooldownEnd(player);
        // Only the first teammate found within range is healed; the cooldown is set only when one
        // is found, so a lone wearer is checked again every tick.
        if (now >= nextHeal) {
            for (Player other : level.players()) {
                if (other == player || !PartyRelations.isSameTeam(player, other)) continue;
                // Squared distances are compared against 3 * 3 = 9, which avoids a square root.
                if (player.distanceToSqr(other) <= PASSIVE_RADIUS * PASSIVE_RADIUS) {
                    player.heal(2.0f);
                    other.heal(2.0f);
                    ModAttachments.setDorothyHealCooldownEnd(player, now + PASSIVE_HEAL_COOLDOWN);
                    break;
                }
            }
        }

        long windowEnd = ModAttachments.getDorothyWindowEnd(player);
        if (windowEnd > now) {
            for (Player other : level.players()) {
                if (other == player || !PartyRelations.isSameTeam(player, other)) continue;
                if (player.distanceToSqr(other) > PASSIVE_RADIUS * PASSIVE_RADIUS) continue;
                // Attack is granted only when tryTriggerDorothyPartner returns true; the partner
                // set is cleared when a window opens and when it ends.
                if (ModAttachments.tryTriggerDorothyPartner(player, other.getUUID())) {
                    ModAttachments.addDorothyAttackBonus(player, 1);
                    refreshAttackBonus(player);
                    applySocialite(other);
                }
            }
        } else if (windowEnd != 0) {
            // Setting the end to 0 makes this cleanup run once per lapsed window.
            ModAttachments.setDorothyWindowEnd(player, 0);
            ModAttachments.clearDorothyPartners(player);
            int bonus = ModAttachments.getDorothyAttackBonus(player);
            refreshAttackBonus(player);
            ModAttachments.setDorothyAttackBonus(player, 0);
            if (bonus != 0) {
                // The modifier is removed only if a bonus had built up during the window.
                SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, "dorothy_bond_attack");
            }
        }
    }

    public static void refreshAttackBonus(Player player) {
        int bonus = ModAttachments.getDorothyAttackBonus(player);
        SignAttributeUtil.apply(player, Attributes.ATTACK_DAMAGE, "dorothy_bond_attack",
                bonus, AttributeModifier.Operation.ADD_VALUE);
    }

    private static void applySocialite(Player other) {
        if (other == null || other.level().isClientSide()) return;
        // Socialite lasts 1200 ticks at amplifier 0.
        other.addEffect(new MobEffectInstance(ModEffects.DOROTHY_SOCIALITE,
                1200, 0, false, true, true));
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player) {
            SignAttributeUtil.remove(player, Attributes.ARMOR, "dorothy_warmth_armor");
            SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, "dorothy_bond_attack");
            ModAttachments.setDorothyWindowEnd(player, 0);
            ModAttachments.setDorothyAttackBonus(player, 0);
            ModAttachments.clearDorothyPartners(player);
        }
        super.onUnequip(slotContext, newStack, stack);
    }

    /**
     * Limited to player targets; apply also ignores any non-player target.
     */
    private static final class DorothyBondAction implements TargetSelectionAction {
        public String id() { return ACTION_ID; }

        @Override
        public TargetType targetType() { return TargetType.PLAYER; }

        @Override
        public void onStarted(ServerPlayer actor) {
            sendSignActionBar(actor, "msg.astral_dice.dorothy_ready");
        }

        @Override
        public void apply(ServerPlayer actor, LivingEntity target) {
            if (!(target instanceof Player other)) return;
            BlockPos dest = DorothySignItem.findSafeSpot(other);
            // When no spot is found, the caster stays put and no cooldown is charged.
            if (dest == null) {
                sendSignActionBarColored(actor, ChatFormatting.RED, "msg.astral_dice.dorothy_no_spot");
                return;
            }
            // Moves the caster into the target's level, centred on the block in x and z, keeping
            // the caster's own rotation; the empty set makes all coordinates absolute.
            actor.teleportTo((net.minecraft.server.level.ServerLevel) other.level(),
                    dest.getX() + 0.5, dest.getY(), dest.getZ() + 0.5,
                    java.util.Set.of(), actor.getYRot(), actor.getXRot(), false);

            long now = actor.level().getGameTime();
            ModAttachments.setDorothyWindowEnd(actor, now + WINDOW_TICKS);
            // Clearing partners lets every teammate count again in the new window; any stored
            // bonus carries over until the window lapses.
            ModAttachments.clearDorothyPartners(actor);
            // Both players are healed whether or not they share a team.
            actor.heal(2.0f);
            other.heal(2.0f);
            // The target counts as the first partner only when on the caster's team.
            if (PartyRelations.isSameTeam(actor, other)) {
                if (ModAttachments.tryTriggerDorothyPartner(actor, other.getUUID())) {
                    ModAttachments.addDorothyAttackBonus(actor, 1);
                    refreshAttackBonus(actor);
                    applySocialite(other);
                }
            }
            if (DorothySignItem.warmthStacks(actor) >= 5) {
                com.brinoren.starengine.event.ModEffectRemoval.remove(
                        actor, ModEffects.DOROTHY_WARMTH);
                // Warmth was removed above, but the armor value is read before
                // refreshWarmthModifier, so it still includes the Warmth armor.
                double armorPoints = actor.getAttributeValue(Attributes.ARMOR);
                // The small epsilon keeps float error from flooring a value such as 2.9999999 down
                // to 2.
                int convert = (int) Math.floor(DiceCombatModifiers.defensePointsForArmor(armorPoints, true) + 1e-6);
                if (convert > 0) {
                    ModAttachments.addDorothyAttackBonus(actor, convert);
                }
                refreshAttackBonus(actor);
                // Recomputes the Warmth armor from the current stack count, now that Warmth has
                // been removed.
                refreshWarmthModifier(actor);
            }

            // The cooldown is charged only after a successful teleport; the same value is stored
            // as the maximum.
            ModAttachments.setSignActiveCooldownEnd(actor, now + (int) ChargeManager.signCooldownTicks(actor, COOLDOWN_TICKS));
            ModAttachments.setSignActiveMaxCooldown(actor, (int) ChargeManager.signCooldownTicks(actor, COOLDOWN_TICKS));
            CurrentCoreChipItem.onActiveSkillUsed(actor);
            sendSignActionBar(actor, "msg.astral_dice.dorothy_done");
        }
    }

    /** Target's own spot if standable, else the first standable spot within 1 block around and up to 2 below. */
    public static BlockPos findSafeSpot(LivingEntity target) {
        Level level = target.level();
        BlockPos base = target.blockPosition();
        BlockPos best = null;
        // Checks layers at dy 0, then -1, then -2, and within each layer dx and dz from -1 to 1. A
        // spot needs an occluding block below and air at both feet and head height.
        for (int dy = 0; dy >= -2; dy--) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = base.offset(dx, dy, dz);
                    // Positions in unloaded chunks are skipped.
                    if (!level.isLoaded(p)) continue;
                    if (!level.getBlockState(p.below()).canOcclude()) continue;
                    if (!level.getBlockState(p).isAir()) continue;
                    if (!level.getBlockState(p.above()).isAir()) continue;
                    // The target's own block wins at once; otherwise the first valid spot in scan
                    // order is kept, so (-1, 0, -1) is chosen before (1, -1, 1). The result is
                    // null if none is found.
                    if (dx == 0 && dz == 0 && dy == 0) return p;
                    if (best == null) best = p;
                }
            }
        }
        return best;
    }

    /** Active use is denied for non-player owners. */
    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // Non-player owners are always denied with the reason "needs_player_session".
        return SignEntitySkills.deny("dorothy", owner,
                "needs_player_session");
    }
}
