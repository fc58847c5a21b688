/*
 * Covers effect cards used by right-click or through the API. Targeted cards (directional blast,
 * orbital strike, monster laser, monster brick, living page) put the player into target selection,
 * which select or the client target key answers, and then hurt the target. The repulsion card
 * needs the Lingling sign worn, and exclusive cards bind to their user and refuse anyone else.
 * Zombies spawned at fixed offsets from the player are the targets. Beam effects are read back
 * from NetworkRegistry.sent() after a recorded mark.
 */
package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.client.ClientKit;
import com.brinoren.astral_dice.client.KeyBindingSetup;
import com.brinoren.astral_dice.entity.RepulsionEntity;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.RepulsionItem;
import com.brinoren.astral_dice.network.BeamFxPayload;
import com.brinoren.astral_dice.target.TargetSelectionManager;
import com.brinoren.starengine.api.astral.AstralDiceApi;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class EffectCardTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    /** Right-clicks {@code count} cards of the item and answers the selection with the target. */
    private static void cast(ServerPlayer p, Item card, int count, Zombie target) {
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(card, count));
        assertEquals(InteractionResult.SUCCESS_SERVER, p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND));
        assertTrue(TargetSelectionManager.isSelecting(p));
        select(p, target);
    }

    /**
     * Skips the first mark payloads, so beams sent by earlier tests are not counted.
     */
    private static List<BeamFxPayload> beams(int mark) {
        return NetworkRegistry.sent().stream().skip(mark)
                .filter(BeamFxPayload.class::isInstance).map(BeamFxPayload.class::cast).toList();
    }

    @Test
    void directionalBlastHitsTargetAndSplashesAfterDelay() {
        ServerPlayer p = player("BlastCaster");
        // Zombies at offsets 5, 8 and 20 separate the direct target, one caught in the splash, and
        // one out of its reach.
        Zombie target = spawn(EntityType.ZOMBIE, p, 5);
        Zombie near = spawn(EntityType.ZOMBIE, p, 8);
        Zombie far = spawn(EntityType.ZOMBIE, p, 20);
        cast(p, ModItems.DIRECTIONAL_BLAST_CARD.get(), 2, target);
        assertEquals(1, p.getMainHandItem().getCount());
        // Of the two cards, one is spent. Nothing is hurt after 5 ticks; by 11 ticks in total, the
        // target and the zombie at 8 are hurt, the one at 20 is not, and the caster is untouched.
        TestHost.tick(5);
        assertEquals(target.getMaxHealth(), target.getHealth());
        TestHost.tick(6);
        assertTrue(target.getHealth() < target.getMaxHealth());
        assertTrue(near.getHealth() < near.getMaxHealth());
        assertEquals(far.getMaxHealth(), far.getHealth());
        assertEquals(p.getMaxHealth(), p.getHealth());
    }

    @Test
    void targetKeyOnTheClientPicksTheCreatureInSight() {
        ServerPlayer p = ClientKit.client("BlastKeyUser");
        // The yaw is set before the zombie is spawned, so the zombie is where the player is
        // looking when the key is pressed.
        p.setYRot(-90f);
        Zombie z = spawn(EntityType.ZOMBIE, p, 6);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DIRECTIONAL_BLAST_CARD.get()));
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        // The client is ticked before and after the key click, and the selection ends on the
        // server. The single card is gone, and the zombie is hurt 11 ticks later.
        Minecraft.getInstance().tick();
        KeyBindingSetup.TARGET_SELECT.click();
        Minecraft.getInstance().tick();
        assertFalse(TargetSelectionManager.isSelecting(p));
        assertTrue(p.getMainHandItem().isEmpty());
        TestHost.tick(11);
        assertTrue(z.getHealth() < z.getMaxHealth());
    }

    @Test
    void targetOutOfRangeIsRefusedAndKeepsTheCard() {
        ServerPlayer p = player("BlastTooFar");
        // A target at 30 is refused. After 12 ticks selection has ended, the card is kept, the
        // target is unhurt and MSG_INVALID_TARGET is shown.
        Zombie target = spawn(EntityType.ZOMBIE, p, 30);
        cast(p, ModItems.DIRECTIONAL_BLAST_CARD.get(), 1, target);
        TestHost.tick(12);
        assertFalse(TargetSelectionManager.isSelecting(p));
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals(target.getMaxHealth(), target.getHealth());
        assertTrue(overlays(p).contains(TargetSelectionManager.MSG_INVALID_TARGET));
    }

    @Test
    void orbitalStrikeAndLaserDamageAndSendTheirBeams() {
        ServerPlayer p = player("BeamCaster");
        Zombie a = spawn(EntityType.ZOMBIE, p, 4);
        Zombie b = spawn(EntityType.ZOMBIE, p, -4);
        int m = mark();
        cast(p, ModItems.ORBITAL_STRIKE_CARD.get(), 1, a);
        cast(p, ModItems.MONSTER_LASER_CARD.get(), 1, b);
        TestHost.tick(12);
        // The orbital strike must take more health than the laser, and the laser must take some.
        float orbitalLoss = a.getMaxHealth() - a.getHealth(), laserLoss = b.getMaxHealth() - b.getHealth();
        assertTrue(orbitalLoss > laserLoss && laserLoss > 0, orbitalLoss + " vs " + laserLoss);
        // Each beam is told apart by its colour, and its end x must equal the x of the zombie it
        // hit.
        assertTrue(beams(m).stream().anyMatch(x -> x.color() == 0xFFCF4A && x.x2() == a.getX()));
        assertTrue(beams(m).stream().anyMatch(x -> x.color() == 0xFF2626 && x.x2() == b.getX()));
    }

    @Test
    void monsterBrickFallsThenHits() {
        ServerPlayer p = player("BrickCaster");
        Zombie z = spawn(EntityType.ZOMBIE, p, 4);
        cast(p, ModItems.MONSTER_BRICK_CARD.get(), 1, z);
        // One tick after the cast, a single item display exists near the player. By 15 ticks it is
        // gone and the zombie is hurt.
        TestHost.tick(1);
        assertEquals(1, near(p, Display.ItemDisplay.class).size());
        TestHost.tick(14);
        assertTrue(z.getHealth() < z.getMaxHealth());
        assertTrue(near(p, Display.ItemDisplay.class).isEmpty());
    }

    @Test
    void repulsionCardNeedsLinglingSignAndTurnsIntoBarricade() {
        ServerPlayer p = player("RepulsionNoSign");
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EFFECT_CARD_REPULSION.get()));
        // Without the sign, the use fails, the card in hand becomes a barricade card, and the
        // overlay shows repulsion_need_sign.
        assertEquals(InteractionResult.FAIL, p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND));
        assertTrue(p.getMainHandItem().is(ModItems.EFFECT_CARD_BARRICADE.get()));
        assertTrue(overlays(p).contains("msg.astral_dice.repulsion_need_sign"));
    }

    @Test
    void repulsionCardPlacesFieldAndBindsTheRest() {
        ServerPlayer p = wearer("RepulsionCaster", ModItems.LINGLING_SIGN.get());
        lookDown(p);
        // Using two cards places one field owned by the caster. The remaining card is bound to the
        // caster's name, and MSG_PLACED is shown.
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EFFECT_CARD_REPULSION.get(), 2));
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        List<RepulsionEntity> fields = near(p, RepulsionEntity.class);
        assertEquals(1, fields.size());
        assertEquals(p.getUUID(), fields.get(0).getOwnerUUID());
        assertEquals(1, p.getMainHandItem().getCount());
        assertEquals("RepulsionCaster", ExclusiveCardUtil.ownerName(p.getMainHandItem()));
        assertTrue(overlays(p).contains(RepulsionCardItem.MSG_PLACED));
    }

    @Test
    void recoveredRepulsionItemRestoresItsField() {
        ServerPlayer p = wearer("RepulsionRecaster", ModItems.LINGLING_SIGN.get());
        lookDown(p);
        // Using a recovered repulsion item returns SUCCESS and places a field with the stored 20
        // health, and the item is used up.
        p.setItemInHand(InteractionHand.MAIN_HAND, RepulsionItem.createRecovered(20f, 600, 2, p.getUUID(), "RepulsionRecaster"));
        assertEquals(InteractionResult.SUCCESS, p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND));
        RepulsionEntity field = near(p, RepulsionEntity.class).get(0);
        assertEquals(20f, field.getHealth());
        assertTrue(p.getMainHandItem().isEmpty());
    }

    @Test
    void livingPageHitsMarksCountsARinPageAndBindsToItsUser() {
        ServerPlayer p = player("PageCaster");
        Zombie z = spawn(EntityType.ZOMBIE, p, 4);
        // Of the two pages, one hits: the zombie is hurt and gets mark level 1, the caster's rin
        // page count becomes 1, and the remaining page is bound to the caster.
        cast(p, ModItems.LIVING_PAGE.get(), 2, z);
        assertTrue(z.getHealth() < z.getMaxHealth());
        assertEquals(1, MarkManager.getLevel(z));
        assertEquals(1, ModAttachments.getRinPages(p));
        assertEquals("PageCaster", ExclusiveCardUtil.ownerName(p.getMainHandItem()));
    }

    @Test
    void exclusiveCardRefusesAnotherOwner() {
        ServerPlayer owner = player("ExclusiveOwner");
        ServerPlayer other = wearer("ExclusiveThief", ModItems.LINGLING_SIGN.get());
        lookDown(other);
        // A card copy made for another player is refused even when the user wears the sign. No
        // field appears, the card is kept and MSG_NOT_OWNER is shown.
        other.setItemInHand(InteractionHand.MAIN_HAND, BaseEffectCardItem.createCopyFor(RepulsionCardItem.CARD_TYPE_ID, owner));
        assertEquals(InteractionResult.FAIL, other.gameMode.useItem(other, other.level(), other.getMainHandItem(), InteractionHand.MAIN_HAND));
        assertTrue(near(other, RepulsionEntity.class).isEmpty());
        assertEquals(1, other.getMainHandItem().getCount());
        assertTrue(overlays(other).contains(BaseEffectCardItem.MSG_NOT_OWNER));
    }

    @Test
    void apiUseCardOnRefusesWhereTheRightClickRefuses() {
        ServerPlayer p = player("ApiCardRefused");
        // Looking up, useCardOn on the barricade in slot 5 returns false, keeps the card and shows
        // the same message as the right-click.
        p.setXRot(-90f);
        ItemStack barricade = new ItemStack(ModItems.EFFECT_CARD_BARRICADE.get());
        p.getInventory().setItem(5, barricade);
        assertFalse(AstralDiceApi.get().useCardOn(p, barricade));
        assertEquals(1, p.getInventory().getItem(5).getCount());
        assertTrue(overlays(p).contains(BarricadeCardItem.MSG_INVALID));
        lookDown(p);
        // Without the sign, the API turns a repulsion card into a barricade card and places no
        // field, just as the right-click does.
        p.getInventory().setItem(6, new ItemStack(ModItems.EFFECT_CARD_REPULSION.get()));
        assertFalse(AstralDiceApi.get().useCardOn(p, p.getInventory().getItem(6)));
        assertTrue(p.getInventory().getItem(6).is(ModItems.EFFECT_CARD_BARRICADE.get()));
        assertTrue(near(p, RepulsionEntity.class).isEmpty());
        // Once the player looks down, the API places the barricade from slot 5, empties that slot
        // and leaves the main hand empty.
        assertTrue(AstralDiceApi.get().useCardOn(p, barricade));
        assertTrue(p.getInventory().getItem(5).isEmpty());
        assertTrue(p.getMainHandItem().isEmpty());
    }

    @Test
    void apiUseCardOnOpensSelectionForEffectCardsOnly() {
        ServerPlayer p = player("ApiCardUser");
        Zombie z = spawn(EntityType.ZOMBIE, p, 4);
        ItemStack card = new ItemStack(ModItems.ORBITAL_STRIKE_CARD.get());
        p.getInventory().setItem(5, card);
        // An attack card is not an effect card, so useCardOn returns false. The orbital strike
        // opens a selection, and once answered it hurts the zombie within 12 ticks and empties
        // slot 5.
        assertFalse(AstralDiceApi.get().useCardOn(p, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get())));
        assertTrue(AstralDiceApi.get().useCardOn(p, card));
        select(p, z);
        TestHost.tick(12);
        assertTrue(z.getHealth() < z.getMaxHealth());
        assertTrue(p.getInventory().getItem(5).isEmpty());
    }
}
