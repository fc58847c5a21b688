package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.item.ModItems;

import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Teru's sign. The dice loadout reports every attack-card equip to {@link #onAttackCardsEquipped}.
 */
public class TeruSignItem extends BaseSignItem {

    private static final Logger LOGGER = LoggerFactory.getLogger(TeruSignItem.class);

    public TeruSignItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean isEquipped(Player player) {
        return SignEquipCheck.isEquipped(player, ModItems.TERU_SIGN.get());
    }

    /**
     * Attack cards now on the wearer's dice, counted per card type. Only a wearer on the server
     * is reported.
     */
    public static void onAttackCardsEquipped(Player player, Map<String, Integer> countsByType) {
        if (player == null || player.level().isClientSide() || countsByType == null) return;
        if (!isEquipped(player)) return;
        LOGGER.info("AP_TERU_ATTACK_CARDS: player={}:cards={}", player.getName().getString(), countsByType);
    }
}
