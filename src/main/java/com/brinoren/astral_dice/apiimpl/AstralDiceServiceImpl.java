/*
 * Implements the AstralDiceService API as a facade that mostly null-checks its arguments and
 * forwards to static registries (dice tiers, signs, chips, wallets, damage and combat-stat hooks)
 * or to the installed AstralDicePlatform. The class keeps three pieces of static state of its own:
 * the optional damage category resolver, an ordered list of player-like wallet bindings, and a
 * list of hostile probes that are combined into one predicate and installed into HostileTargets at
 * most once. Wallet, item-giving, inventory and chip-slot operations call requireServer first,
 * which throws when the entity's level is client-side. Platform-backed calls go through
 * requirePlatform and throw when no platform is installed, except activateSign and
 * hasDiceBlessing, which return false instead. Category-filtered damage hooks can only be
 * registered after installDamageCategoryResolver has run.
 */
package com.brinoren.astral_dice.apiimpl;

import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.card.BaseEffectCardItem;
import com.brinoren.astral_dice.item.card.CardItem;
import com.brinoren.astral_dice.item.card.CardUseService;
import com.brinoren.astral_dice.item.card.DiceCardLoadout;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;
import com.brinoren.astral_dice.item.dice.DiceTier;
import com.brinoren.astral_dice.item.dice.DiceTierRegistry;
import com.brinoren.astral_dice.item.sign.BaseSignItem;
import com.brinoren.astral_dice.platform.AstralDicePlatform;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;
import com.brinoren.starengine.api.astral.combat.AttackPowerModifier;
import com.brinoren.starengine.api.astral.combat.CombatResolutionListener;
import com.brinoren.starengine.api.astral.combat.CombatResolutionListeners;
import com.brinoren.starengine.api.astral.combat.CombatStat;
import com.brinoren.starengine.api.astral.combat.CombatStatHandle;
import com.brinoren.starengine.api.astral.combat.CombatStatHook;
import com.brinoren.starengine.api.astral.combat.CombatStatHooks;
import com.brinoren.starengine.api.astral.combat.CombatStatStage;
import com.brinoren.starengine.api.astral.combat.DamageCategory;
import com.brinoren.starengine.api.astral.combat.DamageCategoryResolver;
import com.brinoren.starengine.api.astral.combat.DefensePowerModifier;
import com.brinoren.starengine.api.astral.combat.DiceCombatFactor;
import com.brinoren.starengine.api.astral.combat.ExtraDamageModifier;
import com.brinoren.starengine.api.astral.combat.SpellDamageMatcher;
import com.brinoren.starengine.api.astral.combat.SpellDamageModifier;
import com.brinoren.starengine.api.astral.combat.VictimDamageModifier;
import com.brinoren.starengine.api.astral.data.DiceLoadout;
import com.brinoren.starengine.api.astral.data.DiceTierView;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeWallet;
import com.brinoren.starengine.api.combat.HostileTargets;
import com.brinoren.starengine.api.combat.damage.DamageHook;
import com.brinoren.starengine.api.combat.damage.DamageHooks;
import com.brinoren.starengine.api.combat.damage.DamagePhase;
import com.brinoren.starengine.api.combat.damage.HookHandle;
import com.brinoren.starengine.api.content.chip.ChipCategory;
import com.brinoren.starengine.api.content.chip.ChipDescriptor;
import com.brinoren.starengine.api.content.chip.ChipSchool;
import com.brinoren.starengine.api.content.chip.Chips;
import com.brinoren.starengine.api.content.dice.DiceTiers;
import com.brinoren.starengine.api.content.sign.SignDescriptor;
import com.brinoren.starengine.api.content.sign.Signs;
import com.brinoren.starengine.api.economy.EntityWallet;
import com.brinoren.starengine.api.economy.WalletRegistry;
import com.brinoren.starengine.api.event.core.EventResult;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AstralDice API 实现。
 *
 * <p>数据操作委托到既有 astral_dice 实现：
 * <ul>
 *   <li>{@link #useCardOn} → {@code CardUseService.useCardFor}。</li>
 *   <li>{@link #startCardChoice} → {@code CardChoiceManager.start}。</li>
 * </ul></p>
 *
 * <p>【服务端约束】注册方法（registerSign / registerChip / registerDiceTier /
 * registerWallet）注册时立刻写入底层 registry；查询方法仅返回已注册内容。
 * freezeContent 一次冻结全部内容注册表。</p>
 */
public final class AstralDiceServiceImpl implements AstralDiceService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AstralDiceServiceImpl.class);
    /**
     * Volatile so that a resolver installed on one thread is seen by damage hooks running on
     * another. It stays null until installDamageCategoryResolver runs; until then
     * isDamageCategorySupported is false and damageCategory throws.
     */
    private static volatile DamageCategoryResolver damageCategoryResolver;

    // ===== 骰种 =====

    @Override
    public DiceTierView registerDiceTierView(String id, Supplier<Item> item, int cardSlots,
            IntUnaryOperator chipSlots) {
        // DiceTier takes chipSlots before cardSlots, which is the reverse of this method's
        // parameters and of DiceTierView, so keep the argument order as written.
        DiceTier tier = new DiceTier(id, item, chipSlots, cardSlots);
        DiceTierRegistry.register(tier);
        // The returned view is built from the arguments, not read back from the registry.
        return new DiceTierView(id, cardSlots, chipSlots);
    }

    /** @deprecated 父版骰种注册。 */
    @Deprecated
    @Override
    public com.brinoren.starengine.api.content.dice.DiceTier registerDiceTier(String id, int cardSlots,
            IntUnaryOperator chipSlots) {
        // This goes to the separate DiceTiers registry, not DiceTierRegistry, so tiers registered
        // here do not appear in diceTierView, diceTierViews or diceTierIds, and tiers from
        // registerDiceTierView do not appear in diceTier or diceTiers.
        return DiceTiers.register(id, cardSlots, chipSlots);
    }

    @Override
    public DiceTierView diceTierView(String id) {
        DiceTier t = DiceTierRegistry.get(id);
        // An unknown id returns null rather than throwing, and each call builds a fresh view.
        return t == null ? null : new DiceTierView(t.id(), t.cardSlots(), t.chipSlots());
    }

    @Override
    public List<DiceTierView> diceTierViews() {
        // Each call returns an unmodifiable snapshot of fresh views, in the order that
        // DiceTierRegistry.all yields.
        return DiceTierRegistry.all().stream()
                .map(t -> new DiceTierView(t.id(), t.cardSlots(), t.chipSlots()))
                .toList();
    }

    /** @deprecated 父版骰种查询。 */
    @Deprecated
    @Override
    public com.brinoren.starengine.api.content.dice.DiceTier diceTier(String id) {
        return DiceTiers.get(id);
    }

    /** @deprecated 父版骰种枚举。 */
    @Deprecated
    @Override
    public List<com.brinoren.starengine.api.content.dice.DiceTier> diceTiers() {
        return DiceTiers.all();
    }

    // ===== 印记 =====

    @Override
    public SignDescriptor registerSign(String id, String school, int activeCooldownTicks) {
        // The descriptor is built from the arguments; the caller receives whatever Signs.register
        // returns.
        return Signs.register(new SignDescriptor(id, school, activeCooldownTicks));
    }

    @Override
    public SignDescriptor sign(String id) {
        return Signs.get(id);
    }

    // ===== 硬币 =====

    @Override
    public ChipDescriptor registerChip(String id, ChipSchool school, ChipCategory category, int price, int weight) {
        return Chips.register(new ChipDescriptor(id, school, category, price, weight));
    }

    @Override
    public ChipDescriptor chip(String id) {
        return Chips.get(id);
    }

    // ===== 钱包 =====

    @Override
    public void registerWallet(String id, Predicate<LivingEntity> matches, EntityWallet wallet) {
        // Entities are later matched against this registration through WalletRegistry.resolve in
        // resolveWallet.
        WalletRegistry.register(id, matches, wallet);
    }

    // ===== 伤害阶段钩子（聚合） =====

    @Override
    public HookHandle registerDamageHook(DamagePhase phase, int priority, DamageHook hook) {
        // This hook has no category filter, so it runs for every damage source in the given phase.
        return DamageHooks.register(phase, priority, hook);
    }

    // ===== 枚举 =====

    @Override
    public List<SignDescriptor> signs() {
        return Signs.all();
    }

    @Override
    public List<ChipDescriptor> chips() {
        return Chips.all();
    }

    // ===== ID 列表 =====

    @Override
    public List<String> signIds() {
        // The ids follow the order of Signs.all; chipIds and diceTierIds below work the same way
        // for their registries.
        return Signs.all().stream().map(SignDescriptor::id).toList();
    }

    @Override
    public List<String> chipIds() {
        return Chips.all().stream().map(ChipDescriptor::id).toList();
    }

    @Override
    public List<String> diceTierIds() {
        return DiceTierRegistry.all().stream().map(DiceTier::id).toList();
    }

    // ===== 冻结查询 =====

    @Override
    public boolean isContentFrozen() {
        // This is true only when all four registries report frozen, so a partial freeze still
        // reads as not frozen. freezeContent freezes all four.
        return Signs.isFrozen() && Chips.isFrozen() && DiceTiers.isFrozen() && DiceTierRegistry.isFrozen();
    }

    // ===== 钱包查询/操作（委托 EntityWallet 实例） =====

    @Override
    public boolean walletAvailable(LivingEntity entity) {
        // A null entity, or one that no registered wallet matches, gives false.
        return resolveWallet(entity) != null;
    }

    @Override
    public long walletBalance(LivingEntity entity) {
        EntityWallet wallet = resolveWallet(entity);
        // A missing wallet reads as a balance of 0, so use walletAvailable to tell "no wallet"
        // apart from an empty one.
        return wallet == null ? 0L : wallet.balance(entity);
    }

    @Override
    public boolean walletHasBalance(LivingEntity entity, long amount) {
        // Negative amounts are refused. A zero amount passes whenever a wallet exists and its
        // balance is at least 0.
        if (amount < 0L) {
            return false;
        }
        EntityWallet wallet = resolveWallet(entity);
        return wallet != null && wallet.balance(entity) >= amount;
    }

    @Override
    public boolean walletDeposit(LivingEntity entity, long amount) {
        // The server check runs before the amount check, so a client-side call throws even when
        // the amount is invalid. A null entity passes the check and then yields false through
        // resolveWallet.
        requireServer("walletDeposit", entity);
        if (amount <= 0L) {
            return false;
        }
        EntityWallet wallet = resolveWallet(entity);
        return wallet != null && wallet.deposit(entity, amount);
    }

    @Override
    public boolean walletWithdraw(LivingEntity entity, long amount) {
        requireServer("walletWithdraw", entity);
        if (amount <= 0L) {
            return false;
        }
        EntityWallet wallet = resolveWallet(entity);
        return wallet != null && wallet.withdraw(entity, amount);
    }

    @Override
    public boolean walletTransfer(LivingEntity from, LivingEntity to, long amount) {
        // Only the sender's side is checked; the recipient's level is not checked.
        requireServer("walletTransfer", from);
        // Identical sender and recipient are rejected by reference, so a self-transfer never
        // withdraws anything.
        if (from == null || to == null || from == to || amount <= 0L) {
            return false;
        }
        // Both wallets are resolved before any money moves, so a missing recipient wallet fails
        // without touching the sender.
        EntityWallet fromWallet = resolveWallet(from);
        EntityWallet toWallet = resolveWallet(to);
        if (fromWallet == null || toWallet == null) {
            return false;
        }
        // The withdrawal comes first; if the sender's wallet refuses it, nothing has moved yet and
        // the call returns false.
        if (!fromWallet.withdraw(from, amount)) {
            return false;
        }
        // If the recipient refuses the deposit, the amount is deposited back to the sender. If
        // that refund is also refused, the sender has lost the amount, which is only logged, and
        // the call still returns false.
        if (!toWallet.deposit(to, amount)) {
            // 存入失败时把扣款退回转出方
            if (!fromWallet.deposit(from, amount)) {
                LOGGER.error("Wallet transfer refund failed: amount={}, from={}, to={}", amount, from, to);
            }
            return false;
        }
        return true;
    }

    /**
     * A null entity yields null without consulting the registry.
     */
    private static EntityWallet resolveWallet(LivingEntity entity) {
        return entity == null ? null : WalletRegistry.resolve(entity);
    }

    @Override
    public void installDamageCategoryResolver(DamageCategoryResolver resolver) {
        // This replaces any earlier resolver. Null is rejected, so once a resolver is set the
        // field can never go back to null.
        damageCategoryResolver = Objects.requireNonNull(resolver, "resolver");
    }

    @Override
    public boolean isDamageCategorySupported() {
        return damageCategoryResolver != null;
    }

    @Override
    public DamageCategory damageCategory(DamageSource source) {
        // The field is read once into a local, so the null check and the classify call use the
        // same resolver even if another thread reinstalls it.
        DamageCategoryResolver resolver = damageCategoryResolver;
        if (resolver == null) {
            throw new IllegalStateException("Damage categories are only installed on NeoForge 1.21.1 / Forge 1.20.1.");
        }
        return resolver.classify(source);
    }

    @Override
    public HookHandle registerDamageHook(DamageCategory category, DamagePhase phase, int priority, DamageHook hook) {
        Objects.requireNonNull(category, "category");
        Objects.requireNonNull(phase, "phase");
        Objects.requireNonNull(hook, "hook");
        // The check is made at registration time. Because the resolver cannot be reset to null
        // afterwards, the damageCategory call inside the wrapper cannot hit the not-installed
        // exception.
        if (damageCategoryResolver == null) {
            throw new IllegalStateException("Damage categories are only installed on NeoForge 1.21.1 / Forge 1.20.1.");
        }
        // The wrapper is registered as an ordinary hook with the same phase and priority. It
        // classifies every damage event and returns PASS unless the category matches by reference,
        // so the caller's hook only sees its own category.
        return DamageHooks.register(phase, priority, context -> {
            if (context == null || category != damageCategory(context.source())) {
                return EventResult.PASS;
            }
            return hook.onDamage(context);
        });
    }

    @Override
    public void installCombatStatSupport() {
        // This only installs the hooks; whether it worked is reported by isCombatStatSupported.
        CombatStatHooks.install();
    }

    @Override
    public boolean isCombatStatSupported() {
        return CombatStatHooks.isInstalled();
    }

    @Override
    public CombatStatHandle registerCombatStatHook(CombatStat stat, CombatStatStage stage, int priority,
            CombatStatHook hook) {
        return CombatStatHooks.register(stat, stage, priority, hook);
    }

    @Override
    public void registerPlayerLike(String id, com.brinoren.starengine.api.astral.playerlike.PlayerLikeHandler handler) {
        Objects.requireNonNull(id, "id");
        // The id is split at its first colon. For example, "mymod:thing" becomes namespace "mymod"
        // and path "thing", and "a:b:c" becomes "a" and "b:c".
        int colon = id.indexOf(':');
        // This rejects a missing colon (index -1), a leading colon (index 0) and a trailing colon,
        // so neither part can be empty.
        if (colon <= 0 || colon == id.length() - 1) {
            throw new IllegalArgumentException("Player-like id must be namespace:path, got: " + id);
        }
        registerPlayerLike(id.substring(0, colon), id.substring(colon + 1), handler);
    }

    @Override
    public void registerPlayerLike(String namespace, String path, com.brinoren.starengine.api.astral.playerlike.PlayerLikeHandler handler) {
        Objects.requireNonNull(namespace, "namespace");
        Objects.requireNonNull(path, "path");
        Objects.requireNonNull(handler, "handler");
        // This throws if no platform is installed yet.
        requirePlatform("registerPlayerLike").registerPlayerLike(namespace, path, handler);
    }

    @Override
    public boolean isPlayerLike(LivingEntity entity) {
        return entity != null && com.brinoren.astral_dice.target.PlayerLikeTargets.isPlayerLike(entity);
    }

    @Override
    public boolean matchesPlayerSelection(com.brinoren.starengine.api.target.TargetType type, Player selector, LivingEntity target) {
        return type != null && selector != null && target != null
                && com.brinoren.astral_dice.target.PlayerLikeTargets.matchesSelection(type, selector, target);
    }

    @Override
    public boolean supportsPlayerLikeCapability(LivingEntity entity, com.brinoren.starengine.api.astral.playerlike.PlayerLikeCapability capability) {
        if (entity == null || capability == null) {
            return false;
        }
        // Real players support every capability without consulting PlayerLikeTargets or the wallet
        // bindings.
        if (entity instanceof Player) {
            return true;
        }
        // WALLET is answered from this class's own player-like wallet bindings, not from
        // PlayerLikeTargets.
        if (capability == com.brinoren.starengine.api.astral.playerlike.PlayerLikeCapability.WALLET) {
            return isPlayerLikeWalletAvailable(entity);
        }
        // Any capability other than SIGNS (and the WALLET case already handled above) is mapped to
        // CHIPS.
        com.brinoren.astral_dice.target.PlayerLikeTargets.Capability internal =
                capability == com.brinoren.starengine.api.astral.playerlike.PlayerLikeCapability.SIGNS
                        ? com.brinoren.astral_dice.target.PlayerLikeTargets.Capability.SIGNS
                        : com.brinoren.astral_dice.target.PlayerLikeTargets.Capability.CHIPS;
        return com.brinoren.astral_dice.target.PlayerLikeTargets.supports(entity, internal);
    }

    @Override
    public boolean giveCardTo(ServerPlayer giver, LivingEntity receiver, ItemStack card) {
        // Only the receiver's side is checked; the giver is passed through unchecked and may be
        // null.
        requireServer("giveCardTo", receiver);
        return receiver != null && card != null && com.brinoren.astral_dice.target.PlayerLikeTargets.giveCard(giver, receiver, card);
    }

    @Override
    public boolean giveItemTo(LivingEntity receiver, ItemStack stack) {
        requireServer("giveItemTo", receiver);
        return receiver != null && stack != null && com.brinoren.astral_dice.target.PlayerLikeTargets.giveItem(receiver, stack);
    }

    // ===== Dice / 卡槽 / 印记 =====

    @Override
    public boolean isDiceItem(ItemStack stack) {
        return stack != null && DiceCurioItem.isDiceItem(stack);
    }

    @Override
    public boolean isCardItem(ItemStack stack) {
        // Either of the two card item classes counts as a card; an empty stack is never a card.
        return stack != null && !stack.isEmpty() && (stack.getItem() instanceof CardItem || stack.getItem() instanceof BaseEffectCardItem);
    }

    @Override
    public int diceStarLevel(ItemStack stack) {
        // A null stack gives 0 here and in the two slot-count methods below.
        return stack == null ? 0 : DiceCurioItem.configStarLevel(stack);
    }

    @Override
    public int diceCardSlots(ItemStack stack) {
        return stack == null ? 0 : DiceCurioItem.getCardSlots(stack);
    }

    @Override
    public int diceChipSlots(ItemStack stack) {
        return stack == null ? 0 : DiceCurioItem.chipSlots(stack);
    }

    // ===== 骰种 / 卡槽 =====

    @Override
    public boolean hasDiceTier(ItemStack stack) {
        return stack != null && !stack.isEmpty() && com.brinoren.astral_dice.item.dice.DiceTierRegistry.isDice(stack);
    }

    @Override
    public DiceLoadout diceLoadout(ItemStack dice) {
        // The arguments go straight to DiceCardLoadout with no null checks, so its handling of
        // null decides the result; the same holds for equipCard, canEquipCard and unequipAllCards.
        return DiceCardLoadout.read(dice);
    }

    @Override
    public boolean equipCard(ItemStack dice, ItemStack card, Player owner) {
        return DiceCardLoadout.equip(dice, card, owner);
    }

    @Override
    public boolean canEquipCard(ItemStack dice, ItemStack card, Player owner) {
        return DiceCardLoadout.canEquip(dice, card, owner);
    }

    @Override
    public int unequipAllCards(ItemStack dice, LivingEntity holder) {
        return DiceCardLoadout.unequipAll(dice, holder);
    }

    @Override
    public boolean useCardOn(LivingEntity user, ItemStack card) {
        if (user == null || card == null || card.isEmpty()) {
            return false;
        }
        // A client-side user gets false here, instead of the exception that requireServer would
        // throw.
        if (user.level().isClientSide()) {
            return false;
        }
        return CardUseService.useCardFor(user, card);
    }

    @Override
    public boolean openCardInventory(ServerPlayer player) {
        requireServer("openCardInventory", player);
        // A null player gives false without touching the platform.
        return player != null && requirePlatform("openCardInventory").openCardInventory(player);
    }

    @Override
    public void refreshDiceChipSlots(LivingEntity holder) {
        requireServer("refreshDiceChipSlots", holder);
        if (holder != null) {
            // A null holder makes this a no-op.
            DiceCurioItem.refreshChipSlotCountForEntity(holder);
        }
    }

    @Override
    public boolean isSignItem(ItemStack stack) {
        return stack != null && stack.getItem() instanceof BaseSignItem;
    }

    @Override
    public boolean activateSign(ItemStack stack, LivingEntity holder) {
        if (stack == null || holder == null) {
            return false;
        }
        // This uses platform() rather than requirePlatform, so a missing platform gives false
        // instead of throwing; hasDiceBlessing does the same.
        AstralDicePlatform p = platform();
        return p != null && p.activateSign(stack, holder);
    }

    // ===== 星之祝福 =====

    @Override
    public boolean hasDiceBlessing(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        AstralDicePlatform p = platform();
        return p != null && p.hasDiceBlessing(entity);
    }

    // ===== 骰子战参与者 =====

    @Override
    public void registerDiceCombatParticipant(String owner, Predicate<LivingEntity> predicate) {
        // The owner string and predicate are registered as an extra attacker;
        // isDiceCombatParticipant then asks DiceCombatParticipants about any entity.
        com.brinoren.astral_dice.combat.DiceCombatParticipants.registerExtraAttacker(owner, predicate);
    }

    @Override
    public boolean isDiceCombatParticipant(LivingEntity entity) {
        return entity != null && com.brinoren.astral_dice.combat.DiceCombatParticipants.isParticipant(entity);
    }

    public void clearDiceCombatParticipantsForTests() {
        com.brinoren.astral_dice.combat.DiceCombatParticipants.clearForTests();
    }

    // ===== 玩家式自定义钱包注册 =====

    private static final List<PlayerLikeWalletBinding> PLAYER_LIKE_WALLETS =
            new CopyOnWriteArrayList<>();

    /**
     * Binds an id to a matcher and a wallet. The id is the key for replacement when the same id is
     * registered again.
     */
    private record PlayerLikeWalletBinding(
            String id,
            Predicate<LivingEntity> matches,
            PlayerLikeWallet wallet) {
    }

    @Override
    public void registerPlayerLikeWallet(String id, Predicate<LivingEntity> matches, PlayerLikeWallet wallet) {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(matches, "matches");
        Objects.requireNonNull(wallet, "wallet");
        // The lock makes removing an old binding and adding the new one a single step across
        // concurrent registrations. Readers iterate the copy-on-write list without locking and see
        // either the old or the new state. Re-registering an id moves it to the end of the match
        // order.
        synchronized (PLAYER_LIKE_WALLETS) {
            PLAYER_LIKE_WALLETS.removeIf(b -> b.id().equals(id));
            PLAYER_LIKE_WALLETS.add(new PlayerLikeWalletBinding(id, matches, wallet));
        }
        LOGGER.info("AP_PLAYER_LIKE_WALLET_API: registered id={}", id);
    }

    @Override
    public PlayerLikeWallet playerLikeWallet(LivingEntity holder) {
        if (holder == null) {
            return null;
        }
        // The first binding, in list order, whose matcher accepts the holder wins. A matcher that
        // throws is logged at debug level and skipped, and the search continues with the next
        // binding.
        for (PlayerLikeWalletBinding b : PLAYER_LIKE_WALLETS) {
            try {
                if (b.matches().test(holder)) {
                    return b.wallet();
                }
            } catch (RuntimeException e) {
                LOGGER.debug("Player-like wallet matcher failed: id={}, error={}", b.id(), e.toString());
            }
        }
        return null;
    }

    @Override
    public boolean isPlayerLikeWalletAvailable(LivingEntity holder) {
        PlayerLikeWallet w = playerLikeWallet(holder);
        // Availability needs both a matching binding and the wallet itself reporting available for
        // this holder.
        return w != null && w.isAvailable(holder);
    }

    @Override
    public long playerLikeWalletBalance(LivingEntity holder) {
        PlayerLikeWallet w = playerLikeWallet(holder);
        // A negative balance reported by a wallet is clamped to 0.
        return w == null ? 0L : Math.max(0L, w.balance(holder));
    }

    @Override
    public boolean playerLikeWalletWithdraw(LivingEntity holder, int amount) {
        requireServer("playerLikeWalletWithdraw", holder);
        if (amount <= 0) {
            return false;
        }
        PlayerLikeWallet w = playerLikeWallet(holder);
        // The withdrawal requires the wallet to report itself available first.
        return w != null && w.isAvailable(holder) && w.withdraw(holder, amount);
    }

    @Override
    public boolean playerLikeWalletDeposit(LivingEntity holder, int amount) {
        requireServer("playerLikeWalletDeposit", holder);
        if (amount <= 0) {
            return false;
        }
        PlayerLikeWallet w = playerLikeWallet(holder);
        // Unlike withdraw, a deposit does not check isAvailable before calling the wallet.
        return w != null && w.deposit(holder, amount);
    }

    // ===== 自定义敌对目标 probe =====

    private static final List<Predicate<Entity>> HOSTILE_PROBES = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that the unlocked fast path in ensureHostileProbeInstalled sees an installation
     * made by another thread.
     */
    private static volatile boolean hostileProbeInstalled = false;

    @Override
    public boolean registerHostileProbe(Predicate<Entity> probe) {
        if (probe == null) {
            return false;
        }
        // The probe is added before installation is attempted. If installation fails, the probe
        // stays in the list, this call returns false, and the next registration retries the
        // installation.
        HOSTILE_PROBES.add(probe);
        return ensureHostileProbeInstalled();
    }

    @Override
    public boolean isHostileTarget(Entity target) {
        return target != null && HostileTargets.isHostile(target);
    }

    @Override
    public boolean isHostileTarget(Entity viewer, Entity target) {
        return viewer != null && target != null && HostileTargets.isHostile(viewer, target);
    }

    private static boolean ensureHostileProbeInstalled() {
        // Fast path: once installed, no lock is taken.
        if (hostileProbeInstalled) {
            return true;
        }
        synchronized (AstralDiceServiceImpl.class) {
            // The flag is rechecked under the lock so that only one thread installs the composite
            // predicate.
            if (hostileProbeInstalled) {
                return true;
            }
            try {
                // A single composite predicate is installed; probes registered later reach
                // HostileTargets through the shared list rather than through further installs.
                HostileTargets.installExtraHostileProbe(AstralDiceServiceImpl::anyHostileProbe);
                hostileProbeInstalled = true;
            } catch (RuntimeException e) {
                LOGGER.warn("Failed to install composite hostile probe", e);
            }
            // After a failed install this is still false, so the caller reports failure.
            return hostileProbeInstalled;
        }
    }

    private static boolean anyHostileProbe(Entity target) {
        // The target counts as hostile as soon as any probe says yes. A probe that throws is
        // logged and treated as a no, and an empty list gives false.
        for (Predicate<Entity> probe : HOSTILE_PROBES) {
            try {
                if (probe.test(target)) {
                    return true;
                }
            } catch (RuntimeException e) {
                LOGGER.debug("Hostile probe failed: {}", e.toString());
            }
        }
        return false;
    }

    private static void requireServer(String operation, Entity holder) {
        // A null holder passes the check; only an entity whose level is client-side causes the
        // throw.
        if (holder != null && holder.level().isClientSide()) {
            throw new IllegalStateException("AstralDiceApi." + operation + " is server-side only");
        }
    }

    private static com.brinoren.astral_dice.platform.AstralDicePlatform requirePlatform(String operation) {
        com.brinoren.astral_dice.platform.AstralDicePlatform p =
                com.brinoren.astral_dice.platform.AstralDicePlatforms.get();
        // The message points callers to use these methods only after mod construction.
        if (p == null) {
            throw new IllegalStateException(operation
                    + " requires the Astral Dice platform to be installed; call it after mod construction.");
        }
        return p;
    }

    // ===== 战斗注入钩子 =====

    @Override
    public void registerAttackModifier(AttackPowerModifier modifier) {
        // A null modifier is ignored silently; otherwise the platform must be present, or this
        // throws before the log line. The six methods below follow the same pattern.
        if (modifier == null) {
            return;
        }
        requirePlatform("registerAttackModifier").registerAttackModifier(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "attack_modifier");
    }

    @Override
    public void registerDefenseModifier(DefensePowerModifier modifier) {
        if (modifier == null) {
            return;
        }
        requirePlatform("registerDefenseModifier").registerDefenseModifier(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "defense_modifier");
    }

    @Override
    public void registerExtraDamageModifier(ExtraDamageModifier modifier) {
        if (modifier == null) {
            return;
        }
        requirePlatform("registerExtraDamageModifier").registerExtraDamageModifier(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "extra_damage_modifier");
    }

    @Override
    public void registerVictimDamageModifier(VictimDamageModifier modifier) {
        if (modifier == null) {
            return;
        }
        requirePlatform("registerVictimDamageModifier").registerVictimDamageModifier(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "victim_damage_modifier");
    }

    @Override
    public void registerDiceCombatFactor(DiceCombatFactor modifier) {
        if (modifier == null) {
            return;
        }
        requirePlatform("registerDiceCombatFactor").registerDiceCombatFactor(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "dice_combat_factor");
    }

    @Override
    public void registerSpellDamageMatcher(SpellDamageMatcher modifier) {
        if (modifier == null) {
            return;
        }
        requirePlatform("registerSpellDamageMatcher").registerSpellDamageMatcher(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "spell_damage_matcher");
    }

    @Override
    public void registerSpellDamageModifier(SpellDamageModifier modifier) {
        if (modifier == null) {
            return;
        }
        requirePlatform("registerSpellDamageModifier").registerSpellDamageModifier(modifier);
        LOGGER.info("AP_COMBAT_API: registered={}", "spell_damage_modifier");
    }

    // ===== 目标选择 =====

    @Override
    public boolean startTargetSelection(ServerPlayer player, String actionId) {
        // A null player or action id gives false without starting a session.
        return player != null && actionId != null && com.brinoren.astral_dice.target.TargetSelectionManager.start(player, actionId);
    }

    @Override
    public boolean isSelectingTarget(Player player) {
        return player != null && com.brinoren.astral_dice.target.TargetSelectionManager.isSelecting(player);
    }

    @Override
    public int targetSelectionToken(Player player) {
        // A null player gives -1 without asking the manager.
        return player == null ? -1 : com.brinoren.astral_dice.target.TargetSelectionManager.sessionToken(player);
    }

    @Override
    public void confirmTargetSelection(ServerPlayer player, int token, int targetId) {
        // A null player is ignored; the token and target id are checked by the manager, not here.
        if (player != null) {
            com.brinoren.astral_dice.target.TargetSelectionManager.confirm(player, token, targetId);
        }
    }

    @Override
    public void cancelTargetSelection(ServerPlayer player, int token) {
        if (player != null) {
            com.brinoren.astral_dice.target.TargetSelectionManager.cancel(player, token);
        }
    }

    // ===== 卡牌选择 =====

    @Override
    public int startCardChoice(ServerPlayer player, int slotCount,
            CardChoiceType type, Consumer<List<ItemStack>> callback) {
        // The minimum equals slotCount here. For example, startCardChoice(p, 3, type, cb) forwards
        // 3 as both the count and the minimum.
        return startCardChoice(player, slotCount, slotCount, type, callback);
    }

    @Override
    public int startCardChoice(ServerPlayer player, int slotCount, int minSlots,
            CardChoiceType type, Consumer<List<ItemStack>> callback) {
        // Missing arguments give -1; any other return value comes from CardChoiceManager.start.
        if (player == null || type == null || callback == null) {
            return -1;
        }
        return com.brinoren.astral_dice.choice.CardChoiceManager.start(
                player, slotCount, minSlots, type, callback);
    }

    // ===== Astral 事件 =====

    @Override
    public void registerAstralEvent(com.brinoren.starengine.api.astral.event.AstralEvent event) {
        if (event == null) {
            return;
        }
        // Registration goes directly to AstralEventRegistry, while lookup and triggering below go
        // through the platform.
        com.brinoren.astral_dice.event.AstralEventRegistry.register(event);
        LOGGER.info("AP_EVENT_API: registered={}", event.id());
    }

    @Override
    public com.brinoren.starengine.api.astral.event.AstralEvent astralEvent(String eventId) {
        // A null or empty id gives null without requiring the platform.
        if (eventId == null || eventId.isEmpty()) {
            return null;
        }
        return requirePlatform("astralEvent").findAstralEvent(eventId);
    }

    @Override
    public boolean triggerAstralEvent(Player triggerer, String eventId,
            com.brinoren.starengine.api.astral.event.AstralEventTrigger source) {
        // This overload passes a null tier owner.
        return triggerAstralEvent(triggerer, null, eventId, source);
    }

    @Override
    public boolean triggerAstralEvent(Player triggerer, Player tierOwner, String eventId,
            com.brinoren.starengine.api.astral.event.AstralEventTrigger source) {
        // Only the triggerer and event id are checked; the tier owner and source may be null.
        if (triggerer == null || eventId == null || eventId.isEmpty()) {
            return false;
        }
        return requirePlatform("triggerAstralEvent").triggerAstralEvent(triggerer, tierOwner, eventId, source);
    }

    @Override
    public void registerCombatResolutionListener(CombatResolutionListener listener) {
        if (listener == null) {
            return;
        }
        CombatResolutionListeners.register(listener);
        LOGGER.info("AP_COMBAT_API: registered={}", "combat_resolution_listener");
    }

    // ===== Astral 状态效果 =====

    @Override
    public int effectLevel(LivingEntity entity, String effectId) {
        // Missing arguments give level 0 without requiring the platform; effectRemainingTicks does
        // the same.
        if (entity == null || effectId == null || effectId.isEmpty()) {
            return 0;
        }
        return requirePlatform("effectLevel").astralEffectLevel(entity, effectId);
    }

    @Override
    public int effectRemainingTicks(LivingEntity entity, String effectId) {
        if (entity == null || effectId == null || effectId.isEmpty()) {
            return 0;
        }
        return requirePlatform("effectRemainingTicks").astralEffectRemainingTicks(entity, effectId);
    }

    @Override
    public boolean applyAstralEffect(LivingEntity entity, String effectId, int durationTicks, int amplifier) {
        if (entity == null || effectId == null || effectId.isEmpty()) {
            return false;
        }
        return requirePlatform("applyAstralEffect").applyAstralEffect(entity, effectId, durationTicks, amplifier);
    }

    @Override
    public Set<String> astralEffectIds() {
        // There is no fallback here: this throws when no platform is installed.
        return requirePlatform("astralEffectIds").astralEffectIds();
    }

    // ===== 星之硬币：实物识别、存入、配置访问 =====

    @Override
    public boolean isStarCoin(ItemStack stack) {
        // A stack counts as a coin only if the platform gives it a positive value; null and empty
        // stacks are worth 0.
        return starCoinValue(stack) > 0L;
    }

    @Override
    public long starCoinValue(ItemStack stack) {
        // Null and empty stacks return 0 without requiring the platform.
        return stack == null || stack.isEmpty() ? 0L : requirePlatform("starCoinValue").starCoinValue(stack);
    }

    @Override
    public long countCarriedStarCoins(Player player) {
        if (player == null) {
            return 0L;
        }
        // A null player returns 0 before this point, but any other call needs the platform even if
        // the inventory holds no coins.
        var p = requirePlatform("countCarriedStarCoins");
        long total = 0L;
        // 背包容器已包含主背包、盔甲与副手槽位
        var inv = player.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            long unit = p.starCoinValue(s);
            if (unit > 0L) {
                // The unit value is multiplied by the stack count in long arithmetic. For example,
                // 16 coins worth 5 each add 80 to the total.
                total += unit * s.getCount();
            }
        }
        return total;
    }

    @Override
    public long depositCarriedStarCoins(Player player) {
        // A null player gives 0 without requiring the platform.
        return player == null ? 0L : requirePlatform("depositCarriedStarCoins").depositCarriedStarCoins(player);
    }

    @Override
    public boolean giveItemToPlayer(Player player, ItemStack stack) {
        // Null or empty stacks give false without requiring the platform.
        if (player == null || stack == null || stack.isEmpty()) {
            return false;
        }
        return requirePlatform("giveItemToPlayer").giveItemToPlayer(player, stack);
    }

    @Override
    public boolean walletFeatureEnabled() {
        // This and the other config accessors below have no fallback and throw when no platform is
        // installed.
        return requirePlatform("walletFeatureEnabled").walletFeatureEnabled();
    }

    @Override
    public boolean autoDepositOnObtain() {
        return requirePlatform("autoDepositOnObtain").autoDepositOnObtain();
    }

    @Override
    public boolean firearmDamageAllowed() {
        return requirePlatform("firearmDamageAllowed").firearmDamageAllowed();
    }

    @Override
    public int actionBarDurationTicks() {
        return requirePlatform("actionBarDurationTicks").actionBarDurationTicks();
    }

    @Override
    public int actionBarFadeTicks() {
        return requirePlatform("actionBarFadeTicks").actionBarFadeTicks();
    }

    @Override
    public void freezeContent() {
        // All four registries are frozen, which is the condition isContentFrozen checks.
        DiceTierRegistry.freeze();
        DiceTiers.freeze();
        Signs.freeze();
        Chips.freeze();
    }

    // ===== 卡片类型守卫 =====

    @Override
    public boolean matchesCardChoice(CardChoiceType type, ItemStack stack) {
        // The switch covers the three choice types. A null type throws NullPointerException, and
        // the stack is handed to ModItems unchecked.
        return switch (type) {
            case COMBAT -> ModItems.isCombatCard(stack);
            case EFFECT -> ModItems.isEffectCard(stack);
            case ANY -> ModItems.isCardItem(stack);
        };
    }

    private static com.brinoren.astral_dice.platform.AstralDicePlatform platform() {
        // This may return null; activateSign and hasDiceBlessing check for that instead of
        // throwing.
        return com.brinoren.astral_dice.platform.AstralDicePlatforms.get();
    }
}
