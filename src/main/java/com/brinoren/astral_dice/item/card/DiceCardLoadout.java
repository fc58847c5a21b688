package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.combat.CardRegistry;
import com.brinoren.astral_dice.component.AppliedStone;
import com.brinoren.astral_dice.component.AstralGameplayConstants;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.item.CardReturnHelper;
import com.brinoren.astral_dice.item.dice.DiceCurioItem;
import com.brinoren.astral_dice.item.dice.DiceLoadoutAccess;
import com.brinoren.astral_dice.item.sign.TeruSignItem;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.data.DiceLoadout;
import com.brinoren.starengine.api.astral.data.InstalledCard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * View of a dice's live card loadout as engine-API value objects
 * ({@link DiceLoadout} / {@link InstalledCard}), plus equip and clear
 * operations on that loadout ({@code WeaponEnhancement.appliedStones}).
 * Slot capacity comes from the dice's card slot count, split evenly between
 * attack and defense cards.
 */
public final class DiceCardLoadout {

    private DiceCardLoadout() {
    }

    /**
     * Live loadout snapshot; {@link DiceLoadout#EMPTY} when {@code dice} is
     * missing, empty or not a dice item.
     */
    public static DiceLoadout read(ItemStack dice) {
        // Null, empty and non-dice stacks all map to the shared EMPTY loadout, so callers need no
        // null checks.
        if (dice == null || dice.isEmpty() || !DiceCurioItem.isDiceItem(dice)) {
            return DiceLoadout.EMPTY;
        }
        WeaponEnhancement enh = DiceLoadoutAccess.enhancement(dice);
        int total = DiceCurioItem.getCardSlots(dice);
        List<InstalledCard> cards = new ArrayList<>(enh.appliedStones().size());
        for (AppliedStone stone : enh.appliedStones()) {
            // Entries with no type are skipped, so the returned card list can be shorter than
            // appliedStones.
            if (stone == null || stone.type() == null) continue;
            cards.add(new InstalledCard(stone.type(), stone.uses(),
                    stone.temporary(), stone.owner(), CardRegistry.isDefense(stone.type())));
        }
        // Per-side capacity rounds down, so 5 slots give 2 attack and 2 defense slots and one slot
        // goes unused.
        return new DiceLoadout(enh.starLevel(), total, total / 2,
                enh.usedCost(), enh.maxCost(), enh.usedDefenseCost(), enh.maxDefenseCost(), cards);
    }

    /** Dry-run of {@link #equip}; never mutates the dice. */
    public static boolean canEquip(ItemStack dice, ItemStack card, Player owner) {
        return equipInternal(dice, card, owner, true);
    }

    /**
     * Adds {@code card} to {@code dice}'s live loadout with the card's uses,
     * temporary flag and owner key, after the slot and cost budget checks of
     * {@link #canEquip}. The card stack itself is not consumed. Server side only.
     */
    public static boolean equip(ItemStack dice, ItemStack card, Player owner) {
        return equipInternal(dice, card, owner, false);
    }

    /**
     * Removes every installed card from {@code dice}, resets both cost pools
     * to the star level's base and returns the cards to the holder; for
     * non-player holders each card keeps its uses and drops at the holder if
     * it cannot be given. Server side only.
     *
     * @return how many cards were returned
     */
    public static int unequipAll(ItemStack dice, LivingEntity holder) {
        if (dice == null || dice.isEmpty() || holder == null) return 0;
        if (holder.level().isClientSide()) return 0;
        WeaponEnhancement enh = DiceLoadoutAccess.enhancement(dice);
        List<AppliedStone> cards = enh.appliedStones();
        // An empty loadout returns early, so the enhancement, including its cost pools, is left as
        // stored.
        if (cards.isEmpty()) return 0;
        int returned;
        if (holder instanceof Player player) {
            returned = CardReturnHelper.returnCards(player, cards);
        } else {
            returned = 0;
            for (AppliedStone stone : cards) {
                if (stone == null) continue;
                ItemStack card = CardRegistry.typeToItem(stone.type());
                // Types with no item are not returned or counted, but the reset below still
                // removes them from the dice.
                if (card.isEmpty()) continue;
                // The returned card carries its remaining uses, not the type's default.
                DiceLoadoutAccess.setCardUses(card, stone.uses());
                if (!AstralDiceApi.giveItemTo(holder, card)) {
                    DiceLoadoutAccess.drop(holder, card);
                }
                // Counted whether the card was given or dropped.
                returned++;
            }
        }
        // Both pools reset to the configured star level's cost, while the stored star level is
        // kept from the current enhancement.
        int baseCost = AstralGameplayConstants.cardCostForStar(
                DiceCurioItem.configStarLevel(dice));
        DiceLoadoutAccess.setEnhancement(dice, new WeaponEnhancement(
                0, baseCost, 0, baseCost, enh.starLevel(), List.of()));
        return returned;
    }

    private static boolean equipInternal(ItemStack dice, ItemStack card, Player owner,
                                         boolean simulate) {
        if (dice == null || dice.isEmpty() || card == null || card.isEmpty()) return false;
        if (!DiceCurioItem.isDiceItem(dice)) return false;
        // Server side only, also when simulating.
        if (owner != null && owner.level().isClientSide()) return false;
        String type = CardRegistry.itemToType(card);
        if (type == null) return false;

        WeaponEnhancement enh = DiceLoadoutAccess.enhancement(dice);
        // Working copy; the dice gets a new list on write-back rather than a mutated one.
        List<AppliedStone> current = new ArrayList<>(enh.appliedStones());
        int usedAttack = 0;
        int usedDef = 0;
        for (AppliedStone stone : current) {
            if (stone == null || stone.type() == null) continue;
            if (CardRegistry.isDefense(stone.type())) usedDef++;
            else usedAttack++;
        }
        boolean cardIsDefense = CardRegistry.isDefense(type);
        int totalSlots = DiceCurioItem.getCardSlots(dice);
        int perSide = totalSlots / 2;
        // Slots are counted per card, not by cost. With 0 or 1 total slots perSide is 0, so no
        // card fits.
        if (cardIsDefense ? usedDef >= perSide : usedAttack >= perSide) return false;

        int cost = costOf(type, owner);
        // Both pools use this one cap, and the stored maxCost and maxDefenseCost are not
        // consulted.
        int poolCap = AstralGameplayConstants.cardCostForStar(DiceCurioItem.configStarLevel(dice));
        if (cardIsDefense) {
            // The cap is inclusive. With 3 used and cost 2, a cap of 5 accepts the card and a cap
            // of 4 rejects it.
            if (enh.usedDefenseCost() + cost > poolCap) return false;
        } else {
            if (enh.usedCost() + cost > poolCap) return false;
        }
        // Dry runs leave here, before any write, so canEquip never changes the dice.
        if (simulate) return true;

        // Uses come from the card stack, or the type's default if the card has none.
        int uses = DiceLoadoutAccess.cardUses(card, AppliedStone.defaultUses(type));
        current.add(new AppliedStone(type, uses, TemporaryCardUtil.isTemporary(card),
                TemporaryCardUtil.ownerKeyOf(card)));

        int nextUsedAttack = enh.usedCost();
        int nextUsedDef = enh.usedDefenseCost();
        if (cardIsDefense) nextUsedDef += cost;
        else nextUsedAttack += cost;
        DiceLoadoutAccess.setEnhancement(dice, new WeaponEnhancement(
                nextUsedAttack, poolCap, nextUsedDef, poolCap,
                enh.starLevel(), List.copyOf(current)));
        if (owner != null) {
            // The whole loadout is reported, not just the new card.
            notifyAttackCardsEquipped(owner, current);
        }
        return true;
    }

    private static int costOf(String type, Player owner) {
        if (owner != null) return CardRegistry.cost(type, owner);
        CardRegistry.CardType template = CardRegistry.get(type);
        // Unknown types cost 1 when no owner is given.
        return template == null ? 1 : template.cost();
    }

    private static void notifyAttackCardsEquipped(Player player, List<AppliedStone> cards) {
        // Counts per attack type in first-installed order, e.g. two copies of one type give a
        // count of 2.
        Map<String, Integer> bought = new LinkedHashMap<>();
        for (AppliedStone stone : cards) {
            if (stone == null || stone.type() == null || CardRegistry.isDefense(stone.type())) {
                continue;
            }
            bought.merge(stone.type(), 1, Integer::sum);
        }
        TeruSignItem.onAttackCardsEquipped(player, bought);
    }
}
