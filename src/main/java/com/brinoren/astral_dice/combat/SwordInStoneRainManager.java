/*
 * Queues a falling-sword strike on each hostile living entity near a caster and plays it out over
 * later server ticks. launch picks the targets and adds one Pending entry per target to the shared
 * static PENDING list, with start times spread over up to eleven ticks. onServerTick drains that
 * list after each server tick. advance moves each entry through a hover phase, a fall phase and an
 * impact that deals the damage. An entry stays queued only while advance returns true, so each
 * strike finishes, expires or is dropped on its own.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.damage.ModDamageTypes;
import com.brinoren.astral_dice.particle.LibraryParticleOptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EventBusSubscriber(modid = "astral_dice")
public final class SwordInStoneRainManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SwordInStoneRainManager.class);

    /**
     * Height in blocks above the top of the target's bounding box where the sword appears; with
     * FALL_TICKS at 3, a still target sees it drop about 2.67 blocks per tick.
     */
    private static final double DROP_HEIGHT = 8.0;
    private static final int CHARGE_TICKS = 4;
    private static final int FALL_TICKS = 3;
    private static final double TRAIL_SPACING = 0.35;
    private static final int TRAIL_PARTICLES = 2;
    private static final int IMPACT_PARTICLES = 14;
    /**
     * Entries whose level time has passed launchTick by more than this are dropped without an
     * impact; a normal strike ends 6 ticks after launchTick.
     */
    private static final int MAX_AGE_TICKS = 100;

    /**
     * Target i starts i % 11 ticks after launch, so the twelfth target (i = 11) shares tick 0 with
     * the first.
     */
    private static final long MAX_STAGGER_TICKS = 10L;

    private static final LibraryParticleOptions GREEN_TRAIL =
            new LibraryParticleOptions(148, 1.05F, 0x8CFF9E);
    private static final LibraryParticleOptions GREEN_GLOW =
            new LibraryParticleOptions(140, 1.25F, 0x7CFC8A);
    private static final LibraryParticleOptions GOLD_TRAIL =
            new LibraryParticleOptions(136, 0.95F, 0xFFE08A);
    private static final LibraryParticleOptions GOLD_SPARK =
            new LibraryParticleOptions(134, 1.15F, 0xFFD36E);

    /**
     * Holds strikes that are still waiting or in flight; process rebuilds it every tick from the
     * survivors.
     */
    private static final List<Pending> PENDING = new ArrayList<>();

    private SwordInStoneRainManager() {
    }

    /**
     * Returns without queuing anything on a client level, for a null caster, for non-positive
     * damage, or when no target qualifies. A negative radius is clamped to 0, so the search box is
     * the caster's own box rather than a shrunk one.
     */
    public static void launch(ServerLevel level, Player caster, double radius, int damage) {
        if (level == null || level.isClientSide() || caster == null || damage <= 0) {
            return;
        }
        double safeRadius = Math.max(0.0, radius);
        List<LivingEntity> targets = level.getEntitiesOfClass(
                LivingEntity.class,
                caster.getBoundingBox().inflate(safeRadius),
                entity -> entity != caster && entity.isAlive() && TeamTargets.isHostileTo(caster, entity)
        );
        if (targets.isEmpty()) {
            return;
        }
        long now = level.getGameTime();
        for (int i = 0; i < targets.size(); i++) {
            // Spread the drops over a few ticks so they don't all land at once
            long stagger = i % (MAX_STAGGER_TICKS + 1);
            PENDING.add(new Pending(level, caster, targets.get(i), damage, now + stagger));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (PENDING.isEmpty()) {
            return;
        }
        process(event.getServer());
    }

    private static void process(MinecraftServer server) {
        if (server == null) {
            return;
        }
        if (PENDING.isEmpty()) {
            return;
        }
        // Looping over a copy lets advance re-add survivors, and lets anything started during an
        // impact (such as another launch) append to PENDING without changing the list being looped
        // over; such new entries first run next tick.
        List<Pending> due = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Pending pending : due) {
            if (pending.level.getServer() != server) {
                continue;
            }
            // A strike whose step throws is logged and not re-added, so one failure does not stop
            // the rest of the batch.
            try {
                if (advance(pending)) {
                    PENDING.add(pending);
                }
            } catch (Exception ex) {
                LOGGER.warn("[Astral Dice] 石中剑落击结算失败，已丢弃本次下落", ex);
            }
        }
    }

    /**
     * Returns true to keep the entry queued. Before launchTick it only waits. Elapsed 0–3 are
     * hover ticks; elapsed 4, 5 and 6 give progress 1/3, 2/3 and 1, and the last one triggers the
     * impact. A target that dies, is removed or changes level ends the strike with no impact.
     */
    private static boolean advance(Pending pending) {
        long now = pending.level.getGameTime();
        if (now < pending.launchTick) {
            return true;
        }
        if (!stillValid(pending)) {
            return false;
        }
        if (now - pending.launchTick > MAX_AGE_TICKS) {
            return false;
        }

        // The origin is taken once, from where the target stands when the strike first runs.
        if (pending.origin == null) {
            pending.origin = launchOrigin(pending.target);
            pending.pos = pending.origin;
        }

        // Hover above the target for a few ticks before falling
        if (pending.elapsed < CHARGE_TICKS) {
            emitCharge(pending);
            pending.elapsed++;
            return true;
        }

        // The destination is recomputed from the target's current box on each fall step, so the
        // lerp from the fixed origin follows a target that moves.
        Vec3 dest = impactPoint(pending.target);
        int fallStep = (pending.elapsed - CHARGE_TICKS) + 1;
        double progress = Math.min(1.0, fallStep / (double) FALL_TICKS);
        // prev is the previous tick's point (the origin on the first fall step), so each trail
        // segment joins the last one.
        Vec3 prev = pending.pos;
        Vec3 next = pending.origin.lerp(dest, progress);
        pending.pos = next;

        emitTrail(pending, prev, next);
        pending.elapsed++;

        if (progress >= 1.0) {
            impact(pending, dest);
            return false;
        }
        return true;
    }

    private static boolean stillValid(Pending pending) {
        if (pending.target == null || pending.target.isRemoved() || !pending.target.isAlive()) {
            return false;
        }
        if (pending.level == null) {
            return false;
        }
        return pending.target.level() == pending.level;
    }

    private static Vec3 launchOrigin(LivingEntity target) {
        AABB box = target.getBoundingBox();
        return new Vec3(
                (box.minX + box.maxX) * 0.5,
                box.maxY + DROP_HEIGHT,
                (box.minZ + box.maxZ) * 0.5
        );
    }

    private static Vec3 impactPoint(LivingEntity target) {
        AABB box = target.getBoundingBox();
        return new Vec3(
                (box.minX + box.maxX) * 0.5,
                box.maxY,
                (box.minZ + box.maxZ) * 0.5
        );
    }

    /**
     * The angle grows 1.25 radians per hover tick, circling the glow 0.55 blocks around the origin
     * while it bobs up to 0.18 blocks; the gold sparks burst at the origin itself.
     */
    private static void emitCharge(Pending pending) {
        double angle = pending.elapsed * 1.25;
        double x = pending.origin.x + Math.cos(angle) * 0.55;
        double y = pending.origin.y + Math.sin(angle * 1.7) * 0.18;
        double z = pending.origin.z + Math.sin(angle) * 0.55;
        pending.level.sendParticles(GREEN_GLOW, x, y, z, 1, 0.02, 0.02, 0.02, 0.0);
        pending.level.sendParticles(GOLD_SPARK, pending.origin.x, pending.origin.y, pending.origin.z,
                2, 0.28, 0.16, 0.28, 0.01);
    }

    private static void emitTrail(Pending pending, Vec3 from, Vec3 to) {
        double length = from.distanceTo(to);
        // One point per 0.35 blocks, at least 1 and at most 64: a still target's 2.67-block step
        // gives ceil(7.62) = 8 points. The loop starts at 1 so the from point, drawn last tick, is
        // not repeated.
        int steps = Math.min(64, Math.max(1, (int) Math.ceil(length / TRAIL_SPACING)));
        for (int i = 1; i <= steps; i++) {
            Vec3 at = from.lerp(to, i / (double) steps);
            // The colour follows the parity of elapsed + i, so neighbouring points, and the same
            // point index on consecutive ticks, switch between green and gold.
            LibraryParticleOptions option = ((pending.elapsed + i) & 1) == 0 ? GREEN_TRAIL : GOLD_TRAIL;
            pending.level.sendParticles(option,
                    at.x, at.y, at.z,
                    TRAIL_PARTICLES, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * Particles always play at the impact point, but damage is skipped if the target died or was
     * removed after the validity check.
     */
    private static void impact(Pending pending, Vec3 center) {
        pending.level.sendParticles(GREEN_GLOW, center.x, center.y, center.z,
                IMPACT_PARTICLES, 0.32, 0.22, 0.32, 0.04);
        pending.level.sendParticles(GOLD_SPARK, center.x, center.y, center.z,
                IMPACT_PARTICLES, 0.28, 0.28, 0.28, 0.06);
        pending.level.sendParticles(GOLD_TRAIL, center.x, center.y + 0.1, center.z,
                6, 0.18, 0.18, 0.18, 0.02);

        if (pending.target == null || pending.target.isRemoved() || !pending.target.isAlive()) {
            return;
        }

        // Without a caster, the hit uses the level's plain magic damage source.
        DamageSource source = pending.caster == null
                ? pending.level.damageSources().magic()
                : ModDamageTypes.cardSpell(pending.level, pending.caster);

        // endAoe sits in finally so the begin/end pair stays balanced even when hurt throws.
        DiceCombatEvents.beginAoe();
        try {
            pending.target.hurt(source, (float) pending.damage);
        } finally {
            DiceCombatEvents.endAoe();
        }
    }

    /**
     * One queued strike. Level, caster, target and damage are fixed at launch. elapsed counts the
     * ticks processed from launchTick on, origin stays null until the first valid tick, and pos
     * holds the last point drawn in the fall.
     */
    private static final class Pending {
        private final ServerLevel level;
        private final Player caster;
        private final LivingEntity target;
        private final int damage;
        private final long launchTick;
        private int elapsed;
        private Vec3 origin;
        private Vec3 pos;

        private Pending(ServerLevel level, Player caster, LivingEntity target, int damage, long launchTick) {
            this.level = level;
            this.caster = caster;
            this.target = target;
            this.damage = damage;
            this.launchTick = launchTick;
        }
    }
}
