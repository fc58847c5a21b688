/*
 * A wearable sign that, while equipped through Curios, lets its player summon a tentacle entity on
 * an aimed-at block and gives several passives. These are a flat damage bonus against hostile mobs
 * based on their abyss marks, halved damage from Wardens, and immunity to Darkness. Each event
 * handler is static and first checks wearsSign, which queries the Curios inventory on every call.
 * While the sign and the dice are both worn, curioTick refreshes the attack bonus once a second;
 * otherwise it and clearSignData remove it.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.entity.SykeTentacleEntity;
import com.brinoren.astral_dice.item.AbyssMarkManager;
import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 赛克斯的标志
 */
@EventBusSubscriber(modid = "astral_dice")
public class SykesSignItem extends BaseSignItem {
    public static final String SIGN_ID = "astral_dice:sykes_sign";
    /**
     * Reach for the aim ray in handleUse; the distance check there uses its square, 144.
     */
    private static final int PLACE_RANGE = 12;
    private static final String SLOT_ID = "stand";

    public SykesSignItem(Item.Properties properties) {
        super(properties);
    }

    /** 检查玩家是否装备了赛克斯的标志 */
    public static boolean wearsSign(Player player) {
        if (player == null) return false;
        var opt = CuriosApi.getCuriosInventory(player);
        // Needs the player to have a "stand" slot type, but the sign may be found in any Curios
        // slot.
        return opt.isPresent()
                && opt.get().getStacksHandler(SLOT_ID).isPresent()
                && opt.get().findFirstCurio(s -> s.is(ModItems.SYKES_SIGN.get())).isPresent();
    }

    /** 赛克斯免疫震源 */
    public static boolean isSilencedVibrationSource(Entity entity) {
        // True only for players wearing the sign.
        return entity instanceof Player player && wearsSign(player);
    }

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        // The client just reports success; only the server places anything.
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        // A miss still gives a hit result, but not a BlockHitResult, so it falls into the failure
        // branch.
        HitResult hit = player.pick(PLACE_RANGE, 0, false);
        if (!(hit instanceof BlockHitResult blockHit)) {
            sendSignActionBar(player, "msg.astral_dice.abyss_no_ground");
            return InteractionResult.FAIL;
        }

        // Uses the block next to the clicked face. Clicking the top of a block at y=64 targets
        // y=65.
        BlockPos target = blockHit.getBlockPos().relative(blockHit.getDirection());
        BlockState targetState = level.getBlockState(target);
        if (!targetState.canBeReplaced()) {
            sendSignActionBar(player, "msg.astral_dice.abyss_no_ground");
            return InteractionResult.FAIL;
        }
        BlockPos below = target.below();
        // The target also needs a block beneath it with a sturdy top face to stand on.
        if (!level.getBlockState(below).isFaceSturdy(level, below, net.minecraft.core.Direction.UP)) {
            sendSignActionBar(player, "msg.astral_dice.abyss_no_ground");
            return InteractionResult.FAIL;
        }
        // Compares the squared distance from the player's position to the target block's centre. A
        // centre 13 blocks away gives 169 > 144 and fails.
        if (player.distanceToSqr(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5) > 144) {
            sendSignActionBar(player, "msg.astral_dice.abyss_no_ground");
            return InteractionResult.FAIL;
        }

        // create can return null, and that case fails before any block is changed.
        SykeTentacleEntity tentacle = ModEntityTypes.SYKE_TENTACLE.get().create(level, EntitySpawnReason.COMMAND);
        if (tentacle == null) return InteractionResult.FAIL;
        // The tentacle is bound to its position and owner before the collision block is placed and
        // the entity is added to the level.
        tentacle.bindTo(target, player.getUUID());
        level.setBlockAndUpdate(target, ModBlocks.ABYSS_TENTACLE_COLLISION.get().defaultBlockState());
        level.addFreshEntity(tentacle);
        level.playSound(null, target, SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.BLOCKS, 1.0F, 0.8F);
        sendSignActionBar(player, "msg.astral_dice.abyss_summoned");
        return InteractionResult.CONSUME;
    }

    // —— 被动：深渊记号 ——
    @SubscribeEvent
    public static void onAttackHostile(LivingDamageEvent.Pre event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        // Only damage whose direct source is the player counts, so projectiles fired by the player
        // add no bonus.
        if (!(event.getSource().getDirectEntity() instanceof Player attacker)) return;
        if (attacker == victim) return;
        if (!SykesSignItem.wearsSign(attacker)) return;
        if (!(victim instanceof Enemy)) return;
        int bonus = AbyssMarkManager.getStacks(victim);
        // The bonus is flat, one point per mark: 3 marks on a 5-damage hit give 8.
        if (bonus > 0) event.setNewDamage(event.getNewDamage() + bonus);
    }

    @SubscribeEvent
    public static void onWardenDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        if (!SykesSignItem.wearsSign(player)) return;
        // Matches the Warden as the entity responsible for the damage, then halves it: 10 becomes
        // 5.
        if (!(event.getSource().getEntity() instanceof Warden)) return;
        event.setAmount(event.getAmount() * 0.5F);
    }

    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        // Tentacle entities refuse every effect, whether or not anyone wears the sign.
        if (event.getEntity() instanceof SykeTentacleEntity) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
            return;
        }
        MobEffectInstance instance = event.getEffectInstance();
        if (instance == null) return;
        // Past this point only Darkness is considered, and it is blocked just for players wearing
        // the sign.
        if (instance.getEffect().value() != MobEffects.DARKNESS.value()) return;
        if (event.getEntity() instanceof Player player && SykesSignItem.wearsSign(player)) {
            event.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
        }
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        super.curioTick(slotContext, stack);
        if (!(slotContext.entity() instanceof Player player) || player.level().isClientSide()) return;
        // Dropping either the sign or the dice clears the bonus on the next tick of this curio.
        if (!wearsSign(player) || !CurioSlotUtil.hasDiceEquipped(player)) {
            com.brinoren.astral_dice.item.AbyssMarkManager.clearAttackBonus(player);
            return;
        }
        // Refreshes once every 20 ticks, based on the player's tick count, not on every tick.
        if (player.tickCount % 20 == 0) com.brinoren.astral_dice.item.AbyssMarkManager.refreshAttackBonus(player);
    }

    @Override
    protected void clearSignData(Player player, ItemStack stack) {
        AbyssMarkManager.clearAttackBonus(player);
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // This sign cannot be triggered for an entity owner because it needs a player's aim.
        return SignEntitySkills.deny("sykes", owner, "needs_player_aim");
    }
}
