/*
 * Turns a dice in the left anvil slot plus enough star coins in the right slot into the next-star
 * dice. onAnvilUpdate sets the preview output, the number of coins consumed and the XP price.
 * onAnvilRepair runs after the craft and re-derives the same inputs from the left stack's
 * enhancement component. Only when the output is exactly one star above the input does it add one
 * chip-shop refresh to the player's stored state and log it. Both handlers must compute cost and
 * result the same way, or grants will drift from actual upgrades.
 */
package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.item.DiceStarUpgrade;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.shop.ChipShopState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.player.AnvilCraftEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 铁砧升星监听器。
 *
 * <p>事件钩子：
 * <ul>
 *   <li>{@link AnvilUpdateEvent} — 计算输出结果、设置材料消耗与经验消耗</li>
 *   <li>{@link AnvilCraftEvent.Post} — 升星成功后，授予一次筹码商店刷新并记录日志</li>
 * </ul>
 */
@EventBusSubscriber(modid = "astral_dice")
public class AnvilUpgradeHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(AnvilUpgradeHandler.class);

    // ── AnvilUpdateEvent ──────────────────────────────────────────────

    /**
     * 铁砧更新时同步。若左槽为骰子、右槽为星币且满足条件，
     * 则设置输出物品、星币消耗和经验消耗。
     */
    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        // Any other slot pairing returns before touching the event, so the anvil's normal outcome
        // is left as it was.
        if (!DiceStarUpgrade.isDice(left)) return;
        if (!right.is(ModItems.STAR_COIN.get())) return;

        // A dice without the enhancement component is treated as WeaponEnhancement.EMPTY, so its
        // cost comes from EMPTY's star level.
        WeaponEnhancement enh = left.getOrDefault(
                ModDataComponents.WEAPON_ENHANCEMENT.get(),
                WeaponEnhancement.EMPTY);

        // The negative check must come first: any stack count of zero or more would pass a
        // negative requirement in the count test.
        int req = DiceStarUpgrade.starCoinCost(enh.starLevel());
        if (req < 0) return;                      // 已满星
        if (right.getCount() < req) return;       // 数量不足

        // An empty result also aborts, so the anvil shows no output for this pair.
        ItemStack result = DiceStarUpgrade.resultFor(left);
        if (result.isEmpty()) return;

        event.setOutput(result);
        event.setMaterialCost(req);               // 消耗星币数量
        // The XP price is taken from the left stack, independent of the coin requirement req.
        event.setXpCost(DiceStarUpgrade.xpCostFor(left));
    }

    // ── AnvilCraftEvent.Post ──────────────────────────────────────────

    /**
     * 升星成功后授予一次筹码商店刷新。
     */
    @SubscribeEvent
    public static void onAnvilRepair(AnvilCraftEvent.Post event) {
        // Only server players carry the chip-shop state, so crafts by any other entity are
        // ignored.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        if (!DiceStarUpgrade.isDice(left)) return;
        if (!right.is(ModItems.STAR_COIN.get())) return;

        // These checks repeat onAnvilUpdate so that a refresh is only granted for a craft this
        // handler's own upgrade rule would have produced.
        WeaponEnhancement inEnh = left.getOrDefault(
                ModDataComponents.WEAPON_ENHANCEMENT.get(),
                WeaponEnhancement.EMPTY);
        ItemStack outItem = DiceStarUpgrade.resultFor(left);
        if (outItem.isEmpty()) return;

        WeaponEnhancement outEnh = outItem.getOrDefault(
                ModDataComponents.WEAPON_ENHANCEMENT.get(),
                WeaponEnhancement.EMPTY);
        int req = DiceStarUpgrade.starCoinCost(inEnh.starLevel());

        if (req < 0 || right.getCount() < req) return;
        // The star level must rise by exactly one. For example, input level 2 grants a refresh
        // only if resultFor yields level 3.
        if (outEnh.starLevel() != inEnh.starLevel() + 1) return;

        // 商店刷新 +1（铁砧升星奖励）
        ChipShopState state = ChipShopState.get(player).withRefreshGranted();
        // The updated state is only kept once it is passed back to store; the value from
        // withRefreshGranted is also what the log reports.
        ChipShopState.store(player, state);
        LOGGER.info("[astral_dice] CHIP_SHOP_REFRESH_GRANTED player={} star={}->{} coins={} "
                + "refreshes={}/{}",
                player.getGameProfile().name(),
                inEnh.starLevel(),
                outEnh.starLevel(),
                right.getCount(),
                state.refreshesLeft(),
                5);
    }
}
