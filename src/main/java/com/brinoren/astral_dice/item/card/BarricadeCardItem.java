package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.entity.BarricadeEntity;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.item.RepulsionPlacement;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Barricade effect card: places a {@link BarricadeEntity} and its collision block on the spot
 * {@link RepulsionPlacement} resolves (the barricade is the repulsion card's form without the sign).
 */
public class BarricadeCardItem extends BaseEffectCardItem {

    public static final String CARD_TYPE_ID = "barricade";

    public static final String MSG_INVALID = "msg.astral_dice.effect_card_barricade_invalid";

    public BarricadeCardItem(Properties properties) {
        super(properties);
    }

    @Override
    protected String cardTypeId() {
        return CARD_TYPE_ID;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // An invalid spot fails before super.use, so no card is consumed.
        if (RepulsionPlacement.resolve(level, player) == null) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable(MSG_INVALID).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        return super.use(level, player, hand);
    }

    @Override
    protected void applyEffect(Level level, Player user, LivingEntity applyTo, ItemStack stack) {
        if (level.isClientSide()) {
            return;
        }
        BlockPos target = RepulsionPlacement.resolve(level, user);
        if (target == null) {
            return;
        }
        BarricadeEntity entity = ModEntityTypes.BARRICADE.get().create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            return;
        }
        // Facing snapped to 90°, as the repulsion field; the feet sit on the collision block's lower face.
        float yaw = Math.round(user.getYRot() / 90.0F) * 90.0F;
        entity.snapTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, yaw, 0.0F);
        entity.setYHeadRot(yaw);
        entity.yBodyRot = yaw;
        entity.setCollisionPos(target);
        // The block goes in only once the entity is in the level, so a rejected entity leaves no block.
        if (level.addFreshEntity(entity)) {
            level.setBlockAndUpdate(target, ModBlocks.BARRICADE_COLLISION.get().defaultBlockState());
        }
    }
}
