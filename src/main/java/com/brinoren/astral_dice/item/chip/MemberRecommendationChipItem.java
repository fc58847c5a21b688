package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.item.CurioSlotUtil;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.card.RandomCardHandler;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * メンバー推薦CHIP.
 *
 * While equipped:
 *   - every blessing grants the owner one random card if their hand
 *     holds fewer than {@link #HAND_CARD_LIMIT} cards.
 *   - shop prices are reduced by 1 (applied via {@link #shopPriceReduction}).
 *
 * State (no NBT): the hand-card count is read from the inventory directly
 * via {@link ModItems#isCardItem(net.minecraft.world.item.ItemStack)}.
 */
public class MemberRecommendationChipItem extends BaseChipItem {

    private static final int HAND_CARD_LIMIT = 5;

    public MemberRecommendationChipItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(LivingEntity player) {
        // Universal item gate: strip every effect unless the player holds Dice.
        if (!CurioSlotUtil.hasDiceEquipped(player)) return false;
        if (player == null) return false;
        Optional<ICuriosItemHandler> inv = CuriosApi.getCuriosInventory(player);
        return inv.isPresent() && inv.get()
                .findFirstCurio(s -> s.is(ModItems.MEMBER_RECOMMENDATION_CHIP.get()))
                .isPresent();
    }

    /** Amount by which shop prices should be lowered when this CHIP is equipped. */
    public static int shopPriceReduction(Player player) {
        // A flat 1 while equipped, otherwise 0. The size of the price does not change the amount.
        return isEquipped(player) ? 1 : 0;
    }

    /** Count the player's carried cards across main inventory + offhand. */
    private static int countHandCards(Player player) {
        int total = 0;
        // Stack sizes are summed, so a single stack of 3 cards counts as 3 toward the limit.
        for (var stack : player.getInventory().getNonEquipmentItems()) {
            if (ModItems.isCardItem(stack)) total += stack.getCount();
        }
        // Slot 40 is the offhand in the player inventory, and it is counted on its own.
        var offhand = player.getInventory().getItem(40);
        if (!offhand.isEmpty() && ModItems.isCardItem(offhand)) {
            total += offhand.getCount();
        }
        return total;
    }

    /** Grant a random card on blessing if the hand-card count is below the limit. */
    public static void onBlessingStart(Player player) {
        if (player == null || player.level().isClientSide()) return;
        if (!isEquipped(player)) return;
        // With 4 cards a blessing adds a fifth, and at 5 or more nothing is given. At most one
        // card comes per blessing.
        if (countHandCards(player) >= HAND_CARD_LIMIT) return;
        RandomCardHandler.giveCardTo(player, RandomCardHandler.CardCategory.ALL);
    }
}
