package com.brinoren.astral_dice.item;

import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.entity.RepulsionEntity;
import com.brinoren.astral_dice.item.card.ExclusiveCardUtil;
import com.brinoren.astral_dice.item.sign.LinglingSignManager;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Places a repulsion field; each placement consumes one item from the stack. */
public class RepulsionItem extends Item {

    public static final int MAX_DURABILITY = 50;
    /**
     * 20 ticks per second × 60 seconds × 20 minutes = 24000 ticks.
     */
    public static final long LIFETIME_TICKS = 20 * 60 * 20; // 24000 ticks (20 min)
    public static final String MSG_INVALID = "msg.astral_dice.repulsion_invalid";
    public static final String MSG_PLACED = "msg.astral_dice.repulsion_placed";

    public static final String MSG_NOT_OWNER = "msg.astral_dice.repulsion_not_owner";
    public static final String MSG_HIT = "msg.astral_dice.repulsion_hit";

    public static final String MSG_RECOVERED = "msg.astral_dice.repulsion_recovered";
    public static final String MSG_NEED_SIGN = "msg.astral_dice.repulsion_need_sign";

    public RepulsionItem(Properties properties) {
        super(properties);
    }

    /** Restored durability, defaulting to max and clamped to the valid range. */
    public static int getDurability(ItemStack stack) {
        // A stack without the component counts as full health. Stored values outside 0..50 are
        // clamped.
        int raw = stack.getOrDefault(ModDataComponents.REPULSION_HEALTH.get(), MAX_DURABILITY);
        return Math.max(0, Math.min(MAX_DURABILITY, raw));
    }

    /** Elapsed lifetime ticks stored on the stack, clamped to the lifetime. */
    public static int getElapsedTicks(ItemStack stack) {
        int raw = stack.getOrDefault(ModDataComponents.REPULSION_AGE.get(), 0);
        // Clamped as long against the lifetime, then narrowed back to int; this is lossless
        // because the maximum is 24000.
        return (int) Math.max(0L, Math.min(LIFETIME_TICKS, raw));
    }

    /** Ticks the recovered field has left (never negative). */
    public static long getRemainingTicks(ItemStack stack) {
        // For example, 6000 elapsed ticks leave 18000.
        return Math.max(0L, LIFETIME_TICKS - getElapsedTicks(stack));
    }

    /**
     * Total charge this field has already given the caster across its whole lifetime.
     * Survives recovery, so a field cannot be re-charged up to the {@code 5} cap again.
     */
    public static int getChargeGiven(ItemStack stack) {
        int raw = stack.getOrDefault(ModDataComponents.REPULSION_CHARGE.get(), 0);
        return Math.max(0, Math.min(5, raw));
    }

    /**
     * A recovered field re-created as an item, inheriting the field's state.
     *
     * @param owner     explicit owner to credit; {@code null} leaves it unset
     * @param ownerName owner name to label ownership; blank/null leaves it unset
     */
    public static ItemStack createRecovered(float health, long elapsedTicks, int chargeGiven, UUID owner,
            String ownerName) {
        ItemStack stack = new ItemStack(ModItems.REPULSION.get());
        // Float health is rounded to the nearest whole point, so 12.5 becomes 13.
        stack.set(ModDataComponents.REPULSION_HEALTH.get(), Math.max(0, Math.min(MAX_DURABILITY, Math.round(health))));
        stack.set(ModDataComponents.REPULSION_AGE.get(), (int) Math.max(0L, Math.min(LIFETIME_TICKS, elapsedTicks)));
        stack.set(ModDataComponents.REPULSION_CHARGE.get(), Math.max(0, Math.min(5, chargeGiven)));
        if (owner != null) {
            stack.set(ModDataComponents.OWNER_UUID.get(), Optional.of(owner));
        }
        if (ownerName != null && !ownerName.isEmpty()) {
            stack.set(ModDataComponents.OWNER_NAME.get(), ownerName);
        }
        return stack;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Casting a field requires the caster to hold a Lingling Sign.
        if (!LinglingSignManager.hasSign(player)) {
            // Messages are sent only on the server, but both sides return FAIL so they agree.
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable(MSG_NEED_SIGN).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // Only the stamped owner can cast.
        if (!ExclusiveCardUtil.canUse(player, stack)) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable(MSG_NOT_OWNER).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // Resolved on both sides, so the client can report failure without waiting for the server.
        BlockPos target = RepulsionPlacement.resolve(level, player);
        if (target == null) {
            if (!level.isClientSide()) {
                player.sendOverlayMessage(Component.translatable(MSG_INVALID).withStyle(ChatFormatting.RED));
            }
            return InteractionResult.FAIL;
        }
        // The client only reports success; the entity is spawned and the stack consumed on the
        // server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        place(level, player, stack, target);
        return InteractionResult.SUCCESS;
    }

    private static void place(Level level, Player player, ItemStack stack, BlockPos target) {
        RepulsionEntity repulsion = ModEntityTypes.REPULSION.get()
                .create(level, EntitySpawnReason.COMMAND);
        // If the entity cannot be created, nothing is consumed.
        if (repulsion == null) {
            return;
        }
        // Snaps to the nearest 90 degrees: 100 becomes 90, and 135 becomes 180.
        float yaw = Math.round(player.getYRot() / 90.0F) * 90.0F; // aligned to a cardinal axis
        repulsion.snapTo(target.getX() + 0.5, target.getY(), target.getZ() + 0.5, yaw, 0.0F);
        repulsion.setYHeadRot(yaw);
        repulsion.yBodyRot = yaw;
        // Carry the stack's health, lifetime and charge into the field before it spawns.
        repulsion.restoreState(getDurability(stack), getElapsedTicks(stack), getChargeGiven(stack));
        // Stamp the owner onto the stack and the field.
        ExclusiveCardUtil.bindIfAbsent(stack, player);
        // Binding comes first, so an unowned stack is stamped with the caster before the owner is
        // read; the caster's UUID is the fallback.
        Optional<UUID> owner = stack.getOrDefault(ModDataComponents.OWNER_UUID.get(), Optional.empty());
        repulsion.setOwnerUUID(owner.orElseGet(player::getUUID));
        // A rejected spawn returns before the stack is consumed, so the item is kept.
        if (!level.addFreshEntity(repulsion)) {
            return;
        }
        stack.consume(1, player); // one throwable per field, only once it actually exists
        SoundPlayback.playAt(level, target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5,
                SoundEvents.GLASS_PLACE);
        player.sendOverlayMessage(Component.translatable(MSG_PLACED).withStyle(ChatFormatting.GREEN));
    }

    // --- durability bar (so a recovered field shows its held health) ---

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // A full-health stack, including one with no health component, shows no bar.
        return getDurability(stack) < MAX_DURABILITY;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // The bar is 13 units wide and never less than 1, so a field at zero health still shows a
        // sliver. 25 of 50 gives 6.5, which rounds to 7.
        return Math.max(1, Math.round(13.0F * getDurability(stack) / (float) MAX_DURABILITY));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        float ratio = getDurability(stack) / (float) MAX_DURABILITY;
        // Hue runs from 1/3 (green) at full health down to 0 (red) at zero.
        return Mth.hsvToRgb(ratio / 3.0F, 1.0F, 1.0F);
    }
}
