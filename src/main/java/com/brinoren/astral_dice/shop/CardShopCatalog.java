package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.data.ShopData;
import com.brinoren.astral_dice.item.ModItems;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * 卡商商品目录——3 档稀有度权重 + 组合刷新。
 *
 * <p><b>池子</b>：卡牌（combat 标记区分战斗 / 非战斗）+ 部分 mod 道具。默认池见 {@link #DEFAULT_POOL}，
 * 数据包可经 {@link #applyData} 覆盖。
 *
 * <p><b>稀有度</b>只用于货架刷新的<b>权重</b>（决定某卡上货架的概率高低）——
 * <b>不决定价格</b>。货架每格的实际售价由 {@link CardShopShelf#priceOf} 计算（默认 {@value #BASE_PRICE} 代币，
 * {@value #DISCOUNT_CHANCE} 概率打折为 {@value #DISCOUNT_PRICE} 代币）。{@link #tierOf} 把每条 entry 归到 R/E/L 档。
 *
 * <p><b>组合刷新</b>：
 * <ul>
 *   <li>基础 {@value #BASE_SLOTS} 格：从 pool 全体按稀有度权重无放回抽</li>
 *   <li>晋升加成：+{@value #PROMOTION_BONUS_SLOTS} 格</li>
 *   <li>帕鲁南队内：+{@value #TEAM_BONUS_SLOTS} 格，且该格<b>只</b>从 combat 卡抽</li>
 * </ul>
 * pool 不够时按可用数量减少格数；为空时返回空 list。
 */
public final class CardShopCatalog {
    private CardShopCatalog() {
    }

    /** 货架刷新基础格数。 */
    public static final int BASE_SLOTS = 3;

    /** 晋升加成格数（在基础 3 格之上）。 */
    public static final int PROMOTION_BONUS_SLOTS = 2;

    /** 帕鲁南队内加成格数（只从 combat 卡抽）。 */
    public static final int TEAM_BONUS_SLOTS = 1;

    /** 货架总格数上限（基础 3 + 晋升 2 + 队内 1 全堆满）。 */
    public static final int MAX_SLOTS = BASE_SLOTS + PROMOTION_BONUS_SLOTS + TEAM_BONUS_SLOTS;

    /** 货架每格默认售价：3 代币。实际每格售价由 {@link CardShopShelf#priceOf} 计算。 */
    public static final int BASE_PRICE = 3;

    /** 货架某格的"打折价"：被打折的每格 1 代币。由 {@link CardShopShelf#priceOf} 使用。 */
    public static final int DISCOUNT_PRICE = 1;

    /**
     * 每格被打折的概率（售价从默认 {@link #BASE_PRICE} 变为 {@link #DISCOUNT_PRICE}）。
     * <b>只</b>由 {@link #rollDiscount} 使用。
     */
    public static final float DISCOUNT_CHANCE = 0.10f;

    /**
     * 充能卡在卡商货架上出现所需的符石等级。玩家符石等级低于此值时，该条目从卡池中剔除。
     */
    public static final int CHARGE_MIN_STAR_LEVEL = 2;

    /**
     * 稀有度档——仅用于货架刷新的<b>权重</b>，不决定售价。
     * R=6 > E=3 > L=2，高阶卡上货架的概率更低。
     */
    public enum Tier { RARE, EPIC, LEGENDARY }

    /**
     * Tier is recovered from the weight value alone, so these three must stay distinct
     * compile-time constants; tierOf's switch needs both. Relative odds: one R entry is 6/2 = 3
     * times as likely as one L entry.
     */
    public static final int WEIGHT_RARE = 6;
    public static final int WEIGHT_EPIC = 3;
    public static final int WEIGHT_LEGENDARY = 2;

    /**
     * 一条目录项，对应卡商货架上的一格商品。
     *
     * @param item            物品引用（惰性取值）
     * @param weight          刷新权重——仅用于从池中抽货时的概率（高=更易上货架），<b>不决定售价</b>
     * @param combat          是否战斗卡——队内位必须从 combat 卡抽
     * @param minStarLevel    符石等级下限——玩家符石 < 此值时本条目从卡池里<em>剔除</em>。
     *                        `0` = 无门槛。
     */
    public record PoolEntry(Supplier<? extends Item> item, int weight, boolean combat, int minStarLevel) {
    }

    /**
     * 默认卡池——没有数据包覆盖时这就是卡商里全部商品。
     *
     * <p>权重：
     * <ul>
     *   <li>6 R（{@value #WEIGHT_RARE}）：战斗卡 + 基础 effect 卡 + 简单交互道具</li>
     *   <li>3 E（{@value #WEIGHT_EPIC}）：高级卡与道具</li>
     *   <li>2 L（{@value #WEIGHT_LEGENDARY}）：充能卡与技能卡</li>
     * </ul>
     * 售价不看权重。
     */
    private static final List<PoolEntry> DEFAULT_POOL = List.of(
            // ---- 战斗卡（6 R，均为 combat=true）----
            new PoolEntry(ModItems.ATTACK_CARD_MEDIUM::get, WEIGHT_RARE, true, 0),
            new PoolEntry(ModItems.ATTACK_CARD_LARGE::get, WEIGHT_RARE, true, 0),
            new PoolEntry(ModItems.ATTACK_CARD_EPIC::get, WEIGHT_RARE, true, 0),
            new PoolEntry(ModItems.ATTACK_CARD_SHADOW_STRIKE::get, WEIGHT_RARE, true, 0),
            new PoolEntry(ModItems.DEFENSE_CARD_MEDIUM::get, WEIGHT_RARE, true, 0),
            new PoolEntry(ModItems.DEFENSE_CARD_LARGE::get, WEIGHT_RARE, true, 0),
            new PoolEntry(ModItems.DEFENSE_CARD_EPIC::get, WEIGHT_RARE, true, 0),
            // ---- 基础 effect 卡 / 简单交互道具（6 R，非战斗）----
            new PoolEntry(ModItems.EFFECT_CARD_BERSERK::get, WEIGHT_RARE, false, 0),
            new PoolEntry(ModItems.EFFECT_CARD_FIGHT_POISON_WITH_POISON::get, WEIGHT_RARE, false, 0),
            new PoolEntry(ModItems.MONSTER_LASER_CARD::get, WEIGHT_RARE, false, 0),
            new PoolEntry(ModItems.CHOCOLATE_CAKE::get, WEIGHT_RARE, false, 0),
            new PoolEntry(ModItems.YOU_HAVE_I_HAVE::get, WEIGHT_RARE, false, 0),
            new PoolEntry(ModItems.EFFECT_CARD_BARRICADE::get, WEIGHT_RARE, false, 0),
            // ---- 稀有战斗卡（3 E，combat=true）----
            new PoolEntry(ModItems.ATTACK_CARD_MEITO::get, WEIGHT_EPIC, true, 0),
            // ---- 稀有 effect 卡（3 E，非战斗）----
            new PoolEntry(ModItems.EFFECT_CARD_KING_POWER::get, WEIGHT_EPIC, false, 0),
            new PoolEntry(ModItems.EFFECT_CARD_UNWAVERING::get, WEIGHT_EPIC, false, 0),
            // ---- 高价值交互道具（3 E，非战斗）----
            new PoolEntry(ModItems.MONSTER_BRICK_CARD::get, WEIGHT_EPIC, false, 0),
            new PoolEntry(ModItems.HAMBURGER::get, WEIGHT_EPIC, false, 0),
            new PoolEntry(ModItems.LUXURY_FEAST::get, WEIGHT_EPIC, false, 0),
            new PoolEntry(ModItems.EXPRESS_DELIVERY::get, WEIGHT_EPIC, false, 0),
            // ---- 充能卡（2 L，combat=true），符石等级达到 CHARGE_MIN_STAR_LEVEL 才在卡商露脸 ----
            new PoolEntry(ModItems.ATTACK_CARD_CHARGE::get, WEIGHT_LEGENDARY, true, CHARGE_MIN_STAR_LEVEL),
            // ---- 技能卡（2 L，非战斗）----
            new PoolEntry(ModItems.ORBITAL_STRIKE_CARD::get, WEIGHT_LEGENDARY, false, 0),
            new PoolEntry(ModItems.DIRECTIONAL_BLAST_CARD::get, WEIGHT_LEGENDARY, false, 0)
    );

    /**
     * 当前生效池。默认 = {@link #DEFAULT_POOL}；被 {@link #applyData(ShopData)} 覆盖
     * （数据为 null / 无有效条目 → 退回 DEFAULT）。
     */
    private static volatile List<PoolEntry> activePool = DEFAULT_POOL;

    /**
     * 给定当前玩家符石等级，返回当前卡池里"够门槛"的 entry 子集（可修改的新 list）。
     */
    public static List<PoolEntry> availableEntries(int starLevel) {
        // Returns a fresh mutable list because drawInto removes each picked entry. Handing out
        // activePool itself would try to remove from an unmodifiable list and throw.
        List<PoolEntry> available = new ArrayList<>();
        for (PoolEntry e : activePool) {
            if (starLevel >= e.minStarLevel()) {
                available.add(e);
            }
        }
        return available;
    }

    /**
     * 刷一批货架（组合刷新）。
     *
     * <p>抽取流程：
     * <ol>
     *   <li>3 张基础格：从 {@code pool} 全体按权重抽一张、移除、重复</li>
     *   <li>参数 {@code promotion=true}：再抽 {@value #PROMOTION_BONUS_SLOTS} 张（同样无放回）</li>
     *   <li>参数 {@code teamBonus=true}：再抽 {@value #TEAM_BONUS_SLOTS} 张，
     *       <b>只</b>从 combat 子集抽（保证队内位永远是战斗卡）</li>
     * </ol>
     *
     * @param random     随机源
     * @param starLevel  玩家符石等级门槛——池子里 {@code minStarLevel > starLevel} 的 entry 不进本批
     * @param teamBonus  队伍是否命中"帕鲁南队内"加成
     * @param promotion  是否晋升窗口内
     * @return 货架商品 list，长度 = 3 + (promotion ? 2 : 0) + (teamBonus ? 1 : 0) 减池不够所失。
     *         池为空返回空 list。
     */
    public static List<Item> rollShelf(RandomSource random, int starLevel, boolean teamBonus, boolean promotion) {
        // Base and promotion draws share this one list, so no item appears twice across those
        // slots. Once it runs dry, each further draw adds nothing and the shelf comes out shorter.
        List<PoolEntry> available = availableEntries(starLevel);
        List<Item> shelf = new ArrayList<>();
        for (int i = 0; i < BASE_SLOTS; i++) {
            drawInto(random, available, shelf);
        }
        if (promotion) {
            for (int i = 0; i < PROMOTION_BONUS_SLOTS; i++) {
                drawInto(random, available, shelf);
            }
        }
        if (teamBonus) {
            // The combat subset is built after the earlier draws removed their picks, so the team
            // slot never repeats them. If no combat entry is left, the team slot is simply absent.
            List<PoolEntry> combat = new ArrayList<>();
            for (PoolEntry e : available) {
                if (e.combat()) {
                    combat.add(e);
                }
            }
            drawInto(random, combat, shelf);
        }
        return shelf;
    }

    /**
     * 从卡池额外抽 {@code count} 条目——调用方负责把结果追加进现有货架。
     *
     * <p>与 {@link #rollShelf} 的区别：不套用晋升 / 队内等货架规则，只按稀有度权重无放回抽。
     *
     * @param random    随机源
     * @param starLevel 符石等级门槛（同 rollShelf）
     * @param combatOnly {@code true} = 候选范围只剩 combat 卡
     * @param count     要抽的条目数——抽不齐按实际池大小返回，调用方自判。
     * @param exclude   要排除的 item id 集合（已上货架的格不要再重抽）
     */
    public static List<Item> drawAdditional(RandomSource random, int starLevel, boolean combatOnly, int count,
                                            Collection<Identifier> exclude) {
        // A non-positive count gives an unmodifiable empty list; otherwise the caller gets a fresh
        // mutable list.
        if (count <= 0) return List.of();
        List<PoolEntry> available = availableEntries(starLevel);
        if (combatOnly) {
            available.removeIf(e -> !e.combat());
        }
        if (!exclude.isEmpty()) {
            // Exclusion compares registry ids, so every remaining entry's supplier is resolved
            // here, not only the drawn ones.
            available.removeIf(e -> exclude.contains(BuiltInRegistries.ITEM.getKey(e.item().get())));
        }
        List<Item> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            drawInto(random, available, out);
        }
        return out;
    }

    /**
     * Hands out the live pool. DEFAULT_POOL and the List.copyOf result are both unmodifiable, so
     * callers can read but any write throws.
     */
    public static List<PoolEntry> entries() {
        return activePool;
    }

    /**
     * 把数据包清单重装入 {@link #activePool}。{@code data} 为 null → 回退 DEFAULT。
     * 物品 id 解析失败的条目被跳过；没有任何有效条目时同样回退 DEFAULT。
     */
    public static synchronized void applyData(ShopData data) {
        List<PoolEntry> next = new ArrayList<>();
        if (data != null) {
            for (ShopData.Card c : data.cards()) {
                // Only unparsable ids are skipped. A well-formed id that names no registered item
                // is kept and resolves to AIR lazily, at draw time.
                Identifier id = Identifier.tryParse(c.item());
                if (id == null) continue;
                next.add(new PoolEntry(() -> BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR),
                        c.weight(), c.combat(), c.minStarLevel()));
            }
        }
        // Assigning a whole new list means readers of the volatile field see either the old pool
        // or the new one, never a half-built list. Synchronized keeps concurrent loads from
        // interleaving.
        activePool = next.isEmpty() ? DEFAULT_POOL : List.copyOf(next);
    }

    /** 按权重反推稀有度档。权重不属于已知档（数据包自定义）→ null。 */
    public static Tier tierOf(PoolEntry entry) {
        if (entry == null) return null;
        // Data-pack weights other than 6, 3 or 2 get no tier and return null.
        return switch (entry.weight()) {
            case WEIGHT_RARE -> Tier.RARE;
            case WEIGHT_EPIC -> Tier.EPIC;
            case WEIGHT_LEGENDARY -> Tier.LEGENDARY;
            default -> null;
        };
    }

    /** 按权重从给定池中抽一条（不修改 pool）。pool 为空返回 null。 */
    public static PoolEntry pickWeighted(RandomSource random, List<PoolEntry> pool) {
        return drawWeighted(random, pool);
    }

    /** 按权重抽一张并从 {@code pool} 移除。 */
    private static void drawInto(RandomSource random, List<PoolEntry> pool, List<Item> out) {
        PoolEntry picked = drawWeighted(random, pool);
        if (picked == null) return;
        pool.remove(picked);
        // The supplier is resolved only when drawn, so registry lookups happen at roll time, not
        // when the pool is built.
        out.add(picked.item().get());
    }

    /**
     * 按权重随机抽一条目（不修改 pool）。pool 为空返回 null。
     *
     * <p>实现：累计权重 → {@code nextInt(totalWeight)} → 二次扫描找归属区间。
     */
    private static PoolEntry drawWeighted(RandomSource random, List<PoolEntry> pool) {
        if (pool.isEmpty()) return null;
        int total = 0;
        for (PoolEntry e : pool) {
            total += e.weight();
        }
        // nextInt requires a positive bound, so the pool's total weight must be above 0. Example:
        // weights 6, 3, 2 give total 11. A roll of 0–5 picks the first entry, 6–8 the second, 9–10
        // the third, so the first is chosen with odds 6/11.
        int roll = random.nextInt(total);
        for (PoolEntry e : pool) {
            roll -= e.weight();
            if (roll < 0) {
                return e;
            }
        }
        // 兜底——返回末项（pool 非空已保证 size ≥ 1）。
        return pool.get(pool.size() - 1);
    }

    /**
     * 给一格掷"是否打折"——命中则该格按 {@link #DISCOUNT_PRICE} 而非默认 {@link #BASE_PRICE} 定价。
     */
    public static boolean rollDiscount(RandomSource random) {
        // nextFloat is in [0, 1), so values below 0.10 hit the discount in 10% of calls.
        return random.nextFloat() < DISCOUNT_CHANCE;
    }
}
