/*
 * Builds the chip trader's villager trades for levels 1 to 5 in the same way as the card trader.
 * The difference is that a chip's price comes from its tier's position within the level's emerald
 * band, not from a roll value. Each level's pool holds the catalog chips whose tier that level
 * allows. listings wraps non-empty pools for random offers, and tradeEntries turns every pooled
 * chip into a fixed-price entry. An emerald-for-star-coin exchange is offered at level 3.
 */
package com.brinoren.astral_dice.trade;

import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.ChipShopCatalog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 筹码商人(ChipTrader)交易表构建器,简化镜像 {@link CardTraderTrades}:只按筹码 tier
 * 区分绿宝石报价。
 * <ul>
 *   <li>{@link #listings} —— 每等级一档的筹码 listing(池 + 价格区间 + 村民经验)；
 *   <li>{@link #exchangeOffer} —— 绿宝石换星辉币的固定交易。
 * </ul>
 */
public final class ChipTraderTrades {

    private static final Logger LOGGER = LoggerFactory.getLogger("astral_dice/chip_trader");

    // 各等级绿宝石价区间:L1 20–24, L2 24–32, L3 32–40, L4 40–48, L5 48–64。
    private static final int[] MIN_PRICE = {0, 20, 24, 32, 40, 48};
    /**
     * Paired with MIN_PRICE by level index; only indexes 1 to 5 are read.
     */
    private static final int[] MAX_PRICE = {0, 24, 32, 40, 48, 64};

    // 卖筹码经验：同卡商曲线
    private static final int[] VILLAGER_XP = {0, 2, 5, 10, 15, 30};

    // 各等级可出的筹码 tier(下标 = 村民等级)。
    private static final List<List<Integer>> LEVEL_TIERS = List.of(
            List.of(),
            List.of(ChipShopCatalog.TIER_RARE),
            List.of(ChipShopCatalog.TIER_RARE, ChipShopCatalog.TIER_EPIC),
            List.of(ChipShopCatalog.TIER_EPIC),
            List.of(ChipShopCatalog.TIER_EPIC, ChipShopCatalog.TIER_LEGENDARY),
            List.of(ChipShopCatalog.TIER_LEGENDARY));

    private static final int CHIP_MAX_USES = 12;
    private static final float CHIP_PRICE_MULTIPLIER = 0.05f;

    // 绿宝石换星辉币的固定交易,锁在 L3。
    private static final int EXCHANGE_MAX_USES = CHIP_MAX_USES;
    private static final int EXCHANGE_XP = 1;
    private static final float EXCHANGE_PRICE_MULTIPLIER = 0f;
    private static final int EXCHANGE_LEVEL = 3;

    private ChipTraderTrades() {
    }

    /** 某等级一档筹码 listing:可售筹码池 + 价格区间 + 该等级村民经验。 */
    public record ChipTraderListing(List<ChipShopCatalog.Entry> pool, int minPrice, int maxPrice, int villagerXp) {
        /** 按池权重抽一档筹码原样上架,付按 tier 定价的绿宝石。 */
        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            ChipShopCatalog.Entry picked = ChipShopCatalog.pickWeighted(random, pool);
            // A null pick yields no offer, so callers must handle a null MerchantOffer.
            if (picked == null) return null;
            return new MerchantOffer(
                    new ItemCost(Items.EMERALD, priceFor(picked)),
                    new ItemStack(picked.item()),
                    CHIP_MAX_USES, villagerXp, CHIP_PRICE_MULTIPLIER);
        }

        private int priceFor(ChipShopCatalog.Entry entry) {
            // tier 1/2/3 在价格带内占比 0/0.5/1
            int range = maxPrice - minPrice;
            // range * (tier - 1) is multiplied as ints before the float division and then rounded.
            // Example at level 2 (band 24–32, range 8): tier 2 gives 4 and a price of 28, while
            // tier 3 gives 8 and a price of 32.
            int offset = Math.round(range * (entry.tier() - 1) / 2f);
            // The clamp keeps a tier outside 1–3 inside the band; for example, tier 5 at level 1
            // computes 28 and clamps to 24.
            return Math.max(minPrice, Math.min(maxPrice, minPrice + offset));
        }
    }

    /** 按等级展开的筹码交易条目。 */
    public static List<VillagerTradeEntry> tradeEntries() {
        List<VillagerTradeEntry> entries = new ArrayList<>();
        for (int level = 1; level <= 5; level++) {
            for (ChipShopCatalog.Entry entry : poolFor(level)) {
                // The price uses entry.tier(), while pool membership in poolFor uses
                // ChipShopCatalog.tierOf. A chip in an overlapping tier, such as EPIC at levels 2,
                // 3 and 4, gets one entry per level.
                entries.add(new VillagerTradeEntry(level, entry.item(), emeraldPriceFor(level, entry.tier()),
                        CHIP_MAX_USES, VILLAGER_XP[level], CHIP_PRICE_MULTIPLIER));
            }
        }
        return entries;
    }

    // 与 ChipTraderListing#priceFor 同口径,按等级的价格区间定价。
    static int emeraldPriceFor(int level, int tier) {
        int minPrice = MIN_PRICE[level];
        int range = MAX_PRICE[level] - minPrice;
        int offset = Math.round(range * (tier - 1) / 2f);
        // Same computation as priceFor, using the level's arrays. No five-emerald floor is
        // applied, since every band here starts at 20 or more.
        return Math.max(minPrice, Math.min(MAX_PRICE[level], minPrice + offset));
    }

    /**
     * 筹码 listing 表:按等级从 {@link ChipShopCatalog} 分配;池为空的等级不上架。
     */
    public static List<ChipTraderListing> listings() {
        List<ChipTraderListing> listings = new ArrayList<>();
        // The level indexes LEVEL_TIERS and the price and xp arrays.
        for (int level = 1; level <= 5; level++) {
            List<ChipShopCatalog.Entry> entries = poolFor(level);
            // Skipped levels shrink the list, so a listing's position does not identify its level.
            if (entries.isEmpty()) {
                // 该级无可售筹码:不上架,记错误
                LOGGER.error("[chip_trader] 等级 {} 的可售筹码池为空，该级不会上架任何筹码报价！", level);
                continue;
            }
            listings.add(new ChipTraderListing(entries, MIN_PRICE[level], MAX_PRICE[level], VILLAGER_XP[level]));
        }
        LOGGER.info("[chip_trader] 交易表构建器就绪：筹码 listing {} 条（26.1.2 数据驱动挂载待 P6）。",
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

    private static List<ChipShopCatalog.Entry> poolFor(int level) {
        // Level 0 maps to an empty tier list; a level above 5 throws IndexOutOfBoundsException.
        List<Integer> tiers = LEVEL_TIERS.get(level);
        List<ChipShopCatalog.Entry> out = new ArrayList<>();
        for (ChipShopCatalog.Entry e : ChipShopCatalog.entries()) {
            int tier = ChipShopCatalog.tierOf(e);
            // A negative tier from tierOf keeps the entry out of every pool.
            if (tier >= 0 && tiers.contains(tier)) out.add(e);
        }
        return out;
    }
}
