/*
 * Holds one player's card shop shelf as parallel per-slot lists plus an enter-reward flag,
 * persisted through CODEC in the SHOP_SHELF attachment and read and replaced with get and store.
 * roll builds a whole new shelf from CardShopCatalog.rollShelf, using the star level from the
 * first dice curio, the promotion window, and whether the player or a same-team player wears the
 * Parunan sign. topUp later appends only the bonus slots that are now due, leaving existing slots
 * as they are. Every with method returns a record instead of mutating, and the index accessors
 * tolerate out-of-range indices and lists shorter than items.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.chip.MemberRecommendationChipItem;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;
import com.brinoren.starengine.combat.PartyRelations;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * 一位玩家当前的卡商货架——每格 {@code (item, price, discounted, sold)}。
 * <b>玩家个人的</b>：货架存于 {@link ModAttachments#SHOP_SHELF} data attachment。
 *
 * <p><b>物品存盘形式是 {@link Identifier}</b>而非 {@code ItemStack}——
 * 转 stack 走 {@link BuiltInRegistries#ITEM}.getOptional + {@code new ItemStack}，未注册的 id 得到空 stack。
 *
 * <p>货架格数通常为 {@link CardShopCatalog#BASE_SLOTS}（基础）~ 最多 {@link CardShopCatalog#MAX_SLOTS}
 * （基础 3 + 晋升 2 + 帕鲁南队内 1），池不够时更少。
 *
 * <p><b>原子刷新</b>：永不部分更新——各 with* / {@link #roll} / {@link #topUp} 返回新 record，调用方一次性替换
 * attachment。
 *
 * <p><b>长度兼容</b>：prices / discounted / sold 可能短于 items（缺省字段读入为空）——
 * {@link #ensureLengths} 按 items 长度补齐安全默认（0 / false / false）。
 *
 * @param items    每格 item id
 * @param prices   每格售价（与 items 对齐），允许 0
 * @param discounted 打折格标记（每格独立 roll）
 * @param sold     已购标记
 * @param enterRewardPaid 进入奖励是否已发
 */
public record CardShopShelf(List<Identifier> items,
                            List<Integer> prices,
                            List<Boolean> discounted,
                            List<Boolean> sold,
                            boolean enterRewardPaid) {
    /** 未初始化货架：4 list 全空 + enterRewardPaid=false。 */
    public static final CardShopShelf EMPTY = new CardShopShelf(List.of(), List.of(), List.of(), List.of(), false);

    /** {@link Identifier} ↔ String 编解码。 */
    private static final Codec<Identifier> ITEM_ID_CODEC =
            Codec.STRING.xmap(Identifier::parse, Identifier::toString);

    /** 货架 CODEC，供 attachment 持久化使用。 */
    public static final Codec<CardShopShelf> CODEC = RecordCodecBuilder.create(i -> i.group(
            ITEM_ID_CODEC.listOf().fieldOf("items").forGetter(CardShopShelf::items),
            Codec.INT.listOf().optionalFieldOf("prices", List.of()).forGetter(CardShopShelf::prices),
            Codec.BOOL.listOf().optionalFieldOf("discounted", List.of()).forGetter(CardShopShelf::discounted),
            Codec.BOOL.listOf().optionalFieldOf("sold", List.of()).forGetter(CardShopShelf::sold),
            Codec.BOOL.optionalFieldOf("enter_reward_paid", false).forGetter(CardShopShelf::enterRewardPaid)
    ).apply(i, CardShopShelf::new));

    /** 货架是否已初始化（有 item）。 */
    public boolean initialized() {
        // Only items decides this, so a decoded shelf with items but no prices still counts as
        // initialized, and topUp returns an uninitialized shelf untouched.
        return !items.isEmpty();
    }

    /** 货架格数。基于 items 长度。 */
    public int size() {
        return items.size();
    }

    /** 货架批次 id——items+prices 两列表的快速 hash，用于判断货架是否变化。 */
    public int batchId() {
        // Sold and discounted flags are not part of the hash, so marking a slot sold keeps the
        // same batch id, while any change of item id or price changes it.
        return 31 * items.hashCode() + prices.hashCode();
    }

    /**
     * 取指定格的 {@link ItemStack}。索引越界走 {@link ItemStack#EMPTY}。
     * 每次调用新建 stack——避免 mutate 共享实例。
     */
    public ItemStack stackAt(int index) {
        if (index < 0 || index >= items.size()) return ItemStack.EMPTY;
        // An id that is not in the item registry yields ItemStack.EMPTY rather than throwing.
        return BuiltInRegistries.ITEM.getOptional(items.get(index))
                .map(ItemStack::new)
                .orElse(ItemStack.EMPTY);
    }

    /** 取指定格售价。索引越界 / 未设 → 0（容错）。 */
    public int priceAt(int index) {
        // A shelf decoded without a prices field reads every slot as price 0 here.
        return index >= 0 && index < prices.size() ? prices.get(index) : 0;
    }

    /** 取指定格是否打折。 */
    public boolean discountedAt(int index) {
        return index >= 0 && index < discounted.size() && discounted.get(index);
    }

    /** 取指定格是否已购。 */
    public boolean soldAt(int index) {
        return index >= 0 && index < sold.size() && sold.get(index);
    }

    /**
     * 把 prices / discounted / sold 对齐到 items 长度：不足补安全默认（0 / false / false），多余截掉。
     * 已对齐时返回原实例。
     */
    public CardShopShelf ensureLengths() {
        int n = items.size();
        // Returns the same instance when the lists are already aligned, so callers cannot count on
        // getting a copy.
        if (prices.size() == n && discounted.size() == n && sold.size() == n) return this;  // 已对齐
        // Example: items of size 4 with prices [3, 3] becomes [3, 3, 0, 0]; prices of size 6 is
        // cut to its first 4 by subList below.
        List<Integer> p = new ArrayList<>(prices);
        while (p.size() < n) p.add(0);
        List<Boolean> d = new ArrayList<>(discounted);
        while (d.size() < n) d.add(false);
        List<Boolean> s = new ArrayList<>(sold);
        while (s.size() < n) s.add(false);
        return new CardShopShelf(items, List.copyOf(p.subList(0, n)), List.copyOf(d.subList(0, n)),
                List.copyOf(s.subList(0, n)), enterRewardPaid);
    }

    /**
     * 标记 {@code index} 格已购。返回新 record——调用方一次性 setData。
     * index 越界返回原实例。
     */
    public CardShopShelf withSold(int index) {
        // The bound is checked against items, and ensureLengths then guarantees sold has that
        // length, so the set below cannot go out of range.
        if (index < 0 || index >= items.size()) return this;
        CardShopShelf aligned = ensureLengths();
        List<Boolean> flags = new ArrayList<>(aligned.sold);
        flags.set(index, true);
        return new CardShopShelf(aligned.items, aligned.prices, aligned.discounted, List.copyOf(flags), aligned.enterRewardPaid);
    }

    /**
     * 把 {@code index} 格标记为打折并改写售价。返回新 record。
     * 索引越界 → 原样返回。
     */
    public CardShopShelf withDiscounted(int index, int discountPrice) {
        if (index < 0 || index >= items.size()) return this;
        CardShopShelf aligned = ensureLengths();
        List<Boolean> flags = new ArrayList<>(aligned.discounted);
        flags.set(index, true);
        List<Integer> newPrices = new ArrayList<>(aligned.prices);
        // The given price is stored as is; priceOf and its member reduction are not applied here,
        // so the caller passes the final price.
        newPrices.set(index, discountPrice);
        return new CardShopShelf(aligned.items, List.copyOf(newPrices), List.copyOf(flags), aligned.sold, aligned.enterRewardPaid);
    }

    /** 设置 enterRewardPaid 状态；未变化时返回原实例，否则返回新 record。 */
    public CardShopShelf withEnterRewardPaid(boolean paid) {
        // Returning this when the flag is unchanged lets callers compare references to skip a
        // store.
        if (paid == enterRewardPaid) return this;
        return new CardShopShelf(items, prices, discounted, sold, paid);
    }

    public static CardShopShelf get(Player player) {
        return player.getData(ModAttachments.SHOP_SHELF.get());
    }

    /**
     * Replaces the whole attachment value; the with methods rely on this single write.
     */
    public static void store(Player player, CardShopShelf shelf) {
        player.setData(ModAttachments.SHOP_SHELF.get(), shelf);
    }

    /** 给玩家刷一份新货架——组合刷新 + 打折 roll。
     *  items 从当前卡池按权重抽，按符石门槛剔除不达标品；只有队内命中时才掷打折。 */
    public static CardShopShelf roll(Player player) {
        RandomSource random = player.getRandom();
        int starLevel = currentStarLevel(player);
        boolean teamBonus = teamHasParunan(player);
        // Promotion holds while game time is strictly below the stored end tick: with an end of
        // 1000, tick 999 counts and tick 1000 does not.
        boolean promotion = player.level().getGameTime() < ModAttachments.getShopPromotionUntil(player);
        // 成员推荐芯片对每格售价的减免。
        int memberReduction = MemberRecommendationChipItem.shopPriceReduction(player);
        // May return fewer than the target slot count when the star-level filtered pool runs
        // short, or nothing when it is empty.
        List<Item> rolled = CardShopCatalog.rollShelf(random, starLevel, teamBonus, promotion);
        List<Identifier> ids = new ArrayList<>(rolled.size());
        List<Integer> prices = new ArrayList<>(rolled.size());
        List<Boolean> discounts = new ArrayList<>(rolled.size());
        List<Boolean> sold = new ArrayList<>(rolled.size());
        for (Item item : rolled) {
            // With no team bonus the && short-circuits, so rollDiscount is not called and no
            // random value is drawn for this slot.
            boolean discounted = teamBonus && CardShopCatalog.rollDiscount(random);
            ids.add(BuiltInRegistries.ITEM.getKey(item));
            // Example: undiscounted with reduction 1 gives 3 - 1 = 2; discounted with reduction 2
            // gives max(0, 1 - 2) = 0.
            prices.add(priceOf(discounted, memberReduction));
            discounts.add(discounted);
            sold.add(false);
        }
        // A fresh roll always resets enterRewardPaid to false.
        return new CardShopShelf(List.copyOf(ids), List.copyOf(prices), List.copyOf(discounts), List.copyOf(sold), false);
    }

    /** 玩家当前的"目标货架格数"——基础 {@value CardShopCatalog#BASE_SLOTS} + 晋升 {@value CardShopCatalog#PROMOTION_BONUS_SLOTS}
     *  + 帕鲁南队内 {@value CardShopCatalog#TEAM_BONUS_SLOTS}。 */
    public static int targetSize(Player player) {
        // Counts the slots the player is entitled to, whether or not the pool can supply that
        // many.
        int n = CardShopCatalog.BASE_SLOTS;
        if (player.level().getGameTime() < ModAttachments.getShopPromotionUntil(player)) {
            n += CardShopCatalog.PROMOTION_BONUS_SLOTS;
        }
        if (teamHasParunan(player)) {
            n += CardShopCatalog.TEAM_BONUS_SLOTS;
        }
        return n;
    }

    /**
     * 给 {@code shelf} 补上当前应有但缺失的加成格位——在原格<b>之后追加</b>，
     * 原有格位（含已购 sold 状态 + 原 prices/discounted）逐格<b>保持不动</b>。
     *
     * <ul>
     *   <li><b>晋升窗口内</b>且尚无晋升位——追加 {@value CardShopCatalog#PROMOTION_BONUS_SLOTS} 格</li>
     *   <li><b>帕鲁南队内</b>且尚无队内位——追加 {@value CardShopCatalog#TEAM_BONUS_SLOTS} 格（只抽 combat 卡）</li>
     * </ul>
     *
     * <p>新追加格的打折 roll 仍每格独立（仅队内命中时可能打折）。
     *
     * <p><b>格数不减</b>：晋升窗口结束 / 从队内退出后货架不撤格。无需补格 → 返回对齐后的货架。
     */
    public static CardShopShelf topUp(Player player, CardShopShelf shelf) {
        // 未初始化的货架不动。
        if (!shelf.initialized()) return shelf;
        CardShopShelf aligned = shelf.ensureLengths();
        // 按已有格数推断已有的加成位——晋升 +2 / 队内 +1 分开记账。
        boolean teamBonus = teamHasParunan(player);
        boolean promotion = player.level().getGameTime() < ModAttachments.getShopPromotionUntil(player);
        // extras comes from the current items length, so a shelf that came out short because the
        // pool ran out is read as having fewer bonus slots.
        int extras = shelf.size() - CardShopCatalog.BASE_SLOTS;
        // 反推：extras == 1 → 只有队内位；== 2 → 只有晋升位；≥ 3 → 两者都有；≤ 0 → 没有加成位。
        boolean hasTeamSlot = (extras == 1) || (extras >= CardShopCatalog.PROMOTION_BONUS_SLOTS + CardShopCatalog.TEAM_BONUS_SLOTS);
        // Example: a 4-slot shelf (extras 1, team slot only) when a promotion window opens gives
        // hasPromotionSlots false and promotionMissing 2, so two slots are appended; the new size
        // 6 gives extras 3, which reads as both kinds present on the next check.
        boolean hasPromotionSlots = extras >= CardShopCatalog.PROMOTION_BONUS_SLOTS;
        int promotionMissing = (promotion && !hasPromotionSlots) ? CardShopCatalog.PROMOTION_BONUS_SLOTS : 0;
        int teamMissing = (teamBonus && !hasTeamSlot) ? CardShopCatalog.TEAM_BONUS_SLOTS : 0;
        int missing = promotionMissing + teamMissing;
        // Nothing to add: the aligned shelf is returned, which is the original instance when it
        // was already aligned.
        if (missing <= 0) return aligned;

        RandomSource random = player.getRandom();
        int starLevel = currentStarLevel(player);
        int memberReduction = MemberRecommendationChipItem.shopPriceReduction(player);
        // Working copies of the aligned lists, so each appended slot lands at the same index in
        // all four.
        List<Identifier> ids = new ArrayList<>(aligned.items());
        List<Integer> prices = new ArrayList<>(aligned.prices());
        List<Boolean> discounts = new ArrayList<>(aligned.discounted());
        List<Boolean> sold = new ArrayList<>(aligned.sold());
        // 按 slot 类型逐组追加——晋升位不限 combat，队内位只抽 combat 卡。两组各自按当前 ids 去重。
        appendSlots(random, starLevel, teamBonus, memberReduction, false, promotionMissing, ids, prices, discounts, sold);
        // Promotion slots are appended before the team slot, the same order rollShelf produces.
        appendSlots(random, starLevel, teamBonus, memberReduction, true, teamMissing, ids, prices, discounts, sold);
        // Existing enterRewardPaid is carried over, unlike roll, which resets it.
        return new CardShopShelf(List.copyOf(ids), List.copyOf(prices), List.copyOf(discounts), List.copyOf(sold), aligned.enterRewardPaid());
    }

    /** topUp 的按组追加助手：抽 {@code count} 张（排除已在 {@code ids} 中的物品）追加到四个 list，
     *  prices/discounted/sold 与 id 同步追加以保持对齐。 */
    private static void appendSlots(RandomSource random, int starLevel, boolean teamBonus, int memberReduction,
                                    boolean combatOnly, int count, List<Identifier> ids,
                                    List<Integer> prices, List<Boolean> discounts, List<Boolean> sold) {
        if (count <= 0) return;
        // ids is passed as the exclude set, so items already on the shelf are not drawn again;
        // when the filtered pool runs short fewer than count items come back and the shelf stays
        // shorter than targetSize.
        for (Item item : CardShopCatalog.drawAdditional(random, starLevel, combatOnly, count, ids)) {
            // Same discount rule as roll: only a shelf with the team bonus can get discounted
            // slots.
            boolean discounted = teamBonus && CardShopCatalog.rollDiscount(random);
            ids.add(BuiltInRegistries.ITEM.getKey(item));
            prices.add(priceOf(discounted, memberReduction));
            discounts.add(discounted);
            sold.add(false);
        }
    }

    /** 一格的最终售价——打折 → {@link CardShopCatalog#DISCOUNT_PRICE} 否则 {@link CardShopCatalog#BASE_PRICE}，
     *  再扣成员推荐减免，下界 clamp 到 0。 */
    static int priceOf(boolean discounted, int memberReduction) {
        int base = discounted ? CardShopCatalog.DISCOUNT_PRICE : CardShopCatalog.BASE_PRICE;
        // Clamping at 0 keeps a large member reduction from producing a negative price.
        return Math.max(0, base - memberReduction);
    }

    /** 玩家当前符石等级——从 curio 骰子读（{@link DiceCurioItem#configStarLevel}）。无骰子 → 0。 */
    static int currentStarLevel(Player player) {
        // A player without a curios inventory counts as star level 0, which only admits entries
        // whose minStarLevel is 0 or below.
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        if (curios.isEmpty()) return 0;
        // Only the first matching dice curio is read; any further dice are ignored.
        Optional<SlotResult> dice = curios.get().findFirstCurio(DiceCurioItem::isDiceItem);
        return dice.isPresent() ? DiceCurioItem.configStarLevel(dice.get().stack()) : 0;
    }

    /** 帕鲁南队内加成判定——本人装备帕鲁南，或服务器上任一同队（{@link PartyRelations#isSameTeam}）
     *  其他玩家装备帕鲁南。 */
    static boolean teamHasParunan(Player player) {
        // Wearing the sign oneself is enough and skips the scan of other players.
        if (hasParunan(player)) return true;
        // Without a server there is no player list to scan, so only the player's own sign counts.
        if (player.level().getServer() == null) return false;
        for (ServerPlayer other : player.level().getServer().getPlayerList().getPlayers()) {
            if (other == player) continue;
            // hasParunan is checked before isSameTeam, so the team lookup runs only for players
            // who wear the sign.
            if (hasParunan(other) && PartyRelations.isSameTeam(player, other)) return true;
        }
        return false;
    }

    /** 玩家的 curio 槽里是否装备了帕鲁南标志（{@code ModItems.PARUNAN_SIGN}）。 */
    static boolean hasParunan(Player player) {
        // Any Parunan sign in any curio slot counts; a player with no curios inventory is treated
        // as not wearing one.
        Optional<ICuriosItemHandler> curios = CuriosApi.getCuriosInventory(player);
        return curios.isPresent()
                && curios.get().findFirstCurio(s -> s.is(ModItems.PARUNAN_SIGN.get())).isPresent();
    }
}
