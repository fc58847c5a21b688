/*
 * Exercises the card side of AstralDiceApi on a dice stack. Equipping fills the dice's loadout,
 * unequipping returns the cards to the player's inventory, and a temporary card keeps its lender
 * through that round trip. The gift_from_sky event is also checked to add a card item.
 */
package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.astral.data.InstalledCard;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class CardLoadoutTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    @Test
    void equippedCardsShowInLoadoutAndComeBackOnUnequip() {
        ServerPlayer p = player("LoadoutUser");
        AstralDiceService api = AstralDiceApi.get();
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        // Two medium attack cards can be equipped on one dice, but canEquipCard reports false for
        // a third.
        assertTrue(api.equipCard(dice, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()), p));
        assertTrue(api.equipCard(dice, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()), p));
        assertFalse(api.canEquipCard(dice, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()), p));
        List<InstalledCard> cards = api.diceLoadout(dice).cards();
        // The loadout lists the installed card types in equip order.
        assertEquals(List.of("attack_card_medium", "attack_card_medium"), cards.stream().map(InstalledCard::type).toList());
        // unequipAllCards returns how many cards it removed (2), and both end up in the player's
        // inventory.
        assertEquals(2, api.unequipAllCards(dice, p));
        assertEquals(2, p.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        assertTrue(api.diceLoadout(dice).cards().isEmpty());
    }

    @Test
    void temporaryCardKeepsItsOwnerThroughTheDice() {
        ServerPlayer lender = player("TempLender");
        ServerPlayer p = player("TempBorrower");
        ItemStack lent = new ItemStack(ModItems.DEFENSE_CARD_MEDIUM.get());
        // mark records the lender's UUID on the stack held by the borrower, which then equips it.
        TemporaryCardUtil.mark(p, lent, lender.getUUID());
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        assertTrue(AstralDiceApi.get().equipCard(dice, lent, p));
        InstalledCard installed = AstralDiceApi.get().diceLoadout(dice).cards().get(0);
        assertTrue(installed.temporary());
        // The installed card stays flagged temporary and stores its owner as the lender's UUID
        // string, not the borrower's.
        assertEquals(lender.getUUID().toString(), installed.owner());
        AstralDiceApi.get().unequipAllCards(dice, p);
        // The card is found among the inventory's non-equipment items, and it must still be
        // temporary and carry the same owner key.
        ItemStack back = p.getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(ModItems.DEFENSE_CARD_MEDIUM.get())).findFirst().orElseThrow();
        assertTrue(TemporaryCardUtil.isTemporary(back));
        assertEquals(lender.getUUID().toString(), TemporaryCardUtil.ownerKeyOf(back));
    }

    @Test
    void giftFromSkyGivesARandomCard() {
        ServerPlayer p = player("SkyGiftee");
        assertTrue(AstralDiceApi.get().triggerAstralEvent(p, "astral_dice:gift_from_sky", AstralEventTrigger.CUSTOM));
        // After 45 ticks, exactly one card item is in the inventory.
        TestHost.tick(45);
        assertEquals(1, p.getInventory().getNonEquipmentItems().stream().filter(ModItems::isCardItem).count());
    }
}
