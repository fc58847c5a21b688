/*
 * Jill's sign runs a two-step active in which the caster first picks a player (self allowed), then
 * chooses three cards whose mix decides the buff. The picked target's UUID is stored on the caster
 * as a pending target between the selection callback and the card-choice callback. resolve() turns
 * the card counts into attack and armor modifiers, heals, effects, coins or speed, then grants
 * three random cards and starts the sign cooldown. The buffed player and an expiry game time are
 * also stored on the caster, so the curio tick and unequip can remove the modifiers later.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.choice.CardChoiceManager;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.chip.CurrentCoreChipItem;
import com.brinoren.astral_dice.shop.CardShopCatalog;
import com.brinoren.astral_dice.shop.CardTradeFilter;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.economy.StarEngineEconomy;
import com.brinoren.starengine.target.SelfTargetable;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Jill's sign. The caster picks a player as target, then
 * {@link CardChoiceManager} opens for a 3-card choice. Effects depend on card mix.
 *
 * <p>Applied to the target:
 * <ul>
 *   <li>Attack cards {@code a}: ATK += {@code 2a}
 *   <li>Defense cards {@code d}: armor += {@code (2d)×10/3}
 *   <li>Effect cards {@code e}: heal {@code 2e} now
 * </ul>
 * The target gets {@code JILL_MIXED} unless all three picks are effect cards.</p>
 */
public class JillSignItem extends BaseSignItem {

    private static final Logger LOGGER = LoggerFactory.getLogger(JillSignItem.class);
    /**
     * The same id is returned by selectorActionId() and JillMixAction.id(), which links the item's
     * selector to the action registered in the static block.
     */
    public static final String ACTION_ID = "astral_dice:jill_mix";

    private static final int DURATION_TICKS = 2400;
    private static final float HEAL_AMOUNT = 2.0f;
    private static final int COIN_PER_PROC = 3;

    /**
     * Fixed modifier keys mean each caster's buff replaces itself instead of stacking, and
     * clearTargetBuff can remove it by name.
     */
    private static final String TARGET_ATTACK_KEY = "jill_target_attack";
    private static final String TARGET_ARMOR_KEY = "jill_target_armor";

    public JillSignItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String selectorActionId() {
        return ACTION_ID;
    }

    /**
     * Sums stack sizes of card items outside equipment slots, so one stack of 2 plus a stack of 1
     * gives 3 and passes the three-card check.
     */
    public static int countCards(Player player) {
        int count = 0;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (ModItems.isCardItem(stack)) {
                count += stack.getCount();
            }
        }
        return count;
    }

    private static final class JillMixAction implements TargetSelectionAction, SelfTargetable {

        public String id() {
            return ACTION_ID;
        }

        @Override
        public TargetType targetType() {
            return TargetType.PLAYER;
        }

        @Override
        public boolean allowSelf() {
            return true;
        }

        @Override
        public void onStarted(ServerPlayer player) {
            sendSignActionBar(player, "msg.astral_dice.jill_ready");
        }

        @Override
        public void apply(ServerPlayer caster, LivingEntity target) {
            // Only players can receive the mix; any other living target ends the action without a
            // message.
            if (!(target instanceof Player targetPlayer)) {
                return;
            }
            if (countCards(caster) < 3) {
                sendSignActionBarColored(caster, ChatFormatting.RED, "msg.astral_dice.jill_not_enough_cards");
                return;
            }

            // The pending target must be stored before the choice opens, because the callback
            // reads it back rather than capturing the target.
            ModAttachments.setJillPendingTarget(caster, targetPlayer.getUUID().toString());
            int opened = CardChoiceManager.start(caster, 3, CardChoiceType.ANY,
                    cards -> resolve(caster, cards));
            // If no choice could be opened, the pending target is cleared so a later resolve
            // cannot pick up this target.
            if (opened <= 0) {
                ModAttachments.setJillPendingTarget(caster, "");
                sendSignActionBarColored(caster, ChatFormatting.RED, "msg.astral_dice.jill_not_enough_cards");
            }
        }
    }

    private static void resolve(ServerPlayer caster, List<ItemStack> cards) {
        // The pending target is read and cleared before any early return, so an incomplete or
        // failed choice never leaves it behind.
        String targetUuid = ModAttachments.getJillPendingTarget(caster);
        ModAttachments.setJillPendingTarget(caster, "");
        if (cards == null || cards.size() < 3 || targetUuid.isEmpty()) {
            return;
        }
        Player target = resolveTarget(caster, targetUuid);
        if (target == null) {
            return;
        }

        int attack = 0;
        int defense = 0;
        int effect = 0;
        for (ItemStack stack : cards) {
            // Cards are sorted by registry path prefix, with effect cards checked last. A card
            // that matches no group is not counted, so two attack cards plus one unmatched card
            // give slots = 2 and nothing is applied.
            String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            if (path.startsWith("attack_card")) {
                attack++;
            } else if (path.startsWith("defense_card")) {
                defense++;
            } else if (ModItems.isEffectCard(stack)) {
                effect++;
            }
        }
        int slots = attack + defense + effect;
        if (slots < 3) {
            return;
        }

        // allEffect is one of the cases of allSame, so three effect cards heal, skip JILL_MIXED,
        // and still give both players speed.
        boolean allEffect = effect == 3;
        boolean allSame = attack == 3 || defense == 3 || effect == 3;

        // Any earlier buff this caster gave, on this or another target, is removed first so only
        // one is active per caster.
        clearTargetBuff(caster);
        if (attack > 0) {
            // 攻击卡 a：目标攻击 +2a（最多 6）
            SignAttributeUtil.apply(target, Attributes.ATTACK_DAMAGE,
                    TARGET_ATTACK_KEY, attack * 2.0,
                    AttributeModifier.Operation.ADD_VALUE);
        }
        // Worked example: two defense cards give 2 * 2 * 3.333... ≈ 13.33 armor.
        if (defense > 0) {
            // 防御卡 d：目标护甲 +(2d)×10/3
            SignAttributeUtil.apply(target, Attributes.ARMOR,
                    TARGET_ARMOR_KEY, defense * 2 * 3.3333333333333335,
                    AttributeModifier.Operation.ADD_VALUE);
        }
        if (effect > 0) {
            // 补充卡 e：立刻恢复 2e（最多 6）
            for (int i = 0; i < effect; i++) {
                // Healing is applied once per effect card, so e = 2 heals 4 health in two calls.
                target.heal(HEAL_AMOUNT);
            }
        }

        if (!allEffect) {
            PlayerEffectProtection.apply(target, new MobEffectInstance(
                    ModEffects.JILL_MIXED, DURATION_TICKS, 0, false, true, true));
        }

        // Expiry is tracked only when a modifier was applied. An effect-only mix leaves the end at
        // 0 from clearTargetBuff, so the curio tick does nothing.
        if (attack + defense > 0) {
            ModAttachments.setJillBuffTarget(caster, target.getUUID().toString());
            ModAttachments.setJillBuffEnd(caster, caster.level().getGameTime() + DURATION_TICKS);
        }

        // Example: three attack cards give ATK +6 and Speed II for both players for 1200 ticks. A
        // 2 attack + 1 defense mix instead gives ATK +4, armor ≈ 6.67 and 3 coins each.
        if (allSame) {
            PlayerEffectProtection.apply(caster, new MobEffectInstance(
                    MobEffects.SPEED, 1200, 1, false, true, true));
            PlayerEffectProtection.apply(target, new MobEffectInstance(
                    MobEffects.SPEED, 1200, 1, false, true, true));
        } else {
            StarEngineEconomy.deposit(caster, COIN_PER_PROC);
            StarEngineEconomy.deposit(target, COIN_PER_PROC);
        }

        // 随机补充 3 张卡。
        grantRandomCards(caster, 3);

        // The cooldown runs only after a successful resolve. Cancelled or invalid choices return
        // earlier and leave the sign ready.
        ModAttachments.setSignActiveCooldownEnd(caster,
                caster.level().getGameTime() + WeirdDiceHandler.signCooldownTicks(caster));
        ModAttachments.setSignActiveMaxCooldown(caster, WeirdDiceHandler.signCooldownTicks(caster));
        CurrentCoreChipItem.onActiveSkillUsed(caster);
        sendSignActionBar(caster, "msg.astral_dice.jill_done");
        LOGGER.info("AP_JILL: player={}:target={}:atk={}:def={}:eff={}:same={}:allEffect={}",
                caster.getName().getString(), target.getName().getString(),
                attack, defense, effect, allSame, allEffect);
    }

    private static void grantRandomCards(ServerPlayer player, int count) {
        // Only catalog entries that CardTradeFilter reports as sellable are drawn, each tested on
        // a fresh one-item probe stack.
        List<CardShopCatalog.PoolEntry> pool = new java.util.ArrayList<>();
        for (CardShopCatalog.PoolEntry entry : CardShopCatalog.entries()) {
            ItemStack probe = new ItemStack(entry.item().get());
            if (CardTradeFilter.isSellable(probe)) {
                pool.add(entry);
            }
        }
        if (pool.isEmpty()) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // A null pick stops the grant early, so fewer than count cards may be given.
            CardShopCatalog.PoolEntry pick = CardShopCatalog.pickWeighted(player.getRandom(), pool);
            if (pick == null) {
                return;
            }
            ItemStack stack = new ItemStack(pick.item().get());
            // Cards that do not fit in the inventory are dropped at the player instead of being
            // lost.
            if (!player.getInventory().add(stack)) {
                player.drop(stack, false);
            }
        }
    }

    private static void clearTargetBuff(Player caster) {
        // The stored target and end are reset before the lookup, so the record is cleared even if
        // that player is offline. Their modifiers are then left in place.
        String previous = ModAttachments.getJillBuffTarget(caster);
        ModAttachments.setJillBuffTarget(caster, "");
        ModAttachments.setJillBuffEnd(caster, 0L);
        if (previous.isEmpty()) {
            return;
        }
        Player target = resolveTarget(caster, previous);
        if (target != null) {
            SignAttributeUtil.remove(target, Attributes.ATTACK_DAMAGE, TARGET_ATTACK_KEY);
            SignAttributeUtil.remove(target, Attributes.ARMOR, TARGET_ARMOR_KEY);
        }
    }

    /**
     * Returns null for a malformed UUID string, when the level has no server, or when the player
     * is not currently online.
     */
    private static Player resolveTarget(Player caster, String uuid) {
        try {
            UUID id = UUID.fromString(uuid);
            return caster.level().getServer() == null
                    ? null
                    : caster.level().getServer().getPlayerList().getPlayer(id);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player caster)) {
            return;
        }
        Level level = caster.level();
        if (level.isClientSide()) {
            return;
        }
        // end > 0 marks a live buff. Once game time reaches it, the modifiers are removed and the
        // end is reset to 0, so this runs once.
        long end = ModAttachments.getJillBuffEnd(caster);
        if (end > 0 && level.getGameTime() >= end) {
            clearTargetBuff(caster);
        }
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        // The buff given to another player is removed before the base unequip logic, so it does
        // not outlive the sign.
        if (slotContext.entity() instanceof Player caster) {
            clearTargetBuff(caster);
        }
        super.onUnequip(slotContext, newStack, stack);
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        return SignEntitySkills.deny("jill", owner, "needs_player_session");
    }

    static {
        // Registration happens when this class is first initialised, which puts the action into
        // the registry under ACTION_ID.
        TargetSelectionRegistry.register(new JillMixAction());
    }
}
