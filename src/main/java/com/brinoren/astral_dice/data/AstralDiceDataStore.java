package com.brinoren.astral_dice.data;

/**
 * 数据包缓存的统一入口：三类数据（铁砧、战利品注入、商店）的当前快照。
 *
 * <ul>
 *   <li>{@link #anvil()} 始终有值：未命中 / 损坏时自动退回 {@link AnvilUpgradeData#fallback()}。</li>
 *   <li>{@link #loot()} / {@link #shop()} 在未命中 / 损坏时分别为 {@link LootInjectionData#empty()} /
 *       {@link ShopData#empty()}，表示“没有可注入内容”，由调用方决定是否整体回退内置行为。</li>
 * </ul>
 *
 * <p>数据由 reload 监听器在解析完成后整体替换。读取侧不需要任何锁：成员为 volatile，
 * 写入后对其他线程可见。
 */
public final class AstralDiceDataStore {
    /**
     * Before any reload, anvil() already returns the fallback and every loaded flag is false.
     */
    private static volatile AnvilUpgradeData anvil = AnvilUpgradeData.fallback();
    private static volatile LootInjectionData loot = LootInjectionData.empty();
    private static volatile ShopData shop = ShopData.empty();
    private static volatile boolean anvilLoaded;
    private static volatile boolean lootLoaded;
    private static volatile boolean lootResolved;
    private static volatile boolean shopLoaded;

    private AstralDiceDataStore() {
    }

    public static AnvilUpgradeData anvil() {
        return anvil;
    }

    public static LootInjectionData loot() {
        return loot;
    }

    public static ShopData shop() {
        return shop;
    }

    public static boolean anvilLoaded() {
        return anvilLoaded;
    }

    public static boolean lootLoaded() {
        return lootLoaded;
    }

    /** loot 数据是否已经处理过一次（替换或清空后为 true）。 */
    public static boolean lootResolved() {
        return lootResolved;
    }

    public static boolean shopLoaded() {
        return shopLoaded;
    }

    /** 整体替换铁砧数据；{@code null} 时退回兜底。 */
    public static void replaceAnvil(AnvilUpgradeData data) {
        // Passing null behaves like clearAnvil(): the fallback is installed and anvilLoaded
        // becomes false.
        // The data is written before the flag.
        anvil = data == null ? AnvilUpgradeData.fallback() : data;
        anvilLoaded = data != null;
    }

    /**
     * 整体替换战利品注入数据；{@code null} 时退回空数据。
     *
     * <p>{@link #lootResolved()} 一律置为 {@code true}。</p>
     */
    public static void replaceLoot(LootInjectionData data) {
        loot = data == null ? LootInjectionData.empty() : data;
        lootLoaded = data != null;
        // lootResolved separates "never processed" from "processed but empty". Nothing here sets
        // it back to false.
        lootResolved = true;
    }

    /** 整体替换商店数据；{@code null} 时退回空数据。 */
    public static void replaceShop(ShopData data) {
        shop = data == null ? ShopData.empty() : data;
        shopLoaded = data != null;
    }

    /** 未找到/损坏文件：退回兜底，别让旧数值继续生效。 */
    public static void clearAnvil() {
        anvil = AnvilUpgradeData.fallback();
        anvilLoaded = false;
    }

    /** 同上：清空 loot 数据并标记已处理。 */
    public static void clearLoot() {
        loot = LootInjectionData.empty();
        lootLoaded = false;
        lootResolved = true;
    }

    /** 同上：清空 shop 数据。 */
    public static void clearShop() {
        shop = ShopData.empty();
        shopLoaded = false;
    }
}
