/*
 * Collects server-side damage that callers marked in advance and turns it into floating damage
 * numbers. tag records the group for a victim's next hit from one source. The lowest-priority
 * post-damage handler then matches that source by identity, consumes the tag and adds the health
 * damage to a per-victim, per-group sum. At the end of each server tick, every sum becomes one
 * payload for the players tracking the victim, and all tags and sums are reset, so a tag must be
 * set in the same tick as the damage it marks.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.network.DamageNumberPayload;

import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 伤害数字聚合：调用方在造成伤害前用 {@link #tag} 标记分组，命中后的实际伤害按实体与分组累加，
 * 每个服务端 tick 结束时合并成一条 {@link DamageNumberPayload} 发给能看到该实体的玩家。
 */
@EventBusSubscriber(modid = "astral_dice")
public final class DamageNumberAggregator {

    public enum Group {
        /**
         * The int is copied into each payload as its colour. Group is the key of the per-victim
         * sums, so each constant gets its own number.
         */
        SPELL(0xB57BFF);

        private final int color;

        Group(int color) {
            this.color = color;
        }

        public int color() {
            return color;
        }
    }

    /**
     * Holds the source instance, which is later compared with !=, so an equal but separate
     * DamageSource does not match.
     */
    private record Tag(DamageSource source, Group group) {}

    /** The group of the next hit on each victim; a tag not used within its tick is dropped. */
    private static final Map<LivingEntity, Tag> TAGS = new IdentityHashMap<>();
    /**
     * Keeps victims in first-hit order, so the payloads for one tick go out in that order.
     */
    private static final Map<LivingEntity, EnumMap<Group, Float>> PENDING = new LinkedHashMap<>();

    private DamageNumberAggregator() {}

    /** Marks the next damage {@code victim} takes from {@code source} as belonging to {@code group}. */
    public static void tag(LivingEntity victim, DamageSource source, Group group) {
        // Client-side entities are ignored, so only server hits are summed.
        if (victim == null || source == null || group == null || victim.level().isClientSide()) return;
        TAGS.put(victim, new Tag(source, group));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamagePost(LivingDamageEvent.Post event) {
        LivingEntity victim = event.getEntity();
        Tag tag = TAGS.get(victim);
        // Only the tagged source counts; other damage in between leaves the tag in place.
        if (tag == null || tag.source() != event.getSource()) return;
        // The tag is consumed on a match, so one tag counts one hit; a second hit from the same
        // source is not summed.
        TAGS.remove(victim);
        float dealt = event.getHealthDamage();
        // Hits that took no health add nothing, so a zero is never shown.
        if (dealt <= 0f) return;
        // Sums per group: spell hits of 3.5 and 2.0 on one victim in the same tick become one
        // entry of 5.5.
        PENDING.computeIfAbsent(victim, v -> new EnumMap<>(Group.class)).merge(tag.group(), dealt, Float::sum);
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Tags left unused this tick are dropped here, so they cannot match damage in a later
        // tick.
        TAGS.clear();
        if (PENDING.isEmpty()) return;
        for (Map.Entry<LivingEntity, EnumMap<Group, Float>> entry : PENDING.entrySet()) {
            LivingEntity victim = entry.getKey();
            for (Map.Entry<Group, Float> sum : entry.getValue().entrySet()) {
                // Places the number at the top of the victim's bounding box.
                DamageNumberPayload payload = new DamageNumberPayload(victim.getId(), sum.getValue(),
                        sum.getKey().color(), victim.getX(), victim.getY() + victim.getBbHeight(), victim.getZ());
                PacketDistributor.sendToPlayersTrackingEntity(victim, payload);
                // Tracking players exclude the entity itself, so a player victim is sent its own
                // copy.
                if (victim instanceof ServerPlayer self) PacketDistributor.sendToPlayer(self, payload);
            }
        }
        // Cleared after sending, so each sum is reported only once.
        PENDING.clear();
    }
}
