package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.SouriDrinkEntity;
import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Souri sign: the active places a drink (a gourd, or a brew once the Dragon
 * effect is active) and adds a counter charge. State is kept in
 * {@link SouriSignManager}.
 */
public class SouriSignItem extends BaseSignItem {

    /**
     * Same string as SouriSignManager.SIGN_ID; the two must stay equal.
     */
    public static final String SIGN_ID = "astral_dice:souri_sign";

    /** Base cooldown of the active. */
    public static final int ACTIVE_COOLDOWN_TICKS = 1200;

    /** Reach for a ground-block placement. */
    public static final double PLACE_RANGE = 8.0;

    public SouriSignItem(Item.Properties properties) {
        super(properties);
    }

    /** True when the dice and this sign are both equipped. */
    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.SOURI_SIGN.get());
    }

    /** True once the Dragon effect is active. */
    public static boolean hasDragon(Player player) {
        return player != null && player.hasEffect(ModEffects.SOURI_DRAGON);
    }

    @Override
    protected int activeCooldownBaseTicks(Player player) {
        // 1200 ticks is 60 seconds at 20 ticks per second.
        return ACTIVE_COOLDOWN_TICKS;
    }

    // ─── Activation ─────────────────────────────────────────────────────────

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        // The drink entity and the counter charge are created only on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        BlockPos target = resolvePlacePos(player);
        // No drink and no charge when there is no valid spot.
        if (target == null) {
            sendSignActionBar(player, "msg.astral_dice.souri_no_ground");
            return InteractionResult.FAIL;
        }
        // GOURD until the Dragon is active, then BREW.
        boolean dragon = hasDragon(player);
        SouriDrinkEntity drink = new SouriDrinkEntity(level, player.getUUID(),
            dragon ? SouriDrinkEntity.Variant.BREW : SouriDrinkEntity.Variant.GOURD);
        // Centred on the block in X and Z, a quarter block up: block (10, 64, -3) gives (10.5,
        // 64.25, -2.5).
        drink.setPos(target.getX() + 0.5, target.getY() + 0.25, target.getZ() + 0.5);
        level.addFreshEntity(drink);
        // Placing a drink adds one counter charge.
        SouriSignManager.addCounter(player, 1);
        sendSignActionBar(player, dragon ? "msg.astral_dice.souri_place_brew" : "msg.astral_dice.souri_place_gourd");
        return InteractionResult.SUCCESS;
    }

    /** Position one step off the face of the block the player is looking at,
     *  within {@link #PLACE_RANGE}; null when no block is hit or the spot is
     *  not replaceable. */
    private static BlockPos resolvePlacePos(Player player) {
        // Fluids are not hit, so the ray passes through water to the block beneath it.
        HitResult hit = player.pick(PLACE_RANGE, 0.0F, false);
        // A miss still comes back as a BlockHitResult, so the type check is needed.
        if (!(hit instanceof BlockHitResult blockHit) || hit.getType() != HitResult.Type.BLOCK) {
            return null;
        }
        // The neighbour on the hit face: hitting the top of (0, 63, 0) gives (0, 64, 0).
        BlockPos pos = blockHit.getBlockPos().relative(blockHit.getDirection());
        if (!player.level().getBlockState(pos).canBeReplaced()) {
            return null;
        }
        return pos;
    }

    // ─── Manager lifecycle ──────────────────────────────────────────────────

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        // Server only, once every 20 ticks (one second), counted on the player's own tickCount.
        if (slotContext.entity() instanceof Player p
            && !p.level().isClientSide()
            && p.tickCount % 20 == 0) {
            SouriSignManager.resync(p);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        super.onUnequip(slotContext, newStack, stack);
        if (slotContext.entity() instanceof Player p && !p.level().isClientSide()) {
            SouriSignManager.clearAll(p);
        }
    }

    /**
     * Entity-form active: places a drink in front of the owner — a gourd, or
     * a brew when the owner is a player with the Dragon effect.
     */
    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        if (owner == null || owner.level().isClientSide()) return false;
        // A non-player owner always gets a gourd and no counter charge.
        boolean dragon = owner instanceof Player p && hasDragon(p);
        SouriDrinkEntity drink = new SouriDrinkEntity(owner.level(), owner.getUUID(),
            dragon ? SouriDrinkEntity.Variant.BREW : SouriDrinkEntity.Variant.GOURD);
        // 1.5 blocks ahead of the owner along the horizontal look direction.
        drink.setPos(owner.getX() + owner.getLookAngle().x * 1.5,
            owner.getY() + 0.25,
            owner.getZ() + owner.getLookAngle().z * 1.5);
        // Unlike handleUse, there is no ground or replaceability check here. The look vector is
        // not flattened, so looking steeply up or down shrinks the horizontal offset.
        owner.level().addFreshEntity(drink);
        if (owner instanceof Player p) {
            SouriSignManager.addCounter(p, 1);
        }
        return true;
    }
}
