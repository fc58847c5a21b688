package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.chip.CurrentCoreChipItem;
import com.brinoren.astral_dice.target.TargetSelectionManager;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Base of every character sign. A sign is worn in a Curios slot together with the dice and its
 * active runs from right-click ({@link #use}) or the activate key ({@link #activateFromKey}).
 *
 * <p>Signs with a {@link #selectorActionId()} open a target selection; their action sets the
 * cooldown itself. Other signs run {@link #handleUse} and, on success, either start an active
 * lock ({@link #startActiveLockOnUse}) or the cooldown at once. Signs without behaviour of their
 * own are plain instances.
 */
@EventBusSubscriber(modid = "astral_dice")
public class BaseSignItem extends Item implements ICurioItem {

    public static final String MSG_COOLDOWN = "msg.astral_dice.sign_cooldown";
    public static final String MSG_LOCKED = "msg.astral_dice.sign_locked";
    public static final String MSG_NOT_EQUIPPED = "msg.astral_dice.sign_not_equipped";

    public BaseSignItem(Item.Properties properties) {
        super(properties);
    }

    // ===== Active =====

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return activate(level, player, player.getItemInHand(hand));
    }

    /**
     * Shared active path for right-click and the activate key. The server checks that the sign is
     * worn with the dice, that no cooldown runs and that no other sign holds the active lock.
     */
    public InteractionResult activate(Level level, Player player, ItemStack stack) {
        if (level.isClientSide()) {
            return handleUse(level, player, stack);
        }
        if (!SignEquipCheck.isEquipped(player, this)) {
            sendSignActionBarColored(player, SignActionBar.DENY_COLOR, MSG_NOT_EQUIPPED);
            return InteractionResult.FAIL;
        }
        long now = level.getGameTime();
        long cooldownEnd = ModAttachments.getSignActiveCooldownEnd(player);
        if (cooldownEnd > now) {
            // Whole seconds left, rounded up, so the last tick still shows 1.
            long seconds = (cooldownEnd - now + 19) / 20;
            sendSignActionBarColored(player, SignActionBar.DENY_COLOR, MSG_COOLDOWN, seconds);
            return InteractionResult.FAIL;
        }
        // A sign stays locked while its active effect lasts. Only InkShadow goes on during its own
        // lock: its second use places the end portal, and the running lock starts the cooldown.
        boolean ownLock = false;
        if (SignActiveLockMachine.isSignActiveLocked(player)) {
            ownLock = this instanceof InkShadowSignItem
                    && signId().equals(SignActiveLockMachine.getSignActiveLockSignId(player));
            if (!ownLock) {
                sendSignActionBarColored(player, SignActionBar.DENY_COLOR, MSG_LOCKED);
                return InteractionResult.FAIL;
            }
        }

        InteractionResult result = handleUse(level, player, stack);
        // Selector signs only opened the selection here; their action sets the cooldown.
        if (!result.consumesAction() || ownLock || selectorActionId() != null) {
            return result;
        }
        long cooldown = activeCooldownBaseTicks(player);
        ModAttachments.setSignActiveMaxCooldown(player, cooldown);
        ModAttachments.setSignActiveMaxCooldownBase(player, activeCooldownBaseTicksNoBattery(player));
        if (!startActiveLockOnUse(player, now)) {
            ModAttachments.setSignActiveCooldownEnd(player, now + cooldown);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            CurrentCoreChipItem.onActiveSkillUsed(serverPlayer);
        }
        return result;
    }

    /**
     * Activate key: places InkShadow's pending end portal if one waits, otherwise activates the
     * first worn sign.
     */
    public static void activateFromKey(ServerPlayer player) {
        if (player == null || !player.isAlive()) return;
        if (InkShadowSignManager.tryPlaceEndFromKey(player)) return;
        Optional<SlotResult> worn = CuriosApi.getCuriosInventory(player)
                .flatMap(h -> h.findFirstCurio(s -> s.getItem() instanceof BaseSignItem));
        if (worn.isEmpty()) return;
        ItemStack stack = worn.get().stack();
        ((BaseSignItem) stack.getItem()).activate(player.level(), player, stack);
    }

    /**
     * The sign's own active. The default opens the target selection of {@link #selectorActionId}
     * and does nothing for signs without one.
     */
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        String actionId = selectorActionId();
        if (actionId == null) return InteractionResult.PASS;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        return player instanceof ServerPlayer serverPlayer && TargetSelectionManager.start(serverPlayer, actionId)
                ? InteractionResult.SUCCESS
                : InteractionResult.FAIL;
    }

    /** Target-selection action id of this sign, or null when it has no selector. */
    protected String selectorActionId() {
        return null;
    }

    /**
     * Entity-owner activation (API / platform). Runs the sign's entity form on the server.
     */
    public boolean activateFor(LivingEntity holder) {
        if (holder == null || holder.level().isClientSide()) return false;
        return activateForEntity(holder);
    }

    /** Entity form of the active; signs that need a player deny it. */
    protected boolean activateForEntity(LivingEntity owner) {
        return SignEntitySkills.deny(BuiltInRegistries.ITEM.getKey(this).getPath(), owner, "unsupported");
    }

    // ===== Cooldown and active lock =====

    /** Cooldown of the active, in ticks, with every reduction applied. */
    protected int activeCooldownBaseTicks(Player player) {
        return player instanceof ServerPlayer serverPlayer ? (int) WeirdDiceHandler.signCooldownTicks(serverPlayer) : 0;
    }

    /** Cooldown of the active before the extra-battery reduction (cached for the lock machine). */
    protected int activeCooldownBaseTicksNoBattery(Player player) {
        return (int) ChargeManager.signCooldownTicksBase(player, WeirdDiceHandler.SIGN_COOLDOWN_TICKS);
    }

    /** Starts an active lock after a successful use; false means the cooldown starts at once. */
    protected boolean startActiveLockOnUse(Player player, long now) {
        return false;
    }

    /** Whether the effect that holds this sign's active lock still runs. */
    protected boolean isGateEffectActive(Player player) {
        return false;
    }

    /** True when no cooldown follows the end of this sign's lock. */
    protected boolean skipCooldownAfterLock() {
        return false;
    }

    protected static void beginActiveLock(Player player, String signId, long lockEndTick) {
        SignActiveLockMachine.beginActiveLock(player, signId, lockEndTick);
    }

    private String signId() {
        return BuiltInRegistries.ITEM.getKey(this).toString();
    }

    // ===== Passive hooks =====

    /** Hostile damage taken by the wearer (SignHookDispatcher.fireHurtHooks). */
    protected void onHurt(Player player, DamageSource source, float amount) {
    }

    /** A kill by the wearer (SignHookDispatcher.fireKillHooks). */
    protected void onKill(Player killer, LivingEntity killed) {
    }

    /** Per-tick passive while worn. */
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
    }

    /** Clears what the sign keeps on the wearer once the sign is taken off. */
    protected void clearSignData(Player player, ItemStack stack) {
    }

    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        onCurioTick(slotContext, stack);
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player) || player.level().isClientSide()) return;
        // The same sign put back into the slot (a changed stack) is not a loss.
        if (!newStack.isEmpty() && newStack.is(this)) return;
        clearSignData(player, stack);
    }

    /** Server per-player upkeep of the shared sign state and of the signs' timed parts. */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        SignActiveLockMachine.tickSignActiveLock(player);
        DeepseekSignItem.tickBuff(player);
        InkShadowSignManager.tickPlayer(player);
        if (player.tickCount % LinglingSignManager.REFRESH_INTERVAL_TICKS == 0) {
            LinglingSignManager.tickPassive(player);
        }
    }

    // ===== Action bar =====

    public static void sendSignActionBar(Player player, String langKey, Object... args) {
        SignActionBar.sendSignActionBar(player, langKey, args);
    }

    public static void sendSignActionBarColored(Player player, ChatFormatting color, String langKey, Object... args) {
        SignActionBar.sendSignActionBarColored(player, color, langKey, args);
    }
}
