/*
 * Runs the server-side state machine for ink-shadow portal pairs and keeps all session data in
 * per-player attachments. A first placement spawns a pending start portal, records its UUID,
 * dimension, deadline, packed block position and held slot, and grants a speed bonus. A second
 * placement before the deadline spawns the end portal, links both for the pair lifetime, records
 * that expiry and clears the pending fields. tickPlayer voids sessions that expired or lost the
 * equipped sign, and it pins the held hotbar slot. Stacks from addStack give flat attack damage
 * and a HUD effect only while some recorded pair expiry is still in the future.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.InkShadowPortalEntity;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.starengine.event.ModEffectRemoval;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class InkShadowSignManager {
    public static final String SIGN_ID = InkShadowSignItem.SIGN_ID;

    private InkShadowSignManager() {
    }

    /** Deadline tick for the active portal session, or {@code 0} when none. */
    public static long pendingDeadline(Player player) {
        // Returns the stored value even after it has passed; hasPending is what compares it to
        // game time.
        return player == null ? 0L : ModAttachments.getInkShadowPendingDeadline(player);
    }

    /**
     * Places the end portal from a key press. Returns {@code false} when no start
     * portal is pending. An unequipped session is voided and still counts as handled.
     */
    public static boolean tryPlaceEndFromKey(ServerPlayer player) {
        if (player == null || !hasPending(player)) {
            return false;
        }
        // A pending session whose sign is no longer worn is discarded rather than completed.
        if (!InkShadowSignItem.isEquipped(player)) {
            voidPortal(player);
            return true;
        }
        BlockPos pos = InkShadowSignItem.resolvePlacePos(player);
        if (pos == null) {
            sendActionBarColored(player, ChatFormatting.RED, "msg.astral_dice.inkshadow_no_ground");
            // Still returns true, because a session was pending and the key press is treated as
            // consumed.
            return true;
        }
        placeEndPortal(player.level(), player, pos, player.level().getGameTime());
        return true;
    }

    /** Called from the item's use once a valid block position has been resolved. */
    public static boolean placePortal(ServerLevel level, ServerPlayer player, BlockPos pos) {
        if (player == null || level == null || pos == null) {
            return false;
        }
        long now = level.getGameTime();

        // A live pending session means this use places the end portal.
        if (hasPending(player)) {
            return placeEndPortal(level, player, pos, now);
        }
        if (!ModAttachments.getInkShadowPendingUuid(player).isEmpty()) {
            // Expired session left behind; discard its start portal.
            voidPortal(player);
        }
        return placeStartPortal(level, player, pos, now);
    }

    private static boolean placeStartPortal(ServerLevel level, ServerPlayer player,
                                            BlockPos pos, long now) {
        InkShadowPortalEntity portal = new InkShadowPortalEntity(level, player.getUUID());
        portal.setPending(now + InkShadowSignItem.WINDOW_TICKS);
        // Centres the portal horizontally on the block while keeping the block's base height.
        portal.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        portal.setYRot(player.getYRot());
        level.addFreshEntity(portal);

        // Keep the start portal's chunk loaded.
        level.setChunkForced(pos.getX() >> 4, pos.getZ() >> 4, true);

        // hasPending needs both a non-empty UUID and a future deadline. resolvePendingPortal uses
        // the stored dimension and packed position to find the start entity again.
        ModAttachments.setInkShadowPendingUuid(player, portal.getUUID().toString());
        ModAttachments.setInkShadowPendingDim(player, level.dimension().identifier().toString());
        ModAttachments.setInkShadowPendingDeadline(player, now + InkShadowSignItem.WINDOW_TICKS);
        ModAttachments.setInkShadowPendingPos(player, pos.asLong());
        // Remember the held slot so tickPlayer can pin it while the session is pending.
        ModAttachments.setInkShadowLockedSlot(player, player.getInventory().getSelectedSlot());

        // The speed bonus stays until clearPending removes the modifier under the same key.
        SignAttributeUtil.apply(player, Attributes.MOVEMENT_SPEED, InkShadowSignItem.SPEED_MODIFIER_KEY,
                InkShadowSignItem.SPEED_AMPLIFIER, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        return true;
    }

    private static boolean placeEndPortal(ServerLevel level, ServerPlayer player,
                                          BlockPos pos, long now) {
        // If the start entity cannot be found even after its chunk is loaded, nothing is spawned
        // and the player is told why.
        InkShadowPortalEntity start = resolvePendingPortal(player);
        if (start == null) {
            sendActionBarColored(player, ChatFormatting.RED, "msg.astral_dice.inkshadow_no_start");
            return false;
        }

        InkShadowPortalEntity end = new InkShadowPortalEntity(level, player.getUUID());
        end.setPos(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D);
        end.setYRot(player.getYRot());
        level.addFreshEntity(end);

        level.setChunkForced(pos.getX() >> 4, pos.getZ() >> 4, true);

        // Both portals share one expiry; e.g. an end portal placed at tick 10000 makes the pair
        // expire at 13600.
        long expireTick = now + InkShadowSignItem.PAIR_LIFETIME_TICKS;
        String startDim = start.level().dimension().identifier().toString();
        String endDim = level.dimension().identifier().toString();
        Vec3 startPos = new Vec3(start.getX(), start.getY(), start.getZ());
        Vec3 endPos = new Vec3(end.getX(), end.getY(), end.getZ());

        // Each portal stores the other's UUID, dimension and position, so a pair may span two
        // dimensions.
        start.activate(expireTick, end.getUUID(), endDim, endPos);
        end.activate(expireTick, start.getUUID(), startDim, startPos);
        // Recording this expiry is what keeps stacks active. clearPending afterwards drops the
        // speed bonus and the slot lock.
        registerLivePair(player, expireTick);

        clearPending(player);
        sendActionBar(player, "msg.astral_dice.inkshadow_place_end");
        return true;
    }

    /** Discards the pending start portal, if any, and clears the pending session. */
    public static void voidPortal(Player player) {
        if (player == null) {
            return;
        }
        InkShadowPortalEntity start = resolvePendingPortal(player);
        // Skips the discard when the entity is already removed.
        if (start != null && !start.isRemoved()) {
            start.discard();
        }
        clearPending(player);
    }

    private static void clearPending(Player player) {
        ModAttachments.setInkShadowPendingUuid(player, "");
        ModAttachments.setInkShadowPendingDim(player, "");
        ModAttachments.setInkShadowPendingDeadline(player, 0L);
        // Long.MIN_VALUE means no recorded position, which resolvePendingPortal checks. -1 means
        // no locked slot and fails tickPlayer's range check.
        ModAttachments.setInkShadowPendingPos(player, Long.MIN_VALUE);
        ModAttachments.setInkShadowLockedSlot(player, -1);
        SignAttributeUtil.remove(player, Attributes.MOVEMENT_SPEED, InkShadowSignItem.SPEED_MODIFIER_KEY);
    }

    public static boolean hasPending(Player player) {
        if (player == null) {
            return false;
        }
        if (ModAttachments.getInkShadowPendingUuid(player).isEmpty()) {
            return false;
        }
        long deadline = ModAttachments.getInkShadowPendingDeadline(player);
        // A zero deadline, or a game time at or past it, makes the session not pending even though
        // its UUID remains stored.
        return deadline > 0L && player.level().getGameTime() < deadline;
    }

    private static InkShadowPortalEntity resolvePendingPortal(Player player) {
        if (player == null) {
            return null;
        }
        String uuid = ModAttachments.getInkShadowPendingUuid(player);
        if (uuid.isEmpty()) {
            return null;
        }
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return null;
        }
        ServerLevel level = dimensionLevel(server, ModAttachments.getInkShadowPendingDim(player));
        if (level == null) {
            return null;
        }
        UUID id;
        try {
            // A malformed stored UUID makes this return null instead of throwing.
            id = UUID.fromString(uuid);
        } catch (IllegalArgumentException ex) {
            return null;
        }
        InkShadowPortalEntity portal = level.getEntity(id) instanceof InkShadowPortalEntity found ? found : null;
        if (portal != null) {
            return portal;
        }
        // The start chunk may be unloaded: load it by the recorded position and look again.
        long packed = ModAttachments.getInkShadowPendingPos(player);
        if (packed == Long.MIN_VALUE) {
            return null;
        }
        BlockPos pendingPos = BlockPos.of(packed);
        // Shifting by 4 converts block coordinates to chunk coordinates, e.g. block x=37 is in
        // chunk 2; the chunk is requested before the entity lookup is retried.
        level.getChunk(pendingPos.getX() >> 4, pendingPos.getZ() >> 4);
        return level.getEntity(id) instanceof InkShadowPortalEntity reloaded ? reloaded : null;
    }

    private static ServerLevel dimensionLevel(MinecraftServer server, String dimension) {
        if (server == null || dimension == null || dimension.isEmpty()) {
            return null;
        }
        // An unparsable dimension string gives null instead of an exception.
        Identifier id = Identifier.tryParse(dimension);
        if (id == null) {
            return null;
        }
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, id));
    }

    // --- slot lock + stacks / expiry -----------------------------------------

    /**
     * Per-player-tick upkeep: voids expired or unequipped sessions, pins the held
     * slot back to the locked one and re-sends it, then refreshes stacks.
     */
    public static void tickPlayer(ServerPlayer player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // An expired session that still has a stored UUID is voided first, discarding its start
        // portal, and the rest of this tick's upkeep is skipped.
        if (!ModAttachments.getInkShadowPendingUuid(player).isEmpty() && !hasPending(player)) {
            voidPortal(player);
            return;
        }
        if (hasPending(player)) {
            if (!InkShadowSignItem.isEquipped(player)) {
                voidPortal(player);
                return;
            }
            int locked = ModAttachments.getInkShadowLockedSlot(player);
            int size = player.getInventory().getNonEquipmentItems().size();
            // Only a valid slot index that differs from the current selection is forced back. The
            // update packet for that slot keeps the client's view in line with the server.
            if (locked >= 0 && locked < size && locked != player.getInventory().getSelectedSlot()) {
                player.getInventory().setSelectedSlot(locked);
                player.connection.send(player.getInventory().createInventoryUpdatePacket(locked));
            }
        }
        refreshStacks(player);
    }

    /** Adds one stack while the sign is equipped. */
    public static void addStack(Player owner) {
        if (owner == null || owner.level().isClientSide()) {
            return;
        }
        if (!InkShadowSignItem.isEquipped(owner)) {
            return;
        }
        // No upper cap is applied; each call adds one stack and reapplies the attack bonus right
        // away.
        int stacks = ModAttachments.getInkShadowStacks(owner) + 1;
        ModAttachments.setInkShadowStacks(owner, stacks);
        refreshStacks(owner);
    }

    public static void refreshStacks(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        long now = player.level().getGameTime();
        int stacks = ModAttachments.getInkShadowStacks(player);
        long deadline = livePairDeadline(player);
        // With no stacks or no live pair, the stored count is reset to zero, so stacks earned
        // after the last pair expired are dropped.
        if (stacks <= 0 || deadline <= 0L) {
            ModAttachments.setInkShadowStacks(player, 0);
            SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, InkShadowSignItem.ATTACK_MODIFIER_KEY);
            refreshStackHud(player, 0, 0L, now);
            return;
        }
        // When the sign is not worn, the bonus and HUD are removed but the stored count is kept.
        if (!InkShadowSignItem.isEquipped(player)) {
            SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, InkShadowSignItem.ATTACK_MODIFIER_KEY);
            refreshStackHud(player, 0, 0L, now);
            return;
        }
        // Reapplied on every refresh with value 2.0 times stacks.
        SignAttributeUtil.apply(player, Attributes.ATTACK_DAMAGE, InkShadowSignItem.ATTACK_MODIFIER_KEY,
                InkShadowSignItem.STACK_ATTACK_BONUS * stacks, AttributeModifier.Operation.ADD_VALUE);
        refreshStackHud(player, stacks, deadline, now);
    }

    private static void registerLivePair(Player owner, long expireTick) {
        // Appends to the existing list, so overlapping pairs each keep their own expiry.
        List<Long> expiries = parseExpiries(ModAttachments.getInkShadowPairExpiries(owner));
        expiries.add(expireTick);
        writeExpiries(owner, expiries);
    }

    /** @return latest still-live pair expiry, or {@code 0} when all pairs expired. */
    public static long livePairDeadline(Player player) {
        if (player == null || player.level().isClientSide()) {
            return 0L;
        }
        long now = player.level().getGameTime();
        List<Long> all = parseExpiries(ModAttachments.getInkShadowPairExpiries(player));
        List<Long> alive = new ArrayList<>();
        long deadline = 0L;
        // Keeps expiries strictly after now and tracks the largest. For example, [5000, 9000] at
        // tick 6000 keeps [9000] and returns 9000.
        for (long expiry : all) {
            if (expiry > now) {
                alive.add(expiry);
                if (expiry > deadline) {
                    deadline = expiry;
                }
            }
        }
        // Writes back only when at least one entry expired, pruning the stored list.
        if (alive.size() != all.size()) {
            writeExpiries(player, alive);
        }
        return deadline;
    }

    private static List<Long> parseExpiries(String raw) {
        List<Long> expiries = new ArrayList<>();
        if (raw == null || raw.isEmpty()) {
            return expiries;
        }
        // Splits on commas; empty, non-positive or non-numeric parts are dropped.
        for (String part : raw.split(",")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                long expiry = Long.parseLong(part.trim());
                if (expiry > 0L) {
                    expiries.add(expiry);
                }
            } catch (NumberFormatException ignored) {
                // Skip a corrupt entry and keep the rest.
            }
        }
        return expiries;
    }

    private static void writeExpiries(Player player, List<Long> expiries) {
        StringJoiner joiner = new StringJoiner(",");
        for (long expiry : expiries) {
            joiner.add(Long.toString(expiry));
        }
        ModAttachments.setInkShadowPairExpiries(player, joiner.toString());
    }

    private static void refreshStackHud(Player player, int stacks, long expire, long now) {
        boolean present = player.hasEffect(ModEffects.INKSHADOW_STACK);
        // The duration is the ticks left until the latest expiry, at least 1, e.g. expire 9000 at
        // now 8500 gives 500.
        int duration = stacks <= 0 || expire <= now ? 0 : (int) Math.max(1L, expire - now);
        if (duration <= 0) {
            if (present) {
                ModEffectRemoval.remove(player, ModEffects.INKSHADOW_STACK);
            }
            return;
        }
        MobEffectInstance current = player.getEffect(ModEffects.INKSHADOW_STACK);
        // The amplifier is zero-based, so one stack uses amplifier 0.
        int amplifier = stacks - 1;
        // Skips reapplying when the level matches and the remaining duration is within 20 ticks of
        // the target, so the effect is not re-added on every refresh.
        if (current != null
                && current.getAmplifier() == amplifier
                && current.getDuration() >= duration - 20) {
            return;
        }
        // The old instance is removed first so the new amplifier and duration replace it outright.
        if (current != null) {
            ModEffectRemoval.remove(player, ModEffects.INKSHADOW_STACK);
        }
        PlayerEffectProtection.apply(player, new MobEffectInstance(
                ModEffects.INKSHADOW_STACK, duration, amplifier, false, false, true));
    }

    public static void onUnequip(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // Only the pending fields are cleared here; the start entity is not looked up or
        // discarded.
        if (hasPending(player)) {
            clearPending(player);
        }
        // Stacks are zeroed on unequip, whereas refreshStacks keeps the stored count while the
        // sign is unworn.
        if (ModAttachments.getInkShadowStacks(player) > 0) {
            ModAttachments.setInkShadowStacks(player, 0);
        }
        SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, InkShadowSignItem.ATTACK_MODIFIER_KEY);
        refreshStackHud(player, 0, 0L, player.level().getGameTime());
    }

    private static void sendActionBar(Player player, String key) {
        player.sendOverlayMessage(Component.translatable(key));
    }

    private static void sendActionBarColored(Player player, ChatFormatting color, String key) {
        player.sendOverlayMessage(Component.translatable(key).withStyle(color));
    }
}
