/*
 * Keeps a fixed table of combat card types, filled once when the class loads and keyed by id; each
 * entry gives the card's item, loadout cost, highest roll and side. Lookups by id go through get
 * and give fallback values for unknown ids: cost 1, roll 0 and the attack side. Item-to-id lookups
 * scan the whole table. DiceCombatEvents reads isDefense, maxRoll and cost to roll installed cards
 * and to release their cost once they are spent.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.item.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * 战斗卡（攻击卡 / 防御卡）类型表：类型 id 即物品注册路径，带装载费用与单次掷点上限。
 */
public final class CardRegistry {

    /** One combat card type: each use rolls 1..maxRoll for its side. */
    public record CardType(String id, Supplier<Item> item, int cost, int maxRoll, boolean defense) {}

    /**
     * Insertion-ordered, so itemToType checks types in the order registered below and returns the
     * first one whose item matches.
     */
    private static final Map<String, CardType> TYPES = new LinkedHashMap<>();

    static {
        // Each call stores its entry under its id, so reusing an id would replace the earlier
        // entry. The item is fetched only when its supplier is called. Example: attack_card_charge
        // costs 4 and rolls 1 to 10.
        attack("attack_card_medium", ModItems.ATTACK_CARD_MEDIUM::get, 1, 4);
        attack("attack_card_large", ModItems.ATTACK_CARD_LARGE::get, 2, 6);
        attack("attack_card_epic", ModItems.ATTACK_CARD_EPIC::get, 3, 8);
        attack("attack_card_shadow_strike", ModItems.ATTACK_CARD_SHADOW_STRIKE::get, 2, 6);
        attack("attack_card_meito", ModItems.ATTACK_CARD_MEITO::get, 3, 8);
        attack("attack_card_charge", ModItems.ATTACK_CARD_CHARGE::get, 4, 10);
        attack("attack_card_bite", ModItems.ATTACK_CARD_BITE::get, 2, 6);
        attack("attack_card_dragon_roar", ModItems.ATTACK_CARD_DRAGON_ROAR::get, 3, 8);
        attack("attack_card_full_power", ModItems.ATTACK_CARD_FULL_POWER::get, 4, 12);
        defense("defense_card_medium", ModItems.DEFENSE_CARD_MEDIUM::get, 1, 4);
        defense("defense_card_large", ModItems.DEFENSE_CARD_LARGE::get, 2, 6);
        defense("defense_card_epic", ModItems.DEFENSE_CARD_EPIC::get, 3, 8);
    }

    private CardRegistry() {}

    private static void attack(String id, Supplier<Item> item, int cost, int maxRoll) {
        TYPES.put(id, new CardType(id, item, cost, maxRoll, false));
    }

    private static void defense(String id, Supplier<Item> item, int cost, int maxRoll) {
        TYPES.put(id, new CardType(id, item, cost, maxRoll, true));
    }

    /** Null for an unknown type. */
    public static CardType get(String type) {
        return type == null ? null : TYPES.get(type);
    }

    /** Loadout cost of one card of {@code type} for {@code owner}; unknown types cost 1. */
    public static int cost(String type, Player owner) {
        CardType t = get(type);
        return t == null ? 1 : t.cost();
    }

    public static boolean isDefense(String type) {
        CardType t = get(type);
        // An unknown type reports false, so it is treated as an attack card.
        return t != null && t.defense();
    }

    /** 0 for an unknown type. */
    public static int maxRoll(String type) {
        CardType t = get(type);
        // A 0 lets callers skip the roll, as DiceCombatEvents does with its max > 0 check, since
        // nextInt(0) throws.
        return t == null ? 0 : t.maxRoll();
    }

    /** Null when the stack is not a combat card. */
    public static String itemToType(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : itemToType(stack.getItem());
    }

    public static String itemToType(Item item) {
        if (item == null) return null;
        // Linear scan that compares items by identity and calls each supplier in turn.
        for (CardType t : TYPES.values()) {
            if (t.item().get() == item) return t.id();
        }
        return null;
    }

    /** A fresh one-card stack, or EMPTY for an unknown type. */
    public static ItemStack typeToItem(String type) {
        CardType t = get(type);
        // The new stack has a count of 1.
        return t == null ? ItemStack.EMPTY : new ItemStack(t.item().get());
    }
}
