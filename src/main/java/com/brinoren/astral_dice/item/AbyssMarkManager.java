package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.sign.SignAttributeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Core Sykes effect.
 *
 * Each application gives the target 1 stack of the {@code abyss_mark} effect (+1 amplifier, duration
 * reset). The owner's attack damage is increased by +1 per currently-marked enemy.
 *
 * Stacks decay PER EFFECT INSTANCE: when one instance expires, a new instance with one stack less
 * is applied on the next server tick while any stack remains; once the last stack is gone the
 * owner's attack-damage bonus is refreshed.
 *
 * Each marked entity remembers the owning player's UUID via a scoreboard tag
 * (`astral_dice_abyss_owner:&lt;uuid&gt;`); the attack-damage contribution is applied through
 * {@link SignAttributeUtil} so a single shared modifier id is consistently swapped.
 * Each owner tracks their own marks independently.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class AbyssMarkManager {

    /** Maximum stacks per entity. */
    public static final int MAX_STACKS = 20;
    /** Per-stack duration in ticks (2 minutes). */
    public static final int DURATION_TICKS = 2400;

    /** Scoreboard-tag prefix carrying the owner UUID. */
    private static final String OWNER_TAG_PREFIX = "astral_dice_abyss_owner:";
    /** Shared modifier id for Sykes' attack-damage bonus. */
    private static final String ATTACK_BONUS_KEY = "sykes_abyss_attack";

    /**
     * Maps an owner's UUID to the UUIDs of targets it has marked. Entries can go stale; they are
     * pruned only when countMarkedFor finds the entity no longer qualifies.
     */
    private static final Map<UUID, Set<UUID>> MARKED_BY_OWNER = new HashMap<>();
    /**
     * Holds the dimension each owner's index was last built in. A different dimension on the next
     * count triggers a full rescan of that level.
     */
    private static final Map<UUID, String> INDEX_DIMENSION = new HashMap<>();

    private AbyssMarkManager() {}

    /** Single-arg entry — stores no new owner. */
    public static int apply(LivingEntity target) {
        // With a null owner, a tag owner already on the target is kept and re-indexed. If there is
        // none, the mark is applied without any owner.
        return apply(target, null);
    }

    /**
     * Apply one stack to the target. If the target already has the effect, the amplifier is
     * incremented (capped at {@link #MAX_STACKS} - 1); the duration is reset fully. The owner UUID
     * is stored in a scoreboard tag the first time the mark is applied. Returns the effective runtime
     * stack count.
     */
    public static int apply(LivingEntity target, UUID owner) {
        MobEffectInstance existing = target.getEffect(ModEffects.ABYSS_MARK);
        UUID bound = getOwner(target);
        // The first owner wins: a later caller never overwrites an existing owner tag.
        if (owner != null && bound == null) {
            setOwner(target, owner);
        }
        // Re-read after the possible set, so the bound owner is indexed even when a different
        // owner applied this stack.
        UUID actualOwner = getOwner(target);
        if (actualOwner != null) {
            indexMarked(actualOwner, target.getUUID());
        }

        // The amplifier is stacks minus one. A new mark is amplifier 0 (1 stack); amplifier 5
        // becomes 6 (7 stacks); amplifier 19 stays 19, the 20-stack cap.
        int amplifier = (existing != null) ? Math.min(existing.getAmplifier() + 1, MAX_STACKS - 1) : 0;
        // Arguments are ambient false and visible true. Adding replaces the running instance, so
        // the duration restarts at the full 2400 ticks.
        target.addEffect(new MobEffectInstance(
                ModEffects.ABYSS_MARK,
                DURATION_TICKS,
                amplifier,
                false,
                true
        ));
        return amplifier + 1;
    }

    public static int getStacks(LivingEntity target) {
        MobEffectInstance existing = target.getEffect(ModEffects.ABYSS_MARK);
        // Clamped so an amplifier set elsewhere above the cap still reports at most 20.
        return existing != null ? Math.min(existing.getAmplifier() + 1, MAX_STACKS) : 0;
    }

    /** Bonus damage to apply on Sykes' next attack against this target: +1 per stack (cap {@link #MAX_STACKS}). */
    public static int bonusDamage(LivingEntity target) {
        return Math.min(getStacks(target), MAX_STACKS);
    }

    /**
     * When a stage with more than one stack expires, a pending decay is recorded and a full-duration
     * instance with one stack less is applied on the following server tick. The runtime
     * {@link #getStacks} always reflects the current stack count (amplifier + 1).
     *
     * <p>When the last stack expires and no stacks remain, the owner's attack bonus is refreshed.</p>
     */
    @SubscribeEvent
    public static void onMarkExpired(MobEffectEvent.Expired event) {
        LivingEntity entity = event.getEntity();
        // Decay and bonus bookkeeping run only on the server.
        if (entity.level().isClientSide()) return;
        MobEffectInstance effect = event.getEffectInstance();
        if (effect == null || effect.getEffect() == null) return;
        if (effect.getEffect().value() != ModEffects.ABYSS_MARK.get()) return;

        // An amplifier above 0 means more than one stack. The lower instance is queued for the
        // next tick instead of being added here, while the expiring instance is still being
        // processed.
        if (effect.getAmplifier() > 0) {
            // For example, an instance at amplifier 4 (5 stacks) expires and comes back at
            // amplifier 3 (4 stacks) with a fresh 2400 ticks. Each stack therefore lasts a full
            // duration, so 20 stacks take 20 × 2400 ticks to decay away.
            PENDING_DECAY.add(new PendingDecay(entity, effect.getAmplifier() - 1));
            return;
        }
        if (getStacks(entity) > 0 && entity.getEffect(ModEffects.ABYSS_MARK) != effect) {
            return;
        }
        UUID owner = getOwner(entity);
        if (owner != null) {
            unindexMarkedEverywhere(entity.getUUID());
            refreshOwner(entity, owner);
        }
    }

    /**
     * Holds the entity object rather than its UUID. It may be dead or removed by the time the
     * queue drains.
     */
    private record PendingDecay(LivingEntity entity, int amplifier) {}

    private static final List<PendingDecay> PENDING_DECAY = new ArrayList<>();

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING_DECAY.isEmpty()) {
            return;
        }
        // Copy then clear, so an effect added during the loop that queues a new decay lands in the
        // next tick's batch, not this iteration.
        List<PendingDecay> pending = new ArrayList<>(PENDING_DECAY);
        PENDING_DECAY.clear();
        for (PendingDecay p : pending) {
            LivingEntity entity = p.entity();
            // A dead or removed entity's queued decay is dropped, not retried.
            if (entity == null || entity.isRemoved() || !entity.isAlive()) {
                continue;
            }
            if (entity.level().isClientSide()) {
                continue;
            }
            entity.addEffect(new MobEffectInstance(
                    ModEffects.ABYSS_MARK,
                    DURATION_TICKS,
                    p.amplifier(),
                    false,
                    true
            ));
        }
    }

    /** Returns the owner player UUID stored on the target, or {@code null}. */
    public static UUID getOwner(LivingEntity target) {
        // The first tag that parses as a UUID wins; malformed owner tags are skipped.
        for (String tag : target.entityTags()) {
            if (tag.startsWith(OWNER_TAG_PREFIX)) {
                try {
                    return UUID.fromString(tag.substring(OWNER_TAG_PREFIX.length()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    public static void clearOwner(LivingEntity target) {
        // The target is unindexed from every owner, not just the one in its tag.
        unindexMarkedEverywhere(target.getUUID());
        // Iterate a copy, because removeTag changes the tag set being read.
        for (String tag : new ArrayList<>(target.entityTags())) {
            if (tag.startsWith(OWNER_TAG_PREFIX)) {
                target.removeTag(tag);
            }
        }
    }

    private static void setOwner(LivingEntity target, UUID owner) {
        // Clearing first keeps at most one owner tag on the target.
        clearOwner(target);
        target.addTag(OWNER_TAG_PREFIX + owner);
    }

    /** Counts living enemies that currently have Abyss Mark and are owned by {@code player}. */
    public static int countMarkedFor(Player player) {
        if (!(player.level() instanceof ServerLevel level)) return 0;
        UUID owner = player.getUUID();
        // The set is created up front so the rescan below has somewhere to add to.
        Set<UUID> marked = MARKED_BY_OWNER.computeIfAbsent(owner, id -> new HashSet<>());
        String dimension = String.valueOf(level.dimension());
        // put returns the previous dimension, which is null on an owner's first call, so that call
        // always rescans.
        if (!dimension.equals(INDEX_DIMENSION.put(owner, dimension))) {
            // 换维度时旧实体实例会失效；一次性重扫当前维度，后续只增删事件活跃目标。
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof LivingEntity living && living instanceof Enemy
                        && living.isAlive() && !living.isRemoved()
                        && getStacks(living) > 0 && owner.equals(getOwner(living))) {
                    marked.add(living.getUUID());
                }
            }
        }

        int count = 0;
        Iterator<UUID> iterator = marked.iterator();
        while (iterator.hasNext()) {
            Entity entity = level.getEntity(iterator.next());
            // A UUID not found in this level, such as an unloaded entity, is kept but not counted.
            if (entity == null) continue;
            if (entity instanceof LivingEntity living && living instanceof Enemy
                    && living.isAlive() && !living.isRemoved()
                    && getStacks(living) > 0 && owner.equals(getOwner(living))) {
                count++;
            } else {
                // Pruned when the entity is dead, no longer marked, not an Enemy, or owned by
                // someone else.
                iterator.remove();
            }
        }
        return count;
    }

    private static void indexMarked(UUID owner, UUID target) {
        MARKED_BY_OWNER.computeIfAbsent(owner, id -> new HashSet<>()).add(target);
    }

    private static void unindexMarkedEverywhere(UUID target) {
        for (Set<UUID> marked : MARKED_BY_OWNER.values()) {
            marked.remove(target);
        }
    }

    /** Refresh the persistent Attack-Damage modifier on {@code player} based on current marked count. */
    public static void refreshAttackBonus(Player player) {
        // The count becomes an ADD_VALUE amount. For example, 3 marked enemies give +3 attack
        // damage under the shared key.
        int count = countMarkedFor(player);
        SignAttributeUtil.apply(
                player,
                Attributes.ATTACK_DAMAGE,
                ATTACK_BONUS_KEY,
                count,
                AttributeModifier.Operation.ADD_VALUE
        );
    }

    /** Strip the Sykes attack-damage bonus from {@code player}. */
    public static void clearAttackBonus(Player player) {
        SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, ATTACK_BONUS_KEY);
    }

    private static void refreshOwner(LivingEntity entity, UUID ownerId) {
        if (!(entity.level() instanceof ServerLevel level)) return;
        // An offline owner gets no refresh.
        ServerPlayer player = level.getServer().getPlayerList().getPlayer(ownerId);
        if (player != null) {
            refreshAttackBonus(player);
        }
    }

    @SubscribeEvent
    public static void onMarkedDeath(LivingDeathEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.level().isClientSide()) return;

        UUID owner = getOwner(entity);
        if (owner == null) {
            return;
        }
        // The owner is cleared before the refresh so the dying entity is unindexed and not counted
        // in the new bonus.
        clearOwner(entity);
        refreshOwner(entity, owner);
    }

    /** Direct fill — sets the amplifier to MAX_STACKS - 1. */
    public static void fillStacks(LivingEntity target) {
        // No owner tag is set and nothing is indexed, so filled stacks add nothing to any attack
        // bonus until apply binds an owner.
        target.addEffect(new MobEffectInstance(
                ModEffects.ABYSS_MARK,
                DURATION_TICKS,
                MAX_STACKS - 1,
                false,
                true
        ));
    }
}
