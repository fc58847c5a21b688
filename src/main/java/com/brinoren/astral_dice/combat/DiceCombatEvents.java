package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.component.AppliedStone;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.component.SignTimerSourceAdapter;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.config.ModCommonConfig;
import com.brinoren.astral_dice.effect.ConcealmentEffect;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.CounterStateManager;
import com.brinoren.astral_dice.item.chip.FlashlightBurstChipItem;
import com.brinoren.astral_dice.item.chip.HolySwordGuardChipItem;
import com.brinoren.astral_dice.item.chip.MemberRecommendationChipItem;
import com.brinoren.astral_dice.item.chip.PerfectBranchChipItem;
import com.brinoren.astral_dice.item.chip.SensorChipItem;
import com.brinoren.astral_dice.item.chip.SwordInStoneLegendaryChipItem;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;
import com.brinoren.astral_dice.item.dice.DiceLoadoutAccess;
import com.brinoren.astral_dice.item.sign.KangelSignItem;
import com.brinoren.astral_dice.item.sign.LinglingSignManager;
import com.brinoren.astral_dice.item.sign.SignHookDispatcher;
import com.brinoren.starengine.api.astral.combat.CombatResolutionListener;
import com.brinoren.starengine.api.astral.combat.CombatResolutionListeners;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

/**
 * 骰子战斗中枢。
 *
 * <p>A melee hit from a dice wearer (a player holding a dice-combat weapon, or a registered
 * participant) becomes a dice duel: the attacker rolls its die, the target rolls its defense dice,
 * and the hit deals {@code vanilla amount + attack bonus + roll + attack cards + extra - block}
 * (at least 1), scaled by the victim modifiers and the registered factors. A top face starts or
 * refreshes Dice Blessing. A player hit by melee counters it while the Ren counter runs, and a
 * dice-wearing player dodges a hostile one on a top face; a fan-marked attacker deals less to a
 * Kangel fan wearer.</p>
 *
 * <p>Also the scopes other damage code runs in: AoE ({@link #beginAoe}/{@link #endAoe}), card
 * splash resolution and glove splash instances; hits inside them are never dice duels.</p>
 */
@EventBusSubscriber(modid = "astral_dice")
public final class DiceCombatEvents {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiceCombatEvents.class);

    /** Every dice is six-sided. */
    public static final int SIDES = 6;
    /** Dice Blessing length per top-face roll (10 seconds). */
    public static final int BLESSING_TICKS = 200;
    /** Defense points per extra defense die (one die is always rolled). */
    public static final int DEFENSE_POINTS_PER_DIE = 3;
    /** Radius of an armed blessing splash around the struck target. */
    public static final double SPLASH_RADIUS = 3.0;
    private static final float MIN_DAMAGE = 1.0F;
    /** Damage a Kangel fan wearer takes from a fan-marked attacker. */
    public static final float FAN_MITIGATION = 0.5F;
    private static final String DRAGON_ROAR_CARD = "attack_card_dragon_roar";
    private static final String ABSORPTION_ID = "minecraft:absorption";
    /** Reads StarEngine's effect guard timers (ModEffectRemoval drops the timer before removing). */
    private static final SignTimerSourceAdapter GUARD_TIMERS = new SignTimerSourceAdapter();

    /** Internal form of the public dice combat factor. */
    @FunctionalInterface
    public interface DiceCombatFactor {
        float modify(LivingEntity attacker, LivingEntity target, float damage);
    }

    private static final List<DiceCombatFactor> FACTORS = new CopyOnWriteArrayList<>();

    private static final ThreadLocal<int[]> AOE_DEPTH = ThreadLocal.withInitial(() -> new int[1]);
    /** Entities already hit in the current card splash resolution; null outside one. */
    private static final ThreadLocal<Set<LivingEntity>> SPLASH_HITS = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> GLOVE_SPLASH = ThreadLocal.withInitial(() -> false);
    /** Players whose next dice hit splashes, armed by a splash sign on a blessing. */
    private static final Set<UUID> SPLASH_ARMED = ConcurrentHashMap.newKeySet();

    private DiceCombatEvents() {}

    // ===== scopes =====

    public static void beginAoe() {
        AOE_DEPTH.get()[0]++;
    }

    public static void endAoe() {
        int[] depth = AOE_DEPTH.get();
        // Never below zero, so an unpaired end cannot hide a later AoE.
        if (depth[0] > 0) depth[0]--;
    }

    private static boolean inAoe() {
        return AOE_DEPTH.get()[0] > 0;
    }

    /** Runs {@code resolution} as one card splash: each entity can be marked hit once inside it. */
    public static void runAsCardSplashResolution(Runnable resolution) {
        Set<LivingEntity> outer = SPLASH_HITS.get();
        SPLASH_HITS.set(new HashSet<>());
        try {
            resolution.run();
        } finally {
            SPLASH_HITS.set(outer);
        }
    }

    /** True the first time {@code entity} is hit in the current splash (always true outside one). */
    public static boolean markCardSplashHit(LivingEntity entity) {
        Set<LivingEntity> hits = SPLASH_HITS.get();
        return hits == null || hits.add(entity);
    }

    /** Runs one hit as a glove splash copy; it never starts a dice duel of its own. */
    public static void runAsGloveSplashInstance(Runnable hit) {
        boolean outer = GLOVE_SPLASH.get();
        GLOVE_SPLASH.set(true);
        try {
            hit.run();
        } finally {
            GLOVE_SPLASH.set(outer);
        }
    }

    public static void registerDiceCombatFactor(DiceCombatFactor factor) {
        if (factor != null) FACTORS.add(factor);
    }

    // ===== target rules =====

    /** Whether a blessing / card splash of {@code caster} may hit {@code entity}. */
    public static boolean isBlessingTarget(LivingEntity entity, ServerPlayer caster) {
        return entity != null && caster != null && entity != caster && entity.isAlive()
                && TeamTargets.isHostileTo(caster, entity);
    }

    /** Damage to {@code player} caused by another living entity hostile to it. */
    public static boolean isHostileAttack(Player player, DamageSource source) {
        if (player == null || source == null) return false;
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == player) return false;
        return TeamTargets.isHostileTo(player, attacker);
    }

    // ===== dice helpers =====

    /** The dice worn in a Curios slot, or EMPTY. */
    static ItemStack equippedDice(LivingEntity entity) {
        if (entity == null) return ItemStack.EMPTY;
        return CuriosApi.getCuriosInventory(entity)
                .flatMap(inv -> inv.findFirstCurio(DiceCurioItem::isDiceItem))
                .map(SlotResult::stack)
                .orElse(ItemStack.EMPTY);
    }

    static WeaponEnhancement enhancementOf(ItemStack dice) {
        return DiceLoadoutAccess.enhancement(dice);
    }

    private static int roll(LivingEntity holder, ItemStack dice, LivingEntity opponent, boolean attackerSide) {
        int fallback = 1 + holder.getRandom().nextInt(SIDES);
        return DiceCombatAbilities.applyRoll(new DiceCombatAbilities.RollContext(
                holder, dice, opponent, attackerSide, SIDES, fallback));
    }

    /** Other mods' guns are only dice weapons when firearm damage is allowed. */
    private static boolean isFirearm(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id != null && id.getPath().contains("gun") && !ModCommonConfig.ALLOW_FIREARM_DAMAGE.get();
    }

    private static boolean isDiceAttacker(LivingEntity attacker) {
        if (equippedDice(attacker).isEmpty()) return false;
        if (attacker instanceof Player player) {
            return DiceCombatWeapons.isMeleeWeapon(player.getMainHandItem(), Set.of(),
                    DiceCombatEvents::isFirearm);
        }
        return DiceCombatParticipants.isParticipant(attacker);
    }

    // ===== handlers =====

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide()) return;
        DamageSource source = event.getSource();
        if (!(source.getEntity() instanceof LivingEntity attacker) || attacker == target) return;

        if (target instanceof Player victim && KangelSignItem.fanMitigationActive(victim, source)) {
            event.setAmount(event.getAmount() * FAN_MITIGATION);
        }
        if (SpellDamageRegistry.isSpell(source, source.getDirectEntity())) {
            double bonus = SpellDamageRegistry.applyModifiers(
                    new SpellDamageContext(attacker, target, source, source.getDirectEntity()));
            if (bonus != 0.0) event.setAmount(Math.max(0f, event.getAmount() + (float) bonus));
            return;
        }
        // AoE, splash copies and non-melee damage never become duels.
        if (inAoe() || GLOVE_SPLASH.get() || !CounterStateManager.isMeleeDamage(source)) return;

        if (target instanceof Player defender
                && (counters(defender, attacker) || tryDodge(defender, attacker, source))) {
            event.setCanceled(true);
            return;
        }
        if (!isDiceAttacker(attacker)) return;
        event.setAmount(resolveDuel(attacker, target, source, event.getAmount()));
    }

    /**
     * Ren counter: a melee hit from a non-friendly attacker is countered while the counter runs;
     * with no counter running, one stored counter charge starts it.
     */
    private static boolean counters(Player defender, LivingEntity attacker) {
        if (CounterStateManager.isFriendlyTarget(attacker)) return false;
        return CounterStateManager.isActive(defender) || CounterStateManager.tryActivateWithCharge(defender);
    }

    /** A dice-wearing player dodges a hostile melee hit on a top-face defense roll. */
    private static boolean tryDodge(Player defender, LivingEntity attacker, DamageSource source) {
        if (!isHostileAttack(defender, source)) return false;
        ItemStack dice = equippedDice(defender);
        if (dice.isEmpty()) return false;
        if (roll(defender, dice, attacker, false) < SIDES) return false;
        SensorChipItem.onDodgeSuccess(defender, source);
        SignHookDispatcher.fireDodgeCounter(defender, attacker);
        return true;
    }

    private static float resolveDuel(LivingEntity attacker, LivingEntity target, DamageSource source, float amount) {
        ItemStack dice = equippedDice(attacker);
        WeaponEnhancement enh = enhancementOf(dice);
        Player player = attacker instanceof Player p ? p : null;

        int roll = roll(attacker, dice, target, true);
        boolean blessing = roll >= SIDES;
        if (player != null) {
            SignHookDispatcher.fireDiceJudgmentRoll(player, roll);
            FlashlightBurstChipItem.onAttack(player, target);
        }
        DiceCombatContext ctx = new DiceCombatContext(attacker, target, roll, dice, enh, blessing,
                false, false, 0);

        // The attack attribute is already in the vanilla amount; only the modifiers' share is added.
        int attackBonus = DiceCombatModifiers.attackPower(ctx) - DiceCombatModifiers.attackAttribute(attacker);
        float extra = DiceCombatModifiers.extraDamage(ctx);
        int cards = useCards(attacker, target, dice, false);
        if (player != null) {
            extra += FlashlightBurstChipItem.extraDamage(player);
            if (LinglingSignManager.isTrackedByAny(target)) extra += LinglingSignManager.TRACKED_TARGET_BONUS_DAMAGE;
            // Read before the concealment breaks: a concealed attacker gets no revealed bonus.
            extra += ConcealmentEffect.revealedMarkDamage(player, target);
            ConcealmentEffect.breakOnAttack(player);
        }

        int block = defenseBlock(attacker, target, ctx, player);
        float damage = Math.max(MIN_DAMAGE, amount + attackBonus + roll + cards + extra - block);
        damage *= DiceCombatModifiers.victimMultiplier(target, source);
        for (DiceCombatFactor factor : FACTORS) {
            try {
                damage = factor.modify(attacker, target, damage);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatEvents: combat factor threw, skipped", e);
            }
        }
        damage = Math.max(0f, damage);

        if (player != null) {
            boolean armed = SPLASH_ARMED.remove(player.getUUID());
            if (blessing) triggerBlessing(player);
            SignHookDispatcher.fireDiceRollResult(player, roll);
            if (armed) splash(player, target, source, damage);
        }
        for (CombatResolutionListener listener : CombatResolutionListeners.listeners()) {
            try {
                listener.onResolved(attacker, target, damage);
            } catch (RuntimeException e) {
                LOGGER.debug("DiceCombatEvents: combat resolution listener threw, skipped", e);
            }
        }
        return damage;
    }

    /**
     * The target rolls one die plus one per {@link #DEFENSE_POINTS_PER_DIE} defense points; the
     * Sensor chip strips dice by marks. Armor is already applied by vanilla, so only the defense
     * modifiers' share of defense power is added to the rolls.
     */
    private static int defenseBlock(LivingEntity attacker, LivingEntity target, DiceCombatContext ctx, Player player) {
        int armorPoints = DiceCombatModifiers.armorPoints(target);
        int defense = DiceCombatModifiers.defensePower(target, ctx);
        int targetDice = 1 + defense / DEFENSE_POINTS_PER_DIE;
        if (player != null) {
            targetDice = SensorChipItem.reduceTargetDice(player, target, targetDice);
            // Every defense die stripped: the target's guard is broken.
            if (targetDice <= 0) SignHookDispatcher.fireAttackBrokenTarget(player, target);
        }
        ItemStack targetDie = equippedDice(target);
        int block = Math.max(0, defense - armorPoints);
        for (int i = 0; i < targetDice; i++) {
            block += roll(target, targetDie, attacker, false);
        }
        if (targetDice > 0) block += useCards(target, attacker, targetDie, true);
        return block;
    }

    /**
     * Rolls every installed card of one side (attack or defense) on {@code dice}; each roll costs
     * one use and a spent card leaves the loadout, freeing its cost.
     */
    private static int useCards(LivingEntity holder, LivingEntity opponent, ItemStack dice, boolean defense) {
        if (dice.isEmpty()) return 0;
        WeaponEnhancement enh = enhancementOf(dice);
        if (enh.appliedStones().isEmpty()) return 0;
        Player owner = holder instanceof Player p ? p : null;
        List<AppliedStone> kept = new ArrayList<>();
        int total = 0;
        int usedCost = enh.usedCost();
        int usedDefenseCost = enh.usedDefenseCost();
        boolean changed = false;
        boolean dragonRoar = false;
        for (AppliedStone stone : enh.appliedStones()) {
            if (stone == null || stone.type() == null || CardRegistry.isDefense(stone.type()) != defense) {
                kept.add(stone);
                continue;
            }
            int max = CardRegistry.maxRoll(stone.type());
            if (max > 0) total += 1 + holder.getRandom().nextInt(max);
            if (DRAGON_ROAR_CARD.equals(stone.type())) dragonRoar = true;
            changed = true;
            if (stone.uses() > 1) {
                kept.add(new AppliedStone(stone.type(), stone.uses() - 1, stone.temporary(), stone.owner()));
            } else if (defense) {
                usedDefenseCost = Math.max(0, usedDefenseCost - CardRegistry.cost(stone.type(), owner));
            } else {
                usedCost = Math.max(0, usedCost - CardRegistry.cost(stone.type(), owner));
            }
        }
        if (changed) {
            DiceLoadoutAccess.setEnhancement(dice, new WeaponEnhancement(usedCost, enh.maxCost(),
                    usedDefenseCost, enh.maxDefenseCost(), enh.starLevel(), List.copyOf(kept)));
        }
        if (dragonRoar && owner != null) SignHookDispatcher.fireDragonRoar(owner, opponent);
        return total;
    }

    /** Starts or refreshes Dice Blessing and fires the blessing hooks. */
    private static void triggerBlessing(Player player) {
        boolean wasActive = player.hasEffect(ModEffects.DICE_BLESSING);
        PlayerEffectProtection.apply(player, new MobEffectInstance(
                ModEffects.DICE_BLESSING, BLESSING_TICKS, 0, false, true, true));
        if (!wasActive) {
            // A new blessing period: one Fortune Stick grant is available again.
            ModAttachments.setFortuneStickBlessingClaimed(player, false);
            HolySwordGuardChipItem.onBlessingStart(player);
            MemberRecommendationChipItem.onBlessingStart(player);
            PerfectBranchChipItem.onBlessingStart(player);
        }
        if (SignHookDispatcher.fireBlessingTriggered(player)) SPLASH_ARMED.add(player.getUUID());
        SignHookDispatcher.fireDiceBlessingTriggered(player);
    }

    /** Deals the same damage to every hostile entity around the struck target, once each. */
    private static void splash(Player player, LivingEntity target, DamageSource source, float damage) {
        if (!(player instanceof ServerPlayer caster) || damage <= 0f) return;
        List<LivingEntity> near = target.level().getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(SPLASH_RADIUS),
                e -> e != target && isBlessingTarget(e, caster));
        runAsCardSplashResolution(() -> {
            beginAoe();
            try {
                for (LivingEntity e : near) {
                    if (markCardSplashHit(e)) e.hurt(source, damage);
                }
            } finally {
                endAoe();
            }
        });
        SignHookDispatcher.fireSplashCost(player);
    }

    private static void onBlessingEnded(Player player) {
        SPLASH_ARMED.remove(player.getUUID());
        SignHookDispatcher.fireDiceBlessingEnded(player);
        SwordInStoneLegendaryChipItem.onBlessingEnd(player);
    }

    @SubscribeEvent
    public static void onEffectExpired(MobEffectEvent.Expired event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        MobEffectInstance instance = event.getEffectInstance();
        if (instance != null && instance.getEffect().equals(ModEffects.DICE_BLESSING)) {
            onBlessingEnded(player);
        }
    }

    /**
     * A removal of an effect StarEngine still guards is external (an intended removal through
     * ModEffectRemoval drops the guard first) and goes to the effect protection, which may restore
     * it. Absorption is tracked by the protection itself. An intended removal of the blessing ends it.
     */
    @SubscribeEvent
    public static void onEffectRemoved(MobEffectEvent.Remove event) {
        if (!(event.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        MobEffectInstance instance = event.getEffectInstance();
        if (instance == null) return;
        String id = instance.getEffect().getRegisteredName();
        if (ABSORPTION_ID.equals(id) || GUARD_TIMERS.getTimers(player).containsKey(id)) {
            PlayerEffectProtection.onExternalRemoval(player, id);
        } else if (instance.getEffect().equals(ModEffects.DICE_BLESSING)) {
            onBlessingEnded(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePost(LivingDamageEvent.Post event) {
        if (event.getEntity() instanceof Player player && !player.level().isClientSide()) {
            SignHookDispatcher.fireHurtHooks(player, event.getSource(), event.getHealthDamage());
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (event.getSource().getEntity() instanceof Player killer && killer != victim
                && DeathTriggerGuard.claimPair(killer, victim, "kill")) {
            SignHookDispatcher.fireKillHooks(killer, victim);
        }
        if (victim instanceof Player player && DeathTriggerGuard.claim(player, "death")) {
            SPLASH_ARMED.remove(player.getUUID());
            PerfectBranchChipItem.preserveOnDeath(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CombatPowerSnapshot.tick(player);
        PlayerEffectProtection.tick(player);
        // Waits until the chip is worn again after respawn.
        PerfectBranchChipItem.restoreAfterDeath(player);
    }
}
