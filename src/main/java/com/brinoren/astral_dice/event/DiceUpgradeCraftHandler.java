package com.brinoren.astral_dice.event;

import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.item.CardReturnHelper;
import com.brinoren.astral_dice.item.DiceStarUpgrade;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When a dice is crafted into a result without any enhancement (star level 0,
 * no applied stones), returns the cards applied to the first enhanced dice in
 * the crafting grid to the player.
 */
@EventBusSubscriber(modid = "astral_dice")
public final class DiceUpgradeCraftHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(DiceUpgradeCraftHandler.class);

    private DiceUpgradeCraftHandler() {}

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        Player player = event.getEntity();
        if (player.level().isClientSide()) return;
        // Nothing is returned unless DiceStarUpgrade.experimentalEnabled() is true.
        if (!DiceStarUpgrade.experimentalEnabled()) return;

        ItemStack crafted = event.getCrafting();
        if (!DiceStarUpgrade.isDice(crafted)) return;

        // A dice without the component reads as WeaponEnhancement.EMPTY.
        WeaponEnhancement result = crafted.getOrDefault(ModDataComponents.WEAPON_ENHANCEMENT.get(), WeaponEnhancement.EMPTY);
        // Only a result without any enhancement counts as a reset; the cards
        // of the source dice are handed back.
        if (result.starLevel() != 0 || !result.appliedStones().isEmpty()) return;

        Container matrix = event.getInventory();
        if (matrix == null) return;
        // Slots are scanned in order, and only the first dice with applied stones gets its cards
        // back; the return below ends the scan.
        for (int i = 0; i < matrix.getContainerSize(); i++) {
            ItemStack source = matrix.getItem(i);
            if (!DiceStarUpgrade.isDice(source)) continue;
            WeaponEnhancement sourceEnhancement = source.getOrDefault(ModDataComponents.WEAPON_ENHANCEMENT.get(), WeaponEnhancement.EMPTY);
            // A source with stars but no applied stones has nothing to return and is passed over.
            if (sourceEnhancement.appliedStones().isEmpty()) continue;
            int returned = CardReturnHelper.returnCards(player, sourceEnhancement.appliedStones());
            LOGGER.info(
                "[astral_dice] CRAFT_STAR_RESET_CARDS_RETURNED player={} source={} star={}->0 cards={}",
                player.getName().getString(), source.getItem(), sourceEnhancement.starLevel(), returned);
            return;
        }
    }
}
