package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.choice.CardChoiceManager;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.astral_dice.item.chip.CurrentCoreChipItem;
import com.brinoren.astral_dice.shop.ChipShopDiscounts;
import com.brinoren.astral_dice.shop.ChipShopState;
import com.brinoren.astral_dice.target.PlayerLikeTargets;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.economy.StarEngineEconomy;
import com.brinoren.starengine.target.SelfTargetable;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.theillusivec4.curios.api.SlotContext;

/**
 * Al — Starlight theme.
 *
 * <p><b>PASSIVE</b>: each time Al gives a card to another living entity
 * (once per receiver per tick), both the <b>giver and receiver</b> gain
 * <b>+1 星光</b>.
 *
 * <p><b>PASSIVE</b>: every <b>4</b> starlight stored grants Al <b>+1 物攻</b>
 * and <b>+10/3 护甲</b>.
 *
 * <p><b>ACTIVE — 赠与</b> (Gift):
 * <ol>
 *   <li>Select a target player (or player-like entity).</li>
 *   <li>If Al carries ≥ 1 card item: 3 cards of any category are shown in
 *       the menu; Al picks one to give.</li>
 *   <li>The chosen card is given to the target, or dropped at its feet.</li>
 *   <li><b>+2 星币 per card given.</b></li>
 *   <li>Both Al and the recipient get a chip shop discount and a refresh.</li>
 *   <li>Cannot be used if Al carries no cards.</li>
 * </ol>
 *
 * <p>Sets the sign's active-skill cooldown.
 */
public class AlSignItem extends BaseSignItem {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlSignItem.class);

    public static final String ACTION_ID = "al_gift";

    /** Coins paid per card Al gives away. */
    private static final int COIN_PER_CARD = 2;
    /** Starlight granted when Al gives a card to another living entity. */
    private static final int STARLIGHT_PER_GIFT = 1;
    /** Starlight required per +1 物攻 / +10/3 护甲. */
    private static final int STARLIGHT_PER_ATTRIBUTE = 4;
    /** Attribute modifier ids for the starlight bonus. */
    private static final String ATTACK_KEY = "al_starlight_attack";
    private static final String ARMOR_KEY = "al_starlight_armor";

    /** Batches older than this many ticks are discarded on cleanup. */
    private static final long BATCH_EXPIRE_TICKS = 20L;

    static {
        // Runs once at class load, registering the gift selector and subscribing the starlight
        // passive.
        TargetSelectionRegistry.register(new GiftAction());
        // Hook card-give events so Al's starlight passive triggers.
        CardGivenHooks.subscribe(AlSignItem::onCardGivenToOther);
    }

    public AlSignItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String selectorActionId() {
        return ACTION_ID;
    }

    /**
     * Counts the total number of card items the player is carrying
     * (main inventory + offhand). Slot 40 is the offhand on a vanilla
     * {@code Inventory}.
     */
    public static int countCards(Player player) {
        int count = 0;
        for (ItemStack s : player.getInventory().getNonEquipmentItems()) {
            if (ModItems.isCardItem(s)) {
                count += s.getCount();
            }
        }
        ItemStack off = player.getInventory().getItem(40);
        if (!off.isEmpty() && ModItems.isCardItem(off)) {
            count += off.getCount();
        }
        return count;
    }

    private static final class GiftAction implements TargetSelectionAction, SelfTargetable {

        @Override
        public String id() {
            return ACTION_ID;
        }

        @Override
        public TargetType targetType() {
            return TargetType.PLAYER;
        }

        @Override
        public boolean allowSelf() {
            // Al cannot gift cards to herself.
            return false;
        }

        @Override
        public void onStarted(ServerPlayer player) {
            sendSignActionBar(player, "msg.astral_dice.al_ready");
        }

        @Override
        public void apply(ServerPlayer player, LivingEntity target) {
            // Rejects a null target, the caster, and anything that is not player-like, with no
            // message sent.
            if (target == null || target == player || !PlayerLikeTargets.isPlayerLike(target)) {
                return;
            }
            // Al needs at least one card to gift.
            if (countCards(player) < 1) {
                sendSignActionBarColored(player, ChatFormatting.RED, "msg.astral_dice.al_no_cards");
                return;
            }
            // The target is stored by UUID because the pick callback runs later. resolve reads
            // this value and clears it.
            ModAttachments.setAlPendingTarget(player, target.getUUID().toString());
            // ANY type — Al can give cards from any category.
            boolean opened = CardChoiceManager.start(player,
                    3, 1, CardChoiceType.ANY, chosen -> resolve(player, chosen)) > 0;
            // A result of 0 or less means no menu opened. The pending target is cleared so a later
            // resolve cannot act on it.
            if (!opened) {
                ModAttachments.setAlPendingTarget(player, "");
                sendSignActionBarColored(player, ChatFormatting.RED, "msg.astral_dice.al_no_cards");
            }
        }
    }

    /**
     * Card-pick callback. Gives each picked card to the locked target,
     * awards 2 星币 per card, grants both players a chip shop discount and
     * refresh, and starts the sign cooldown.
     */
    private static void resolve(ServerPlayer caster, List<ItemStack> chosen) {
        // The pending target is cleared before any early return, so a cancelled or empty pick
        // cannot leave a stale target behind.
        String uuidStr = ModAttachments.getAlPendingTarget(caster);
        ModAttachments.setAlPendingTarget(caster, "");
        if (chosen == null || chosen.isEmpty() || uuidStr.isEmpty()) {
            return;
        }
        LivingEntity target = resolveTarget(caster, uuidStr);
        // Null when the UUID does not parse, the server is gone, or the entity is no longer loaded
        // or not living.
        if (target == null || target == caster) {
            return;
        }

        int given = 0;
        for (ItemStack picked : chosen) {
            if (picked == null || picked.isEmpty()) continue;
            // Gives exactly one card per picked stack, whatever the count of that stack.
            ItemStack one = picked.copyWithCount(1);
            // Give to the target.
            boolean ok = PlayerLikeTargets.giveCard(caster, target, one);
            if (ok) given++;
            else {
                // Could not be given — drop at target's feet.
                if (target.level() instanceof ServerLevel sl) {
                    target.spawnAtLocation(sl, one);
                }
                // A card that was dropped instead of handed over still counts toward the coin
                // payout.
                given++;
            }
        }
        // When nothing was given, no coins, discounts or refreshes are granted and no cooldown
        // starts.
        if (given <= 0) return;

        // Coin payout — +2 星币 per card given.
        int coins = given * COIN_PER_CARD;
        if (caster.level() instanceof ServerLevel) {
            StarEngineEconomy.deposit(caster, coins);
        }
        // Both participants get a chip shop discount and a refresh.
        ChipShopDiscounts.grant(caster, 5, 6000L);
        ChipShopDiscounts.grant(target, 5, 6000L);
        grantRefresh(caster);
        if (target instanceof ServerPlayer tp) {
            grantRefresh(tp);
        }

        // Sign cooldown.
        long now = caster.level().getGameTime();
        // The cooldown starts only after a successful gift, so cancelling the pick costs nothing.
        long end = now + WeirdDiceHandler.signCooldownTicks(caster);
        ModAttachments.setSignActiveCooldownEnd(caster, end);
        ModAttachments.setSignActiveMaxCooldown(caster,
                WeirdDiceHandler.signCooldownTicks(caster));
        CurrentCoreChipItem.onActiveSkillUsed(caster);

        sendSignActionBar(caster, "msg.astral_dice.al_done", given, coins);
        LOGGER.info("AP_AL_GIFT: player={}:target={}:given={}:coins={}",
                caster.getName().getString(), target.getName().getString(),
                given, coins);
    }

    /** Grants a refresh to {@code player}'s chip shop state. */
    private static void grantRefresh(Player player) {
        if (player == null) return;
        ChipShopState next = ChipShopState.get(player).withRefreshGranted();
        ChipShopState.store(player, next);
    }

    private static LivingEntity resolveTarget(ServerPlayer caster, String uuidStr) {
        MinecraftServer server = caster.level().getServer();
        if (server == null) return null;
        UUID id;
        try {
            id = UUID.fromString(uuidStr);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
        // Online players are looked up first. After that every loaded level is searched, so
        // player-like non-player entities can also be found.
        ServerPlayer mp = server.getPlayerList().getPlayer(id);
        if (mp != null) return mp;
        for (ServerLevel level : server.getAllLevels()) {
            Entity e = level.getEntity(id);
            if (e instanceof LivingEntity le) return le;
        }
        return null;
    }

    // ===== Starlight passive ===========================================

    /** Tracks one giver+receiver starlight grant per game-tick. */
    private static final Map<UUID, Batch> BATCHES = new ConcurrentHashMap<>();

    private static final class Batch {
        private final long tick;
        private final Set<UUID> receivers = ConcurrentHashMap.newKeySet();
        private Batch(long tick) {
            this.tick = tick;
        }
    }

    /**
     * Whether {@code player} wears the Al sign right now.
     */
    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.AL_SIGN.get());
    }

    /**
     * Subscriber hook called when a card is given to another entity.
     * Triggers the +1 星光 passive for the giver and the receiver.
     */
    public static void onCardGivenToOther(LivingEntity rawGiver, LivingEntity rawReceiver) {
        ServerPlayer giver = rawGiver instanceof ServerPlayer sp ? sp : null;
        // Only a player giver can trigger the passive.
        if (giver == null) {
            if (rawReceiver != null) {
                LOGGER.info("AP_AL_GIFT_STARLIGHT: skipped=unknown_giver:receiver={}", rawReceiver.getName().getString());
            }
            return;
        }
        onGiverGave(giver, rawReceiver);
    }

    private static void onGiverGave(ServerPlayer giver, LivingEntity rawReceiver) {
        if (rawReceiver == null) return;
        // Starlight is granted only on the server side, and a gift to oneself does not count.
        if (giver.level().isClientSide() || rawReceiver.level().isClientSide()) return;
        if (giver == rawReceiver) return;

        if (!isEquipped(giver)) return;
        long now = giver.level().getGameTime();
        // Batch dedupe — only ONE starlight per giver+receiver per tick.
        cleanupBatches(now);
        // compute swaps in a fresh batch when the stored one is from an earlier tick, so the
        // receiver set only ever holds receivers for the current tick.
        Batch batch = BATCHES.compute(giver.getUUID(), (id, b) -> {
            if (b == null || b.tick != now) b = new Batch(now);
            return b;
        });
        // A second gift to the same receiver in the same tick finds its UUID already in the set
        // and grants nothing more.
        if (!batch.receivers.add(rawReceiver.getUUID())) {
            // Already granted to this receiver this tick.
            return;
        }
        // Grant +1 starlight to the giver and the receiver.
        StarLightManager.add(giver, STARLIGHT_PER_GIFT);
        StarLightManager.add(rawReceiver, STARLIGHT_PER_GIFT);
        LOGGER.info("AP_AL_GIFT_STARLIGHT: giver={}:receiver={}:giverLight={}:receiverLight={}",
                giver.getName().getString(), rawReceiver.getName().getString(),
                StarLightManager.get(giver),
                StarLightManager.get(rawReceiver));
    }

    private static void cleanupBatches(long now) {
        if (BATCHES.isEmpty()) return;
        // Entries whose tick is more than 20 ticks old are dropped, so givers who stop giving do
        // not stay in the map.
        BATCHES.entrySet().removeIf(e -> (now - e.getValue().tick) > BATCH_EXPIRE_TICKS);
    }

    /** Refreshes Al's starlight attribute bonuses based on {@link StarLightManager}. */
    private static void refreshStarlightAttributes(Player player) {
        int stars = StarLightManager.get(player);
        // Integer division floors the step count. For example, 7 starlight gives 1 step (+1
        // attack, about +3.33 armor), and 8 gives 2 steps (+2 attack, about +6.67 armor). Negative
        // starlight clamps to 0 steps.
        int steps = Math.max(0, stars / STARLIGHT_PER_ATTRIBUTE);
        SignAttributeUtil.apply(player, Attributes.ATTACK_DAMAGE,
                ATTACK_KEY, steps, AttributeModifier.Operation.ADD_VALUE);
        // 3.3333333333333335 is the double closest to 10/3, the armor added per step.
        SignAttributeUtil.apply(player, Attributes.ARMOR,
                ARMOR_KEY, steps * 3.3333333333333335, AttributeModifier.Operation.ADD_VALUE);
    }

    private static void clearStarlightAttributes(Player player) {
        SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, ATTACK_KEY);
        SignAttributeUtil.remove(player, Attributes.ARMOR, ARMOR_KEY);
    }

    /** Curios tick — keep Al's starlight attribute bonuses in sync. */
    @Override
    protected void onCurioTick(SlotContext slotContext, ItemStack stack) {
        if (!(slotContext.entity() instanceof Player player)) return;
        if (player.level().isClientSide()) return;
        // This reapplies on every server tick so the bonus follows starlight changes made
        // anywhere. The ids ATTACK_KEY and ARMOR_KEY must match the ones used in
        // clearStarlightAttributes.
        refreshStarlightAttributes(player);
    }

    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (slotContext.entity() instanceof Player player) {
            // Clears the starlight bonuses before the base unequip logic runs, so no modifier
            // stays on the player once the sign is off.
            clearStarlightAttributes(player);
        }
        super.onUnequip(slotContext, newStack, stack);
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // Al's active (赠与) needs a player session; non-player sign owners
        // decline activation.
        return SignEntitySkills.deny(
                "al", owner, "needs_player_session");
    }
}
