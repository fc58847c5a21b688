/*
 * Server-side helper for the lingling sign. It hands out repulsion card copies and swaps barricade
 * stacks for repulsion stacks bound to the holder, and back again. It also checks whether an
 * entity is tracked by nearby RepulsionEntity fields and drives an attribute passive that runs
 * while surge is active. tickPassive is the per-tick entry point: once the sign is equipped it
 * runs the one-time grant, converts held barricades, then applies or clears the two modifiers.
 * reconcileInventory keeps stored cards in step with whether the sign is held, and onSignLost runs
 * card conversion, item destruction and then a sweep of owned fields across all levels.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.RepulsionEntity;
import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.card.BaseEffectCardItem;
import com.brinoren.astral_dice.item.card.ExclusiveCardUtil;
import com.brinoren.starengine.event.ModEffectRemoval;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * 灵铃之印 运行时逻辑。
 *
 * <ul>
 *   <li>授予镇物（首次装备 +2）。</li>
 *   <li>{@code 屏障 ↔ 镇物} 的双向转换，镇物绑定到持有者。</li>
 *   <li>查询目标是否被任意镇物领域追踪。</li>
 *   <li>失去印后：镇物转回屏障 + 镇物道具和所有者的领域全部销毁。</li>
 * </ul>
 *
 * <p><b>被动（灵铃）</b>：Surge 生效时每层雷次攻击力 +1、移速提升每层 1%（上限 20 层）。
 * 通过 {@link #tickPassive} 应用 / 清理。
 */
public final class LinglingSignManager {
    public static final String SIGN_ID = "astral_dice:lingling_sign";

    /**
     * Number of repulsion cards given by grantFirstEquip; the grant happens once, guarded by the
     * persisted flag.
     */
    public static final int FIRST_EQUIP_GRANT = 2;
    public static final int ACTIVE_GRANT = 1;

    /** 追踪查询半径。 */
    public static final double TRACK_QUERY_RADIUS = 16.0;

    /** 对追踪目标的额外伤害。 */
    public static final float TRACKED_TARGET_BONUS_DAMAGE = 5.0f;

    /** 刷新间隔（tick）。 */
    public static final int REFRESH_INTERVAL_TICKS = 10;

    /**
     * The same id strings are passed to apply in refreshActiveModifiers and to remove in
     * clearModifiers, so the two must stay equal for clearing to find the modifier that was added.
     */
    private static final String MODIFIER_ATTACK = "lingling_surge_attack";
    private static final String MODIFIER_SPEED = "lingling_surge_speed";

    /**
     * Static-only utility; it is never instantiated.
     */
    private LinglingSignManager() {
    }

    // ───────────────────────── 持有权 ─────────────────────────

    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.LINGLING_SIGN.get());
    }

    // ───────────────────────── 镇物授予 ─────────────────────────

    /** 直接发 N 张新的镇物副本到背包。 */
    public static int giveRepulsion(Player player, int amount) {
        // Returns 0 and gives nothing for a null player, the client side or a non-positive amount;
        // otherwise it reports the requested amount whether the cards were stored or dropped.
        if (player == null || player.level().isClientSide() || amount <= 0) {
            return 0;
        }
        // One stack is built and its count set to amount, so a grant of 2 becomes a single stack
        // of 2.
        ItemStack repulsion = BaseEffectCardItem.createCopyFor("repulsion", player);
        repulsion.setCount(amount);
        // Inventory.add 失败时（背包真满）以掉落物形式 fallback，避免授权被静默吃掉
        if (!player.getInventory().add(repulsion)) {
            // add returns false when the stack could not be fully stored; whatever remains in the
            // stack is then dropped instead of being lost.
            player.drop(repulsion, false);
        }
        return amount;
    }

    /**
     * 首次装备授予——每个角色一次性，由 {@link ModAttachments#isLinglingGranted}
     * 持久化标志位守门。授予 {@link #FIRST_EQUIP_GRANT} 张镇物。
     *
     * @return 若本次触发了授予返回真，否则返回假（不重复）
     */
    public static boolean grantFirstEquip(Player player) {
        if (player == null || player.level().isClientSide()) {
            return false;
        }
        // tickPassive calls this on every tick, so this flag is what keeps the grant to one time.
        // It is set only after the cards are given.
        if (ModAttachments.isLinglingGranted(player)) {
            return false;
        }
        giveRepulsion(player, FIRST_EQUIP_GRANT);
        ModAttachments.setLinglingGranted(player, true);
        return true;
    }

    // ───────────────────────── 屏障 ↔ 镇物转换 ─────────────────────────

    /** 把屏障 stack 整体（保留张数）转成等量的镇物拷贝，并绑定到玩家。 */
    public static ItemStack toRepulsion(ItemStack barricade, Player player) {
        if (barricade == null || barricade.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Only the count is carried over from the barricade, e.g. a stack of 3 barricades becomes
        // 3 repulsion copies made by createCopyFor for this player; other data on the barricade
        // stack is not copied.
        ItemStack repulsion = BaseEffectCardItem.createCopyFor("repulsion", player);
        repulsion.setCount(barricade.getCount());
        return repulsion;
    }

    /** 把镇物 stack 转回屏障 stack（非绑定，丢弃 owner）。 */
    public static ItemStack toBarricade(ItemStack repulsion) {
        if (repulsion == null || repulsion.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // A fresh stack carries none of the repulsion stack's components, which is how the owner
        // binding is dropped.
        return new ItemStack(ModItems.EFFECT_CARD_BARRICADE.get(), repulsion.getCount());
    }

    /**
     * 屏障 stack 纯替换为同数量的镇物 stack（不绑定 owner）。
     * 只做 item 类型替换 + count 复制。
     */
    public static ItemStack displayAsRepulsion(ItemStack barricade) {
        if (barricade == null || barricade.isEmpty()) {
            return ItemStack.EMPTY;
        }
        // Unlike toRepulsion this skips createCopyFor, so the result has no owner.
        return new ItemStack(ModItems.EFFECT_CARD_REPULSION.get(), barricade.getCount());
    }

    /** 放置的是屏障且玩家装备灵铃之印时，换成绑定到玩家的镇物；否则原样返回。 */
    public static ItemStack resolvePlacedItem(ItemStack shelfStack, Player player) {
        // Anything that is not a barricade, including an existing repulsion card, passes through
        // unchanged.
        if (!isBarricade(shelfStack)) {
            return shelfStack;
        }
        // Without a player, or without the sign equipped, the barricade is placed as is.
        if (player != null && isEquipped(player)) {
            return toRepulsion(shelfStack, player);
        }
        return shelfStack;
    }

    // ───────────────────────── 持有权流转 ─────────────────────────

    /** 是否是原版屏障卡。 */
    public static boolean isBarricade(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(ModItems.EFFECT_CARD_BARRICADE.get());
    }

    public static boolean isRepulsion(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.is(ModItems.EFFECT_CARD_REPULSION.get());
    }

    /**
     * 把玩家背包中所有原版屏障转成镇物（绑定到玩家）。
     * 同时处理副手。返回转换张数总和。
     */
    public static int convertBarricadesInInventory(Player player) {
        if (player == null || player.level().isClientSide()) {
            return 0;
        }
        int converted = 0;
        // setItem is called with the list index i, so this loop relies on that list's indices
        // matching inventory slot indices. The offhand is handled separately below.
        List<ItemStack> items = player.getInventory().getNonEquipmentItems();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (isBarricade(stack)) {
                // The count is read before the slot is overwritten, so the total reflects the
                // original stack.
                converted += stack.getCount();
                player.getInventory().setItem(i, toRepulsion(stack, player));
            }
        }
        ItemStack off = player.getOffhandItem();
        if (isBarricade(off)) {
            converted += off.getCount();
            player.setItemInHand(InteractionHand.OFF_HAND, toRepulsion(off, player));
        }
        return converted;
    }

    /** 把主手/副手的屏障转为镇物。返回转换张数总和。 */
    public static int convertHeldBarricades(Player player) {
        if (player == null || player.level().isClientSide()) {
            return 0;
        }
        int converted = 0;
        // Only the two hands are inspected here, which keeps the per-tick call in tickPassive
        // cheap compared with a full inventory scan.
        ItemStack main = player.getMainHandItem();
        if (isBarricade(main)) {
            converted += main.getCount();
            player.setItemInHand(InteractionHand.MAIN_HAND, toRepulsion(main, player));
        }
        ItemStack off = player.getOffhandItem();
        if (isBarricade(off)) {
            converted += off.getCount();
            player.setItemInHand(InteractionHand.OFF_HAND, toRepulsion(off, player));
        }
        return converted;
    }

    // ───────────────────────── 验证/追踪 ─────────────────────────

    /**
     * 判断 target 是否被其周围 {@link #TRACK_QUERY_RADIUS} 内任意一个镇物领域追踪。
     */
    public static boolean isTrackedByAny(LivingEntity target) {
        if (target == null || target.level().isClientSide()) {
            return false;
        }
        // The search box is the target's bounding box grown by 16 blocks on every side. Any field
        // entity in it counts, whichever player owns it.
        List<RepulsionEntity> fields = target.level().getEntitiesOfClass(
                RepulsionEntity.class,
                target.getBoundingBox().inflate(TRACK_QUERY_RADIUS));
        for (var field : fields) {
            // Tracking is looked up by the target's UUID; the first field that tracks it ends the
            // search.
            if (field.isTracking(target.getUUID())) {
                return true;
            }
        }
        return false;
    }

    /** 有效雷次层数（上限 20）。 */
    public static int effectiveCharge(Player player) {
        if (player == null) {
            return 0;
        }
        // Stack count is capped before use, e.g. 27 stacks give 20 and 5 stacks give 5.
        return Math.min(20, ChargeManager.getStacks(player));
    }

    // ───────────────────────── 被动 ─────────────────────────

    /**
     * 在玩家持有灵铃之印时：首次装备授予、把手里的原版屏障转为镇物，并按 Surge 状态刷新被动修饰符。
     */
    public static void tickPassive(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        if (!isEquipped(player)) {
            return;
        }
        // 首次装备授权
        grantFirstEquip(player);
        // 顺手把当前手持的屏障转为镇物
        convertHeldBarricades(player);
        // 按 Surge 状态应用或清理修饰符
        refreshActiveModifiers(player);
    }

    /** 是否拥有 LINGLING_SURGE 效果。 */
    public static boolean hasSurge(Player player) {
        return player != null && player.hasEffect(ModEffects.LINGLING_SURGE);
    }

    /**
     * 把「激活态下的被动」推到玩家上：
     * <ul>
     *   <li>激活：ADD_VALUE 把 ATTACK_DAMAGE +={@code min(20, charge)}；ADD_MULTIPLIED_TOTAL 把
     *       MOVEMENT_SPEED +=({@code min(20, charge)/100})。</li>
     *   <li>非激活：clearModifiers。</li>
     * </ul>
     *
     * <p>不消耗层数。
     */
    public static void refreshActiveModifiers(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // 仅当 LINGLING_SURGE 覆层 active 时被动才生效
        if (!hasSurge(player)) {
            clearModifiers(player);
            return;
        }
        // Example: with surge and 12 stacks, attack damage gains a flat +12 and movement speed
        // gains 0.12 as a multiplied-total modifier, about 12 percent. With 0 stacks the modifiers
        // are still applied, with amount 0, rather than removed.
        int charge = effectiveCharge(player);
        // 攻击：+1 / charge
        SignAttributeUtil.apply(player, Attributes.ATTACK_DAMAGE,
                MODIFIER_ATTACK,
                charge,
                AttributeModifier.Operation.ADD_VALUE);
        // 移速：+1% / charge
        double speedDelta = charge / 100.0;
        // Dividing by 100.0 keeps the fraction; integer division would turn 7 stacks into 0.
        SignAttributeUtil.apply(player, Attributes.MOVEMENT_SPEED,
                MODIFIER_SPEED,
                speedDelta,
                AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /** 把已加到玩家身上的修饰符拿掉。 */
    public static void clearModifiers(Player player) {
        if (player == null) {
            return;
        }
        SignAttributeUtil.remove(player, Attributes.ATTACK_DAMAGE, MODIFIER_ATTACK);
        SignAttributeUtil.remove(player, Attributes.MOVEMENT_SPEED, MODIFIER_SPEED);
    }

    /**
     * 把状态效果 + 双修饰符整套清掉，效果移除统一走 {@link ModEffectRemoval#remove}。
     */
    public static void clearAll(Player player) {
        if (player == null) {
            return;
        }
        // Modifiers are removed first, then the surge effect through the shared removal helper.
        clearModifiers(player);
        ModEffectRemoval.remove(player, ModEffects.LINGLING_SURGE);
    }

    /** 是否拥有灵铃之印。 */
    public static boolean hasSign(Player player) {
        return SignEquipCheck.hasSign(player, ModItems.LINGLING_SIGN.get());
    }

    /** 判定一只 stack 是否是灵铃之印体系的「镇物本体」。 */
    public static boolean isRepulsionItem(ItemStack stack) {
        return stack != null && !stack.isEmpty()
                && stack.is(ModItems.REPULSION.get());
    }

    /**
     * 玩家背包统一维护：拥有灵铃之印 → 镇物卡绑定所有者；无印 → 把所有镇物卡转为屏障。
     * 镇物道具只补 ownerName。同时处理副手。
     */
    public static void reconcileInventory(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // Ownership of the sign decides the whole pass: with it, cards are bound; without it,
        // repulsion cards revert to barricades.
        boolean attached = hasSign(player);

        List<ItemStack> items = player.getInventory().getNonEquipmentItems();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            // Repulsion cards and repulsion items are handled differently: only cards can be
            // converted, while items only get a missing owner name filled in.
            if (isRepulsion(stack)) {
                if (attached) {
                    bindOwnerSmartly(stack, player);
                } else {
                    // The replacement barricade has no owner data, so the binding is dropped
                    // together with the card type.
                    player.getInventory().setItem(i, toBarricade(stack));
                }
            } else if (isRepulsionItem(stack)) {
                backfillItemOwnerName(stack, player);
            }
        }
        ItemStack off = player.getOffhandItem();
        if (isRepulsion(off)) {
            if (attached) {
                bindOwnerSmartly(off, player);
            } else {
                player.setItemInHand(InteractionHand.OFF_HAND, toBarricade(off));
            }
        } else if (isRepulsionItem(off)) {
            backfillItemOwnerName(off, player);
        }
    }

    /**
     * 智能绑定：已由同一持有人绑定但 ownerName 为空 → 仅补名；已绑定他人 → 不动；
     * 未绑定 → 首次归属。供 {@link #reconcileInventory} 使用。
     */
    private static void bindOwnerSmartly(ItemStack stack, Player player) {
        // Three cases: no owner yet gives this player ownership; owned by this player but with a
        // blank name gets just the name; owned by someone else, or already named, is left
        // untouched.
        Optional<UUID> owner = ExclusiveCardUtil.ownerOf(stack);
        if (owner.isEmpty()) {
            ExclusiveCardUtil.setOwner(stack, player);
        } else if (owner.get().equals(player.getUUID())
                && ExclusiveCardUtil.ownerName(stack).isEmpty()) {
            stack.set(ModDataComponents.OWNER_NAME.get(),
                    player.getGameProfile().name());
        }
    }

    /** 镇物道具补 ownerName（仅本人 + 已绑定 + name 空），不补 owner。 */
    private static void backfillItemOwnerName(ItemStack stack, Player player) {
        // Unlike bindOwnerSmartly, an unowned item stays unowned; only the name is filled, and
        // only when the stored owner is this player.
        Optional<UUID> owner = ExclusiveCardUtil.ownerOf(stack);
        if (owner.isPresent() && owner.get().equals(player.getUUID())
                && ExclusiveCardUtil.ownerName(stack).isEmpty()) {
            stack.set(ModDataComponents.OWNER_NAME.get(),
                    player.getGameProfile().name());
        }
    }

    // ───────────────────────── 失去 Signs 后的处理 ─────────────────────────

    /**
     * 玩家失去灵铃之印后：
     * <ul>
     *   <li>镇物 → 屏障</li>
     *   <li>镇物道具 → 直接销毁</li>
     *   <li>镇物领域 → 立即销毁</li>
     * </ul>
     */
    public static void onSignLost(Player player) {
        if (player == null || player.level().isClientSide()) {
            return;
        }
        // 死亡时不处理
        if (player.isDeadOrDying()) {
            return;
        }
        // Cards are converted before items are destroyed. The two steps match different item
        // types, so neither touches the other's stacks.
        convertRepulsionCardsToBarricade(player);
        destroyRepulsionItems(player);
        destroyOwnedFields(player);
    }

    /** 把背包中所有镇物转回屏障（分离所有者绑定，保持同张数）。返回转换总张数。 */
    public static int convertRepulsionCardsToBarricade(Player player) {
        if (player == null || player.level().isClientSide()) {
            return 0;
        }
        int converted = 0;
        List<ItemStack> items = player.getInventory().getNonEquipmentItems();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (isRepulsion(stack)) {
                converted += stack.getCount();
                player.getInventory().setItem(i, toBarricade(stack));
            }
        }
        ItemStack off = player.getOffhandItem();
        if (isRepulsion(off)) {
            converted += off.getCount();
            player.setItemInHand(InteractionHand.OFF_HAND, toBarricade(off));
        }
        return converted;
    }

    /** 直接销毁背包和副手中所有镇物道具 stack。返回销毁总数。 */
    public static int destroyRepulsionItems(Player player) {
        if (player == null || player.level().isClientSide()) {
            return 0;
        }
        int destroyed = 0;
        List<ItemStack> items = player.getInventory().getNonEquipmentItems();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (isRepulsionItem(stack)) {
                destroyed += stack.getCount();
                // The slot is emptied outright; nothing is dropped or returned to the player.
                player.getInventory().setItem(i, ItemStack.EMPTY);
            }
        }
        ItemStack off = player.getOffhandItem();
        if (isRepulsionItem(off)) {
            destroyed += off.getCount();
            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        }
        return destroyed;
    }

    /** 销毁所有由该玩家所有的镇物领域——跨维度扫描。返回销毁数量。 */
    public static int destroyOwnedFields(Player player) {
        if (player == null || player.level().isClientSide()) {
            return 0;
        }
        // Without a server there are no levels to scan, so 0 is returned.
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return 0;
        }
        UUID owner = player.getUUID();
        // 先收集再删除——避免遍历 level 内 entity 列表时修改它
        List<RepulsionEntity> doomed = new ArrayList<>();
        // Every server level is scanned, so fields the player left in other dimensions are found
        // too.
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                // The player's UUID is the receiver of equals, so a field whose owner UUID is null
                // simply does not match.
                if (entity instanceof RepulsionEntity field
                        && owner.equals(field.getOwnerUUID())) {
                    doomed.add(field);
                }
            }
        }
        for (var field : doomed) {
            // The returned count is the number of fields collected, whatever each
            // destroyByOwnerLoss call does.
            field.destroyByOwnerLoss();
        }
        return doomed.size();
    }
}
