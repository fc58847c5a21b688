/*
 * Checks the chips and signs that common setup registers through AstralDiceApi. Ids without a
 * namespace count as built-in, and the test pins their counts, the shared price and cooldown, a
 * few weights, and the registration order.
 */
package com.brinoren.astral_dice.content;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.content.chip.ChipDescriptor;
import com.brinoren.starengine.api.content.sign.SignDescriptor;
import java.util.List;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class BuiltinContentTest {

    @Test
    void commonSetupRegistersTheBuiltinChipsAndSigns() {
        TestHost.server();
        AstralDiceService api = AstralDiceApi.get();
        // Ids with a namespace come from other mods (other tests register some).
        List<ChipDescriptor> chips = api.chips().stream().filter(c -> !c.id().contains(":")).toList();
        List<SignDescriptor> signs = api.signs().stream().filter(s -> !s.id().contains(":")).toList();
        // The fixed counts of 70 built-in chips and 36 built-in signs break when content is added
        // or removed.
        assertEquals(70, chips.size());
        assertEquals(36, signs.size());
        assertTrue(chips.stream().allMatch(c -> c.price() == 10));
        assertEquals(6, api.chip("atm_chip").weight());
        assertEquals(3, api.chip("bank_card_high_chip").weight());
        assertEquals(2, api.chip("bank_card_unlimited_chip").weight());
        // Every built-in sign is in the "generic" school with a 3600-tick active cooldown, which
        // is three minutes at 20 ticks per second.
        assertTrue(signs.stream().allMatch(s -> s.school().equals("generic") && s.activeCooldownTicks() == 3600));
        // atm_chip must be the first built-in chip, so registration order is part of the contract.
        assertEquals(api.chip("atm_chip"), chips.get(0));
        // chipIds() lists the built-in ids in the same order as chips().
        assertEquals(chips.stream().map(ChipDescriptor::id).toList(), api.chipIds().stream().filter(id -> !id.contains(":")).toList());
    }
}
