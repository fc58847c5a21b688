/*
 * Places a repulsion entity at the block position RepulsionPlacement resolves from the player. use
 * acts as a gate: a player without a sign gets a red message, and on the server a held repulsion
 * stack is swapped for a barricade card. A position that cannot be resolved also fails before
 * super.use is reached. applyEffect resolves the position again on the server and spawns the
 * entity centred on that block, with its yaw snapped to 90°. Only after the spawn succeeds does it
 * bind the stack to the user, play a sound and report success.
 */
package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.entity.RepulsionEntity;
import com.brinoren.astral_dice.item.RepulsionPlacement;
import com.brinoren.astral_dice.item.sign.LinglingSignManager;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 排斥特效卡：在 {@link RepulsionPlacement} 解析出的位置放置一个
 * {@link com.brinoren.astral_dice.entity.RepulsionEntity}。
 *
 * <p><b>专属卡</b>：使用者无签时右键失败，排斥卡会被换成路障卡；放置成功后绑定持有者。</p>
 */
public class RepulsionCardItem extends BaseEffectCardItem {

    public static final String CARD_TYPE_ID = "repulsion";

    public static final String MSG_INVALID = "msg.astral_dice.effect_card_repulsion_invalid";
    public static final String MSG_PLACED = "msg.astral_dice.effect_card_repulsion_placed";

    public RepulsionCardItem(Properties properties) {
        super(properties);
    }

    @Override
    protected String cardTypeId() {
        return CARD_TYPE_ID;
    }

    @Override
    protected boolean isExclusive() {
        return true;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // 无签：提示，并把排斥卡换成路障卡
        if (!com.brinoren.astral_dice.item.sign.LinglingSignManager.hasSign(player)) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(
                        net.minecraft.network.chat.Component.translatable("msg.astral_dice.repulsion_need_sign")
                                .withStyle(net.minecraft.ChatFormatting.RED));
                if (com.brinoren.astral_dice.item.sign.LinglingSignManager.isRepulsion(stack)) {
                    // The swap happens only when the held stack is recognised as a repulsion card.
                    player.setItemInHand(hand,
                            com.brinoren.astral_dice.item.sign.LinglingSignManager.toBarricade(stack));
                }
            }
            // FAIL is returned on both client and server, while only the server sends the message
            // and replaces the stack.
            return InteractionResult.FAIL;
        }
        // 放置位前置检查——无效位置直接失败，不进入 super.use
        if (resolvePlacement(level, player) == null) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable(MSG_INVALID).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // Only a player with a sign and a resolvable placement reaches the base-class handling.
        return super.use(level, player, hand);
    }

    @Override
    protected void applyEffect(Level level, Player user, LivingEntity applyTo, ItemStack stack) {
        if (level.isClientSide()) {
            return;
        }
        BlockPos target = resolvePlacement(level, user);
        if (target == null) {
            return;
        }
        // Creation can yield null, in which case nothing is placed and no message is sent.
        RepulsionEntity entity = ModEntityTypes.REPULSION.get().create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            return;
        }
        // 朝向取整到 90°，并同步头部与身体朝向
        float yaw = Math.round(user.getYRot() / 90.0F) * 90.0F;
        // For a yaw of 130°, 130/90 ≈ 1.44 rounds to 1, giving 90°. The +0.5 offsets centre the
        // entity on the block horizontally, while Y stays at the block's base.
        entity.snapTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, yaw, 0.0F);
        entity.setYHeadRot(yaw);
        entity.yBodyRot = yaw;
        if (user != null) {
            entity.setOwnerUUID(user.getUUID());
        }
        // If the level rejects the entity, the method returns before binding, sound and message,
        // so a failed spawn leaves the card unbound.
        if (!level.addFreshEntity(entity)) {
            return;
        }

        // 专属卡：记录与使用者的绑定
        com.brinoren.astral_dice.item.card.ExclusiveCardUtil.bindIfAbsent(stack, user);

        SoundPlayback.playAt(level, target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5,
                SoundEvents.GLASS_PLACE);

        user.sendOverlayMessage(Component.translatable(MSG_PLACED).withStyle(ChatFormatting.GREEN));
    }

    /**
     * 委托给 {@link RepulsionPlacement#resolve}。
     */
    private static BlockPos resolvePlacement(Level level, Player player) {
        return RepulsionPlacement.resolve(level, player);
    }
}
