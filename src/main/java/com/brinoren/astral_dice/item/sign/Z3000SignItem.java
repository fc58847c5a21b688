package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.entity.GrapplingHookEntity;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.chip.CurrentCoreChipItem;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.combat.PartyRelations;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.SlotContext;

/**
 * O.Z.3000 sign.
 *
 * <p>Active: fires a grappling hook at a selected enemy within {@link #RANGE} blocks.
 *
 * <p>Passive:
 * - every {@link #HEALTHY_KILLS_PER_STACK} kills of enemies with at least
 *   {@link #HEALTHY_KILL_THRESHOLD} max health grant +1 attack damage (up to {@link #ATTACK_CAP})
 * - a kill shortens the remaining active cooldown, at most once per
 *   {@link #COOLDOWN_REDUCTION_INTERVAL_TICKS} ticks
 * - killing an enemy previously dragged by this player adds a counter charge
 */
public class Z3000SignItem extends BaseSignItem {

    private static final Logger LOGGER = LoggerFactory.getLogger(Z3000SignItem.class);

    static {
        // RANGE and ACTIVE_DAMAGE are constant expressions, so using them here is unaffected by
        // their being declared below. The id must match selectorActionId().
        TargetSelectionRegistry.register(new TargetSelectionAction() {
            @Override
            public String id() { return "z3000_pull"; }

            @Override
            public TargetType targetType() { return TargetType.ENEMY; }

            @Override
            public void apply(ServerPlayer player, LivingEntity target) {
                // A dead target or one in another level is ignored without a message or a
                // cooldown.
                if (target.level() != player.level() || !target.isAlive()) return;
                // Squared distances avoid a square root: 16 blocks compares against 256.
                double maxDistSq = Z3000SignItem.RANGE * Z3000SignItem.RANGE;
                if (target.distanceToSqr(player) > maxDistSq) {
                    sendSignActionBar(player, "msg.astral_dice.z3000_too_far");
                    LOGGER.info("AP_Z3000_REJECT reason=too_far player={} target={}",
                            player.getName().getString(), target.getName().getString());
                    return;
                }
                GrapplingHookEntity hook = new GrapplingHookEntity(player.level(), player, target, Z3000SignItem.ACTIVE_DAMAGE);
                player.level().addFreshEntity(hook);

                // The cooldown starts only after the hook is spawned, so a too-far rejection costs
                // nothing.
                long cooldownTicks = WeirdDiceHandler.signCooldownTicks(player);
                ModAttachments.setSignActiveCooldownEnd(player,
                        player.level().getGameTime() + cooldownTicks);
                ModAttachments.setSignActiveMaxCooldown(player, cooldownTicks);

                CurrentCoreChipItem.onActiveSkillUsed(player);

                sendSignActionBar(player, "msg.astral_dice.z3000_pull", target.getDisplayName());
                LOGGER.info("AP_Z3000_ACTIVE player={} target={} dist={} cooldown={}",
                        player.getName().getString(),
                        target.getName().getString(),
                        String.format(Locale.ROOT, "%.2f", Math.sqrt(target.distanceToSqr(player))),
                        cooldownTicks);
            }
        });
    }

    /** Maximum pull distance of the active skill, in blocks. */
    public static final double RANGE = 16.0;
    /** Damage dealt by the grappling hook. */
    public static final float ACTIVE_DAMAGE = 5.0f;

    /** Maximum number of attack stacks. */
    public static final int ATTACK_CAP = 12;
    /** Qualifying kills needed for one attack stack. */
    public static final int HEALTHY_KILLS_PER_STACK = 2;
    /** Minimum max health for a kill to count towards attack stacks. */
    public static final double HEALTHY_KILL_THRESHOLD = 20.0;
    /** Minimum ticks between two kill-based cooldown reductions (one minute). */
    public static final long COOLDOWN_REDUCTION_INTERVAL_TICKS = 20L * 60L;

    private static final String ATTACK_MODIFIER_KEY = "z3000_attack_bonus";
    /** Entity tag prefix marking a target dragged by a player; followed by that player's UUID. */
    private static final String DRAGGED_TAG_PREFIX = "astral_dice.z3000_dragged.";
    /**
     * The tag includes the dragger's UUID, so a target dragged by one player gives no credit to
     * another.
     */
    public static String draggedTag(Player dragger) {
        return DRAGGED_TAG_PREFIX + dragger.getUUID();
    }
    public Z3000SignItem(Properties properties) {
        super(properties);
    }

    @Override
    protected String selectorActionId() {
        return "z3000_pull";
    }

    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;

        // Reapplied every server tick from the stored stacks.
        refreshAttackBonus(player);
    }

    @Override
    protected void clearSignData(Player player, ItemStack stack) {
        super.clearSignData(player, stack);
        ModAttachments.setZ3000AttackStacks(player, 0);
        ModAttachments.setZ3000HealthyKills(player, 0);
        ModAttachments.setZ3000LastCooldownReduction(player, 0L);
        // Reapplied after zeroing so the attack modifier drops to 0.
        refreshAttackBonus(player);
    }

    @Override
    protected void onKill(Player killer, LivingEntity killed) {
        // Player kills and non-hostile kills grant nothing: no counter, no stacks, no cooldown
        // reduction.
        if (killed instanceof Player) return;
        if (!PartyRelations.isHostileTo(killer, killed)) return;

        // Drag credit is checked before, and separately from, the health threshold.
        if (wasDraggedBy(killed, killer)) {
            SouriSignManager.addCounter(killer, 1);
            LOGGER.info("AP_Z3000_DRAG_KILL player={} target={} counter={}",
                    killer.getName().getString(),
                    killed.getName().getString(),
                    ModAttachments.getRenCounterCharges(killer));
        }

        // The threshold uses max health, not the health left at death.
        double maxHp = killed.getMaxHealth();
        if (maxHp >= HEALTHY_KILL_THRESHOLD) {
            int newProgress = ModAttachments.getZ3000HealthyKills(killer) + 1;
            // Progress resets even when stacks are already at ATTACK_CAP, so kills at the cap add
            // nothing.
            if (newProgress >= HEALTHY_KILLS_PER_STACK) {
                newProgress = 0;
                int cur = ModAttachments.getZ3000AttackStacks(killer);
                int next = Math.min(ATTACK_CAP, cur + 1);
                ModAttachments.setZ3000AttackStacks(killer, next);
                refreshAttackBonus(killer);
            }
            // Written after the stack branch so a completed stack stores 0 rather than the
            // incremented count.
            ModAttachments.setZ3000HealthyKills(killer, newProgress);
        }

        long now = killer.level().getGameTime();
        long lastReduction = ModAttachments.getZ3000LastCooldownReduction(killer);
        // A last reduction of 0, after clearSignData or before any reduction, still blocks
        // reductions until game time reaches 1200 ticks.
        if (now - lastReduction < COOLDOWN_REDUCTION_INTERVAL_TICKS) return;

        long cdEnd = ModAttachments.getSignActiveCooldownEnd(killer);
        // The timestamp below is written only when a running cooldown is actually shortened, so
        // kills with no cooldown active do not use up the one-minute window.
        if (cdEnd <= now) return;

        // Keeps 67% of the remaining ticks, rounded up: 300 left becomes (300*67+99)/100 = 201,
        // and 1 left stays 1, so a reduction never ends the cooldown by itself.
        long remaining = cdEnd - now;
        // Keep 67% of the remaining cooldown, rounded up.
        long newRemaining = Math.max(0L, (remaining * 67L + 99L) / 100L);
        ModAttachments.setSignActiveCooldownEnd(killer, now + newRemaining);
        ModAttachments.setZ3000LastCooldownReduction(killer, now);
        LOGGER.info("AP_Z3000_RECYCLE player={} target={} remaining={}->{}",
                killer.getName().getString(),
                killed.getName().getString(),
                remaining, newRemaining);
    }

    /**
     * Whether the killed entity carries the {@link #draggedTag(Player)} tag of the killer.
     */
    private static boolean wasDraggedBy(LivingEntity killed, Player killer) {
        return killed.entityTags().contains(draggedTag(killer));
    }

    /**
     * Applies the current attack stacks as a flat attack damage modifier.
     */
    public static void refreshAttackBonus(Player player) {
        if (player == null || player.level().isClientSide()) return;
        int stacks = ModAttachments.getZ3000AttackStacks(player);
        SignAttributeUtil.apply(
                player,
                Attributes.ATTACK_DAMAGE,
                ATTACK_MODIFIER_KEY,
                stacks,
                AttributeModifier.Operation.ADD_VALUE
        );
    }

    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.Z3000_SIGN.get());
    }
}
