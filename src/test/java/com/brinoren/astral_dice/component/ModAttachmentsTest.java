/*
 * Checks which player attachments carry over death. Several attachments are set, the player is
 * killed outright and respawned through the server's player list, and the new player object is
 * read back. The fan count, sign cooldown and shop shelf must survive, while the pending target
 * and the window end return to defaults.
 */
package com.brinoren.astral_dice.component;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.shop.CardShopShelf;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModAttachmentsTest {

    @Test
    void onlyCopyOnDeathAttachmentsSurviveRespawn() {
        ServerPlayer p = TestHost.join("AttachDeath");
        ModAttachments.setKangelFanCount(p, 4);
        ModAttachments.setSignActiveCooldownEnd(p, 1234L);
        // A one-card shelf that is compared by equals after respawn, not by identity.
        CardShopShelf shelf = new CardShopShelf(List.of(Identifier.fromNamespaceAndPath("astral_dice", "attack_card_epic")),
                List.of(3), List.of(false), List.of(false), true);
        p.setData(ModAttachments.SHOP_SHELF.get(), shelf);
        ModAttachments.setAlPendingTarget(p, "someone");
        ModAttachments.setDorothyWindowEnd(p, 99L);

        // A generic kill for Float.MAX_VALUE damage makes sure the player dies regardless of
        // health or armour.
        p.hurtServer(p.level(), p.damageSources().genericKill(), Float.MAX_VALUE);
        assertTrue(p.isDeadOrDying());
        // Respawn returns a new ServerPlayer, and every later read uses it rather than p.
        ServerPlayer fresh = TestHost.server().getPlayerList().respawn(p, false);

        assertEquals(4, ModAttachments.getKangelFanCount(fresh));
        assertEquals(1234L, ModAttachments.getSignActiveCooldownEnd(fresh));
        assertEquals(shelf, fresh.getData(ModAttachments.SHOP_SHELF.get()));
        // Attachments that are not copied come back as their defaults: an empty string and 0L.
        assertEquals("", ModAttachments.getAlPendingTarget(fresh));
        assertEquals(0L, ModAttachments.getDorothyWindowEnd(fresh));
    }
}
