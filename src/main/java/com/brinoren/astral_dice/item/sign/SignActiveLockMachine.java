package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.card.EffectCardPeriod;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Shared machine for keeping active-sign effects locked while their effect lasts.
 *
 * <p>When the lock ends, the sign's cooldown starts. The Komachi lock is ended
 * by an effect-card round reset or by an expired grace period.
 */
public final class SignActiveLockMachine {
    public static final String KOMACHI_LOCK_ID = "astral_dice:komachi_sign";

    private SignActiveLockMachine() {}

    /**
     * Never returns null. An empty string means no sign lock is held.
     */
    public static String getSignActiveLockSignId(Player player) {
        String signId = ModAttachments.getSignActiveLockSign(player);
        return signId == null ? "" : signId;
    }

    public static boolean isSignActiveLocked(Player player) {
        if (player == null) return false;
        String signId = getSignActiveLockSignId(player);
        if (signId.isEmpty()) return false;

        // A lock end of 0 means the lock has no time limit.
        long lockEnd = ModAttachments.getSignActiveLockEnd(player);
        if (lockEnd > 0 && player.level().getGameTime() >= lockEnd) return false;

        BaseSignItem sign = lockSignItem(signId);
        // An id that does not resolve to a sign stays locked only while a timed end is pending.
        if (sign == null) return lockEnd > 0;

        return sign.isGateEffectActive(player);
    }

    /**
     * Returns null for an unparseable id or a non-sign item. An unknown id falls back to AIR,
     * which is not a sign.
     */
    private static BaseSignItem lockSignItem(String signId) {
        Identifier id = Identifier.tryParse(signId);
        if (id == null) return null;
        Item item = BuiltInRegistries.ITEM.get(id).map(Holder::value).orElse(Items.AIR);
        return item instanceof BaseSignItem sign ? sign : null;
    }

    public static void beginActiveLock(Player player, String signId, long lockEndTick) {
        ModAttachments.setSignActiveLockSign(player, signId);
        ModAttachments.setSignActiveLockEnd(player, lockEndTick);
        ModAttachments.setSignActiveLockGraceEnd(player, 0L);
        ModAttachments.setSignActiveLockPlayed(player, false);
        ModAttachments.setSignActiveReductionPool(player, 0L);
        // Starting last-seen at now lets the next tick's gap check count from this tick.
        ModAttachments.setSignActiveLockLastSeen(player, player.level().getGameTime());
    }

    private static void endLockAndStartCooldown(Player player) {
        long now = player.level().getGameTime();
        // This must be read before the lock sign id is cleared further down.
        BaseSignItem lockSign = lockSignItem(getSignActiveLockSignId(player));
        boolean skipCooldown = lockSign != null && lockSign.skipCooldownAfterLock();
        // Cooldown duration = max cooldown minus the reduction pool gathered during the lock.
        long base = ModAttachments.getSignActiveMaxCooldown(player);
        long pool = ModAttachments.getSignActiveReductionPool(player);
        // With base 600 and pool 200 the cooldown is 400. A pool of 800 is clamped to 0.
        long effective = skipCooldown ? 0 : Math.max(0L, base - pool);
        // Cache the effective base cooldown without battery, using the locked sign's own base cost.
        long baseNoBattery = lockSign != null ? lockSign.activeCooldownBaseTicksNoBattery(player)
                : ModAttachments.getSignActiveMaxCooldownBase(player);
        long effectiveBase = skipCooldown ? 0 : Math.max(0L, baseNoBattery - pool);
        ModAttachments.setSignActiveCooldownEnd(player, now + effective);
        ModAttachments.setSignActiveMaxCooldown(player, effective);
        ModAttachments.setSignActiveMaxCooldownBase(player, effectiveBase);
        ModAttachments.setSignActiveReductionPool(player, 0L);
        ModAttachments.setSignActiveLockSign(player, "");
        ModAttachments.setSignActiveLockEnd(player, 0L);
        ModAttachments.setSignActiveLockGraceEnd(player, 0L);
        ModAttachments.setSignActiveLockPlayed(player, false);
        ModAttachments.setSignActiveLockLastSeen(player, 0L);
        // This runs after all lock state is cleared, so the handler sees the sign as already
        // ended.
        WeirdDiceHandler.onSignActiveEnded(player);
    }

    /**
     * Server tick for sign locks: ends the lock and starts the cooldown once
     * the lock is no longer active.
     */
    public static void tickSignActiveLock(Player player) {
        if (player == null) return;
        if (player.level().isClientSide()) return;

        long now = player.level().getGameTime();
        String signId = getSignActiveLockSignId(player);

        // If ticks were skipped since the last seen tick, shift the lock end and
        // grace end forward by the gap so the remaining duration is kept.
        long seen = ModAttachments.getSignActiveLockLastSeen(player);
        // A last-seen of 0 means nothing timed is tracked. A gap of 1 is a normal next tick.
        // Example: seen 100, now 105 gives a gap of 5, so a lock end of 200 becomes 205.
        if (seen > 0) {
            long gap = now - seen;
            if (gap > 1) {
                long lockEnd = ModAttachments.getSignActiveLockEnd(player);
                if (lockEnd > 0) ModAttachments.setSignActiveLockEnd(player, lockEnd + gap);
                long graceEnd = ModAttachments.getSignActiveLockGraceEnd(player);
                if (graceEnd > 0) ModAttachments.setSignActiveLockGraceEnd(player, graceEnd + gap);
            }
        }
        // Only track the last seen tick while a lock or grace period is active.
        long lockEndNow = ModAttachments.getSignActiveLockEnd(player);
        long graceEndNow = ModAttachments.getSignActiveLockGraceEnd(player);
        // The shift above runs even without a sign id, so a stale end is still carried forward.
        long desiredSeen = (lockEndNow <= 0 && graceEndNow <= 0) ? 0L : now;
        if (desiredSeen != seen) {
            ModAttachments.setSignActiveLockLastSeen(player, desiredSeen);
        }
        if (signId.isEmpty()) return;

        // A Komachi lock ignores isSignActiveLocked. It ends only on an unplayed grace expiry or a
        // round reset.
        if (KOMACHI_LOCK_ID.equals(signId)) {
            long graceEnd = ModAttachments.getSignActiveLockGraceEnd(player);
            if (graceEnd > 0 && now >= graceEnd) {
                if (ModAttachments.getSignActiveLockPlayed(player)) {
                    // A play during grace clears the grace but keeps the lock.
                    ModAttachments.setSignActiveLockGraceEnd(player, 0L);
                } else {
                    // Grace expired without a play: force-reset the round and end the lock.
                    EffectCardPeriod.forceResetRound(player);
                    endLockAndStartCooldown(player);
                }
            }
            return;
        }

        if (isSignActiveLocked(player)) return;

        endLockAndStartCooldown(player);
    }

    /**
     * When the current effect-card round is reset, a Komachi lock must end.
     */
    public static void onEffectCardRoundReset(Player player) {
        if (player == null || player.level().isClientSide()) return;
        if (!KOMACHI_LOCK_ID.equals(getSignActiveLockSignId(player))) return;
        endLockAndStartCooldown(player);
    }
}
