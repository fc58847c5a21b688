/*
 * Runs a curio sign that lets a player place a linked pair of ink-shadow portals. The first
 * server-side use on a replaceable block face starts a pending session, and a second use before
 * the deadline places the end portal; InkShadowSignManager handles both. While a start portal is
 * pending, the gate counts as active and the active lock ends at the session deadline. While the
 * sign is worn, the server refreshes the attack stacks every 20 ticks, and unequipping passes
 * cleanup to the manager.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import top.theillusivec4.curios.api.SlotContext;

public class InkShadowSignItem extends BaseSignItem {
    public static final String SIGN_ID = "astral_dice:inkshadow_sign";
    /**
     * Added to game time when the start portal is placed, forming the pending deadline that both
     * hasPending and the active lock read.
     */
    public static final int WINDOW_TICKS = 600; // 30 s
    /**
     * Added to game time when the end portal is placed; each resulting expiry is recorded per
     * player and keeps stacks alive until the latest one passes.
     */
    public static final int PAIR_LIFETIME_TICKS = 3600; // 3 minutes after both ends exist
    public static final double PLACE_RANGE = 8.0;
    /**
     * Applied as ADD_MULTIPLIED_TOTAL while a start portal is pending, so movement speed is
     * multiplied by 1.10.
     */
    public static final double SPEED_AMPLIFIER = 0.10;
    /**
     * Multiplied by the stack count into one ADD_VALUE modifier, e.g. 3 stacks give +6 attack
     * damage.
     */
    public static final double STACK_ATTACK_BONUS = 2.0; // flat ATK per stack
    public static final double PORTAL_HAZARD_RADIUS = 2.5;
    public static final float PORTAL_HAZARD_DAMAGE = 2.0F;
    public static final int TELEPORT_COOLDOWN_TICKS = 100;
    public static final int STAND_TICKS = 30;
    public static final double OWNER_ARM_RADIUS = 4.0;
    public static final double STAND_RADIUS = 0.55;
    public static final double PORTAL_EXIT_RADIUS = 2.0;
    public static final String SPEED_MODIFIER_KEY = "inkshadow_place_speed";
    public static final String ATTACK_MODIFIER_KEY = "inkshadow_stack_attack";

    public InkShadowSignItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.INKSHADOW_SIGN.get());
    }

    /**
     * The gate counts as active while a start portal is waiting for its end.
     */
    @Override
    protected boolean isGateEffectActive(Player player) {
        return InkShadowSignManager.hasPending(player);
    }

    @Override
    protected boolean startActiveLockOnUse(Player player, long now) {
        // With no pending start portal no lock is taken; otherwise the lock runs until the stored
        // pending deadline.
        if (!InkShadowSignManager.hasPending(player)) {
            return false;
        }
        beginActiveLock(player, SIGN_ID, InkShadowSignManager.pendingDeadline(player));
        return true;
    }

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        // The client just reports success; portals are only spawned on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.FAIL;
        }

        BlockPos target = resolvePlacePos(player);
        if (target == null) {
            sendSignActionBar(player, "msg.astral_dice.inkshadow_no_ground");
            return InteractionResult.FAIL;
        }
        // The manager decides whether this use places a start or an end portal, depending on
        // whether a session is pending.
        return InkShadowSignManager.placePortal(serverLevel, serverPlayer, target)
                ? InteractionResult.SUCCESS
                : InteractionResult.FAIL;
    }

    /**
     * Ray-picks blocks up to 8 blocks away, ignoring fluids, and returns the block next to the hit
     * face. For example, hitting the top of a block at y=64 yields the position at y=65. It
     * returns null on a miss or when that neighbour cannot be replaced.
     */
    public static BlockPos resolvePlacePos(Player player) {
        HitResult hit = player.pick(PLACE_RANGE, 0.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = blockHit.getBlockPos().relative(blockHit.getDirection());
        if (!player.level().getBlockState(pos).canBeReplaced()) {
            return null;
        }
        return pos;
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        if (!(slotContext.entity() instanceof Player player)) {
            return;
        }
        if (!player.level().isClientSide()
                && player.tickCount % 20 == 0) {
            InkShadowSignManager.refreshStacks(player);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        if (slotContext.entity() instanceof Player player && !player.level().isClientSide()) {
            InkShadowSignManager.onUnequip(player);
        }
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // Entity-driven activation is always refused because the sign relies on per-player session
        // attachments.
        return SignEntitySkills.deny("inkshadow", owner, "needs_player_session");
    }
}
