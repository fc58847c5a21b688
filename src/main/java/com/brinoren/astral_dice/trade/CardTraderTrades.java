/*
 * Builds the card trader's villager trades for levels 1 to 5. Each level draws catalog card
 * entries whose tier that level allows and that pass the sellable filter. listings wraps each
 * non-empty pool with the level's price band and experience so it can make random offers, while
 * tradeEntries expands every pooled card into its own fixed-price entry. Both paths price a card
 * from its maximum roll, clamped to the level's band and floored at five emeralds. A separate
 * emerald-for-star-coin exchange unlocks at level 3.
 */
package com.brinoren.astral_dice.trade;

import com.brinoren.astral_dice.combat.CardRegistry;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.CardShopCatalog;
import com.brinoren.astral_dice.shop.CardTradeFilter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CardTraderTrades {
    private static final Logger LOGGER = LoggerFactory.getLogger("astral_dice/card_trader");

    // 各等级绿宝石价区间:L1 5–6, L2 6–9, L3 9–12, L4 12–16, L5 16–20。
    private static final int[] MIN_PRICE = {0, 5, 6, 9, 12, 16};
    /**
     * Read together with MIN_PRICE at the same index. The loops read only indexes 1 to 5, so the
     * villager level is used directly as the index.
     */
    private static final int[] MAX_PRICE = {0, 6, 9, 12, 16, 20};

    // 任何卡牌报价的绿宝石价下限。
    private static final int MIN_EMERALD_PRICE = 5;

    // 各等级交易给村民的经验:L1 2、L2 5、L3 10、L4 15、L5 30。
    private static final int[] VILLAGER_XP = {0, 2, 5, 10, 15, 30};

    // 各等级可出的卡牌档位(下标 = 村民等级)。
    private static final List<List<CardShopCatalog.Tier>> LEVEL_TIERS = List.of(
            List.of(),
            List.of(CardShopCatalog.Tier.RARE),
            List.of(CardShopCatalog.Tier.RARE, CardShopCatalog.Tier.EPIC),
            List.of(CardShopCatalog.Tier.EPIC),
            List.of(CardShopCatalog.Tier.EPIC, CardShopCatalog.Tier.LEGENDARY),
            List.of(CardShopCatalog.Tier.LEGENDARY));

    private CardTraderTrades() {
    }

    // 交易表出口:
    //   listings() —— 每等级一档的卡牌 listing
    //   exchangeOffer() —— 固定交易(绿宝石换星辉币)
    //   tradeEntries() / exchangeEntry() —— 同内容的结构化条目

    /** 某等级一档的独立 listing:可售卡牌池 + 价格区间 + 该等级村民经验。 */
    public record CardTraderListing(List<CardShopCatalog.PoolEntry> pool, int minPrice, int maxPrice,
                                    int villagerXp) {
        /** 按池权重随机取一张牌;可售则以 {@link #priceFor} 的绿宝石价上架,否则返回 null。 */
        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            // When pickWeighted returns null, no offer is made, so callers must handle a null
            // MerchantOffer.
            CardShopCatalog.PoolEntry picked = CardShopCatalog.pickWeighted(random, pool);
            if (picked == null) return null;
            ItemStack result = new ItemStack(picked.item().get());
            // The concrete stack is checked again here even though the pool was already filtered,
            // so an excluded item picked at this point never reaches an offer.
            if (!CardTradeFilter.isSellable(result)) {
                // 抽中不可售的物品:本次不出报价
                LOGGER.error("[card_trader] 抽中被排除项，本次报价作废：{}", CardTradeFilter.describe(result));
                return null;
            }
            int price = priceFor(result);
            return new MerchantOffer(
                    new ItemCost(Items.EMERALD, price),
                    result,
                    CARD_MAX_USES,
                    villagerXp,
                    CARD_PRICE_MULTIPLIER
            );
        }

        // 价格 = 本档下限 + 卡牌最大点数,夹在本档区间内,且不低于 MIN_EMERALD_PRICE。
        private int priceFor(ItemStack stack) {
            String type = CardRegistry.itemToType(stack);
            int max = type == null ? 0 : CardRegistry.maxRoll(type);
            // Worked example at level 2 (band 6–9): a max roll of 4 gives 10, which clamps to 9.
            // An unregistered card type counts as 0 and gets the band minimum of 6.
            int scaled = minPrice + max;
            return Math.max(MIN_EMERALD_PRICE, Math.max(minPrice, Math.min(maxPrice, scaled)));
        }
    }

    private static final int CARD_MAX_USES = 12;
    private static final float CARD_PRICE_MULTIPLIER = 0.05f;
    // 绿宝石换星辉币的固定交易,锁在 L3。
    private static final int EXCHANGE_MAX_USES = CARD_MAX_USES;
    private static final int EXCHANGE_XP = 1;
    /**
     * Used only by exchangeEntry; the MerchantOffer from exchangeOffer carries no level of its
     * own.
     */
    private static final int EXCHANGE_LEVEL = 3;
    /**
     * A multiplier of 0 means demand and reputation do not scale the one-emerald price.
     */
    private static final float EXCHANGE_PRICE_MULTIPLIER = 0f;

    /** 按等级展开的卡牌交易条目(池经可售过滤)。 */
    public static List<VillagerTradeEntry> tradeEntries() {
        List<VillagerTradeEntry> entries = new ArrayList<>();
        for (int level = 1; level <= 5; level++) {
            // This call passes true, so these entries apply the same sellable filter that
            // listings() applies.
            for (CardShopCatalog.PoolEntry entry : poolFor(level, true)) {
                Item item = entry.item().get();
                // Every pooled card becomes its own fixed-price entry. A card whose tier spans
                // several levels, such as EPIC at levels 2, 3 and 4, therefore yields one entry
                // per level, each at that level's price.
                entries.add(new VillagerTradeEntry(level, item, emeraldPriceFor(level, item), CARD_MAX_USES,
                        VILLAGER_XP[level], CARD_PRICE_MULTIPLIER));
            }
        }
        return entries;
    }

    // 与 CardTraderListing#priceFor 同口径,按等级的价格区间定价。
    static int emeraldPriceFor(int level, Item item) {
        String type = CardRegistry.itemToType(item);
        int max = type == null ? 0 : CardRegistry.maxRoll(type);
        // Example at level 5 (band 16–20) with a max roll of 7: 16 + 7 = 23, which clamps to 20.
        int price = Math.max(MIN_PRICE[level], Math.min(MAX_PRICE[level], MIN_PRICE[level] + max));
        // The floor only matters for a band whose minimum is below 5, since the bands for levels 1
        // to 5 all start at 5 or more.
        return Math.max(price, MIN_EMERALD_PRICE);
    }

    /**
     * 卡牌 listing 表:先校验互斥标签与商店货架池,再按等级从 {@link CardShopCatalog} 取可售池;
     * 池为空的等级不上架。
     */
    public static List<CardTraderListing> listings() {
        // 前置校验:互斥标签 + 商店货架池
        CardTradeFilter.validateExclusiveTag();
        // The whole shelf pool is validated once here, and then each level's filtered pool is
        // validated inside the loop.
        CardTradeFilter.validatePool("商店货架池", CardShopCatalog.entries());
        List<CardTraderListing> listings = new ArrayList<>();
        // The level indexes LEVEL_TIERS and the price and xp arrays.
        for (int level = 1; level <= 5; level++) {
            List<CardShopCatalog.PoolEntry> entries = poolFor(level);
            CardTradeFilter.validatePool("卡牌交易员 L" + level + " 交易池", entries);
            // Empty levels are skipped, so the list can hold fewer than five listings, and a
            // listing's position does not identify its level.
            if (entries.isEmpty()) {
                // 该级无可售卡牌:不上架,记错误
                LOGGER.error("[card_trader] 等级 {} 的可售卡池为空，该级不会上架任何卡牌报价！", level);
                continue;
            }
            listings.add(new CardTraderListing(entries, MIN_PRICE[level], MAX_PRICE[level], VILLAGER_XP[level]));
        }
        LOGGER.info("[card_trader] 交易表构建器就绪：卡牌 listing {} 条（26.1.2 数据驱动挂载待 P6）。",
                listings.size());
        return listings;
    }

    /** 绿宝石换星辉币的固定交易:1 绿宝石换 1 星辉币。 */
    public static MerchantOffer exchangeOffer() {
        return new MerchantOffer(
                new ItemCost(Items.EMERALD, 1),
                new ItemStack(ModItems.STAR_COIN.get()),
                EXCHANGE_MAX_USES,
                EXCHANGE_XP,
                EXCHANGE_PRICE_MULTIPLIER
        );
    }

    public static VillagerTradeEntry exchangeEntry() {
        return new VillagerTradeEntry(EXCHANGE_LEVEL, ModItems.STAR_COIN.get(), 1,
                EXCHANGE_MAX_USES, EXCHANGE_XP, EXCHANGE_PRICE_MULTIPLIER);
    }

    private static List<CardShopCatalog.PoolEntry> poolFor(int level) {
        return poolFor(level, true);
    }

    // stackFilter 为 true 时只保留 CardTradeFilter 判定可售的物品。
    private static List<CardShopCatalog.PoolEntry> poolFor(int level, boolean stackFilter) {
        // Level 0 maps to an empty tier list and so an empty pool; a level above 5 throws
        // IndexOutOfBoundsException.
        List<CardShopCatalog.Tier> allowed = LEVEL_TIERS.get(level);
        List<CardShopCatalog.PoolEntry> out = new ArrayList<>();
        for (CardShopCatalog.PoolEntry e : CardShopCatalog.entries()) {
            CardShopCatalog.Tier tier = CardShopCatalog.tierOf(e);
            // Entries whose tier is null are dropped.
            if (tier != null && allowed.contains(tier)
                    && (!stackFilter || CardTradeFilter.isSellable(e.item().get()))) out.add(e);
        }
        return out;
    }
}
