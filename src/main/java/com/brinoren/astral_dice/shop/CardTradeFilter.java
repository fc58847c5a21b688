/*
 * Decides whether an item may enter a card shop pool or be sold, and logs why. isSellable rejects
 * empty stacks, stacks with the exclusive tag, and stacks whose rarity maps to PINNACLE or
 * BIZARRE. describe renders the same checks as one diagnostic line. The two validators use these
 * checks: one counts tagged registry items so an empty tag is reported, the other checks every
 * pool entry.
 */
package com.brinoren.astral_dice.shop;

import com.brinoren.astral_dice.item.AstralRarities;
import com.brinoren.astral_dice.item.ModTags;
import com.brinoren.astral_dice.item.Rarity;

import java.util.Collection;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 交易所<b>兜底过滤器</b>：判定物品能否进商品池 / 被出售。
 *
 * <p><b>判据</b>（两条同时满足才可卖）：
 * <ol>
 *   <li><b>非专属</b>：不带 {@link ModTags.Items#IS_EXCLUSIVE} 标签。</li>
 *   <li><b>档位不为</b> {@link Rarity#PINNACLE} / {@link Rarity#BIZARRE}
 *       （按 {@link AstralRarities#tierOf(net.minecraft.world.item.Rarity)} 换算）。</li>
 * </ol>
 *
 * <p>{@link #describe(ItemStack)} 供服务端 error 日志定位违规项。
 */
public final class CardTradeFilter {

    private static final Logger LOGGER = LoggerFactory.getLogger("astral_dice/card_trade");

    private CardTradeFilter() {
    }

    /**
     * @return {@code true} 表示该物品可进商品池 / 可被出售
     */
    public static boolean isSellable(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (stack.is(ModTags.Items.IS_EXCLUSIVE)) {
            return false;
        }
        // A rarity that tierOf maps to null passes this test, because null differs from both
        // excluded tiers; describe labels such items as having no mod tier.
        return (AstralRarities.tierOf(stack.getRarity()) != Rarity.PINNACLE)
                && (AstralRarities.tierOf(stack.getRarity()) != Rarity.BIZARRE);
    }

    public static boolean isSellable(Item item) {
        // The item is wrapped in a fresh one-item stack, so only the item's default tags and
        // rarity are checked; an air item gives an empty stack and is rejected.
        return item != null && isSellable(new ItemStack(item));
    }

    /**
     * 逐物品可卖性诊断（给 error 日志用）：返回 {@code <registryId>[档位=X, 专属=Y, 可售=Z]}。
     */
    public static String describe(ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return "<空气>";
        }

        Rarity tier = AstralRarities.tierOf(stack.getRarity());
        // The registry id leads the text, followed by the tier name and the exclusive and sellable
        // flags as true or false, so one log line identifies the offending item.
        return BuiltInRegistries.ITEM.getKey(stack.getItem())
                + "[档位=" + (tier == null ? "非本模组档位" : tier.name())
                + ", 专属=" + stack.is(ModTags.Items.IS_EXCLUSIVE)
                + ", 可售=" + isSellable(stack) + "]";
    }

    /**
     * 「专属标签空载」校验：扫描 {@link BuiltInRegistries#ITEM}，统计带 {@code is_exclusive} 标签的物品数；
     * 为 0 时报 error，否则记 info。
     */
    public static void validateExclusiveTag() {
        int hit = 0;
        // Every registered item is checked through a throwaway stack; a zero count means the
        // tag-based rule in isSellable currently rejects nothing.
        for (Item item : BuiltInRegistries.ITEM) {
            if (new ItemStack(item).is(ModTags.Items.IS_EXCLUSIVE)) {
                hit++;
            }
        }
        if (hit == 0) {
            LOGGER.error("[card_trade] 数据标签 {} 解析出 0 张物品 —— 资源路径可能错位（应位于 data/astral_dice/tags/item/is_exclusive.json），专属牌排除判据当前是空转！",
                    ModTags.Items.IS_EXCLUSIVE.location());
        } else {
            LOGGER.info("[card_trade] 专属牌标签 {} 解析出 {} 张物品。", ModTags.Items.IS_EXCLUSIVE.location(), hit);
        }
    }

    /**
     * 商品池校验：逐条核验可卖性，以及池内权重档与物品 rarity 档是否一致；
     * 每个异常记 error，返回异常条数。
     */
    public static int validatePool(String poolName, Collection<CardShopCatalog.PoolEntry> pool) {
        int bad = 0;
        for (CardShopCatalog.PoolEntry e : pool) {
            ItemStack stack = new ItemStack(e.item().get());
            if (!isSellable(stack)) {
                bad++;
                LOGGER.error("[card_trade] {} 命中被排除项：{}", poolName, describe(stack));
                // Continuing here counts each bad entry once, and only entries that already pass
                // isSellable reach the tier check.
                continue;
            }
            // 同时断言「权重档」与「物品 rarity」口径一致
            CardShopCatalog.Tier weighted = CardShopCatalog.tierOf(e);
            Rarity actual = AstralRarities.tierOf(stack.getRarity());
            if (weighted == null) {
                bad++;
                LOGGER.error("[card_trade] {} 无法由池内权重反查档位（weight={}）：{}", poolName, e.weight(), describe(stack));
            } else if (actual == null || !weighted.name().equals(actual.name())) {
                bad++;
                LOGGER.error("[card_trade] {} 档位口径不一致：{} 池内权重档={} 而物品 rarity 档={}",
                        poolName, describe(stack), weighted.name(), actual);
            }
        }
        LOGGER.info("[card_trade] {} 校验完成：共 {} 张，异常 {} 张。", poolName, pool.size(), bad);
        return bad;
    }
}
