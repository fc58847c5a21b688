/*
 * Tests the active skill of each sign worn in the stand slot next to a dice. A skill starts from
 * using the item or from the sign activate payload, and some wait for a chosen target or chosen
 * cards. Each test checks the skill's effect, the action bar message key, and whether the sign
 * cooldown started. The helpers record a mark in the list of sent payloads before an action so
 * only the messages sent after it are compared. Refusals (no dice, cooldown running, locked sign,
 * no coins, no ground, an event in progress) must leave the cooldown end at 0.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.GrapplingHookEntity;
import com.brinoren.astral_dice.entity.InkShadowPortalEntity;
import com.brinoren.astral_dice.entity.SouriDrinkEntity;
import com.brinoren.astral_dice.entity.SykeTentacleEntity;
import com.brinoren.astral_dice.event.EventCardService;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.EventChoiceStartPayload;
import com.brinoren.astral_dice.network.SignActivatePayload;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;
import com.brinoren.starengine.economy.StarEngineEconomy;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class SignActiveTest {

    /**
     * Starts the shared test server once; all tests share it and use distinct player names.
     */
    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    @Test
    void alGiftHandsChosenCardToTargetAndPaysCoins() {
        ServerPlayer al = wearer("AlGiver", ModItems.AL_SIGN.get());
        ServerPlayer friend = TestHost.join("AlReceiver");
        // The friend is placed 2 blocks away so the target selection can reach them.
        friend.snapTo(al.getX() + 2, al.getY(), al.getZ());
        al.getInventory().setItem(9, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()));
        long coins = StarEngineEconomy.getBalance(al);
        int m = mark();
        assertEquals(InteractionResult.SUCCESS, use(al, ModItems.AL_SIGN.get()));
        select(al, friend);
        chooseCards(al, 1);
        assertEquals(1, friend.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        assertEquals(0, al.getInventory().countItem(ModItems.ATTACK_CARD_MEDIUM.get()));
        // Giving the card earns the giver 2 coins on top of the starting balance, and the receiver
        // gains one chip shop refresh.
        assertEquals(coins + 2, StarEngineEconomy.getBalance(al));
        assertEquals(4, com.brinoren.astral_dice.shop.ChipShopState.get(friend).refreshesLeft(), "3 + 1 refresh");
        assertTrue(ModAttachments.getSignActiveCooldownEnd(al) > al.level().getGameTime());
        assertTrue(bars(m).contains("msg.astral_dice.al_done"));
    }

    @Test
    void alGiftWithoutCardsSaysSo() {
        ServerPlayer al = wearer("AlEmpty", ModItems.AL_SIGN.get());
        ServerPlayer friend = TestHost.join("AlEmptyFriend");
        friend.snapTo(al.getX() + 2, al.getY(), al.getZ());
        use(al, ModItems.AL_SIGN.get());
        // Marked after the use so that only messages from the selection step are compared, which
        // must be the single no-cards message.
        int m = mark();
        select(al, friend);
        assertEquals(List.of("msg.astral_dice.al_no_cards"), bars(m));
        // An end time of 0 means no cooldown was started, since the gift never happened.
        assertEquals(0, ModAttachments.getSignActiveCooldownEnd(al));
    }

    @Test
    void alanaIronMaidenGrantedAndDamageCancelled() {
        ServerPlayer p = wearer("AlanaUser", ModItems.ALANA_SIGN.get());
        int m = mark();
        // Unlike the Al gift, this use returns CONSUME, which the test requires.
        assertEquals(InteractionResult.CONSUME, use(p, ModItems.ALANA_SIGN.get()));
        assertEquals(600, p.getEffect(ModEffects.ALANA_IRON_MAIDEN).getDuration());
        assertTrue(bars(m).contains("msg.astral_dice.alana_done"));
        float hp = p.getHealth();
        // Magic damage is used and health must stay unchanged while the Iron Maiden effect runs.
        p.hurtServer(p.level(), p.damageSources().magic(), 5f);
        assertEquals(hp, p.getHealth());
    }

    @Test
    void secondUseIsRefusedWhileCooldownRuns() {
        ServerPlayer p = wearer("AlanaTwice", ModItems.ALANA_SIGN.get());
        use(p, ModItems.ALANA_SIGN.get());
        assertTrue(ModAttachments.getSignActiveCooldownEnd(p) > p.level().getGameTime());
        int m = mark();
        // The refusal must send only the cooldown message, whose first argument is the remaining
        // time in seconds.
        assertEquals(InteractionResult.FAIL, use(p, ModItems.ALANA_SIGN.get()));
        assertEquals(List.of(BaseSignItem.MSG_COOLDOWN), bars(m));
        var args = ((net.minecraft.network.chat.TranslatableContents) ((com.brinoren.astral_dice.network.ActionBarPayload)
                NetworkRegistry.sent().get(m)).message().getContents()).getArgs();
        assertEquals(60L, args[0], "1200 ticks left shows 60 s");
    }

    @Test
    void entityOwnersActivateOnlySignsWithAnEntityForm() {
        ServerPlayer p = player("EntityOwnerHost");
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 3);
        var api = com.brinoren.starengine.api.astral.AstralDiceApi.get();
        // A zombie can activate the Alana and Souri signs, but not the Ame sign; for Ame,
        // activateSign returns false and no Overdose effect is applied.
        assertTrue(api.activateSign(new ItemStack(ModItems.ALANA_SIGN.get()), zombie));
        assertTrue(zombie.hasEffect(ModEffects.ALANA_IRON_MAIDEN));
        assertTrue(api.activateSign(new ItemStack(ModItems.SOURI_SIGN.get()), zombie));
        assertEquals(1, near(p, SouriDrinkEntity.class).size());
        assertFalse(api.activateSign(new ItemStack(ModItems.AME_SIGN.get()), zombie));
        assertFalse(zombie.hasEffect(ModEffects.AME_OVERDOSE));
    }

    @Test
    void signWithoutTheDiceIsNotEquipped() {
        ServerPlayer p = player("AlanaNoDice");
        // Only the sign is equipped, with no dice, so the use must fail with the not-equipped
        // message.
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.ALANA_SIGN.get()));
        int m = mark();
        assertEquals(InteractionResult.FAIL, use(p, ModItems.ALANA_SIGN.get()));
        assertFalse(p.hasEffect(ModEffects.ALANA_IRON_MAIDEN));
        assertEquals(List.of(BaseSignItem.MSG_NOT_EQUIPPED), bars(m));
    }

    @Test
    void ameOverdoseHealsByLoveAndLocksTheSign() {
        ServerPlayer p = wearer("AmeUser", ModItems.AME_SIGN.get());
        p.setHealth(10f);
        int m = mark();
        use(p, ModItems.AME_SIGN.get());
        // The heal takes health from 10 to 14.
        assertEquals(14f, p.getHealth(), 0.01);
        assertEquals(1200, p.getEffect(ModEffects.AME_OVERDOSE).getDuration());
        assertTrue(bars(m).contains("msg.astral_dice.ame_overdose"));
        m = mark();
        // A second use while Overdose runs is refused with the locked message, not the cooldown
        // message.
        assertEquals(InteractionResult.FAIL, use(p, ModItems.AME_SIGN.get()));
        assertEquals(List.of(BaseSignItem.MSG_LOCKED), bars(m));
    }

    @Test
    void deepseekWithdrawsRollAndBuffs() {
        ServerPlayer p = wearer("DeepseekUser", ModItems.DEEPSEEK_SIGN.get());
        StarEngineEconomy.setBalance(p, 30);
        int m = mark();
        assertEquals(InteractionResult.CONSUME, use(p, ModItems.DEEPSEEK_SIGN.get()));
        // The cost is random between 1 and 20 coins out of 30, and each buff modifier equals the
        // amount paid.
        long paid = 30 - StarEngineEconomy.getBalance(p);
        assertTrue(paid >= 1 && paid <= 20);
        assertEquals(paid, modifier(p, Attributes.ATTACK_DAMAGE, "deepseek_buff_attack"));
        assertEquals(paid, modifier(p, Attributes.ARMOR, "deepseek_buff_armor"));
        assertEquals(3, p.getInventory().getNonEquipmentItems().stream().filter(ModItems::isCardItem).mapToInt(ItemStack::getCount).sum());
        assertTrue(bars(m).contains("msg.astral_dice.deepseek_done"));
        // After 2400 ticks the attack modifier must be gone.
        TestHost.tick(2400);
        assertEquals(0, modifier(p, Attributes.ATTACK_DAMAGE, "deepseek_buff_attack"), "buff ends after 2400 ticks");
    }

    @Test
    void deepseekWithEmptyWalletFails() {
        // No balance is set here, so the wallet is empty and the use fails before any cooldown.
        ServerPlayer p = wearer("DeepseekBroke", ModItems.DEEPSEEK_SIGN.get());
        int m = mark();
        assertEquals(InteractionResult.FAIL, use(p, ModItems.DEEPSEEK_SIGN.get()));
        assertEquals(List.of("msg.astral_dice.deepseek_no_coins"), bars(m));
        assertEquals(0, ModAttachments.getSignActiveCooldownEnd(p));
    }

    @Test
    void dorothyBondTeleportsToTeammateAndBonds() {
        ServerPlayer d = wearer("DorothyUser", ModItems.DOROTHY_SIGN.get());
        ServerPlayer mate = TestHost.join("DorothyMate");
        // The mate stands 10 blocks away in the same party; after selection the user must be
        // within 2 blocks, a squared distance under 4.
        mate.snapTo(d.getX() + 10, d.getY(), d.getZ());
        PartyRelations.setParty(d, "dorothy");
        PartyRelations.setParty(mate, "dorothy");
        int m = mark();
        use(d, ModItems.DOROTHY_SIGN.get());
        select(d, mate);
        assertTrue(d.distanceToSqr(mate) < 4);
        assertEquals(1, modifier(d, Attributes.ATTACK_DAMAGE, "dorothy_bond_attack"));
        assertTrue(mate.hasEffect(ModEffects.DOROTHY_SOCIALITE));
        // Read in the same tick as the selection, so the cooldown end equals the current time plus
        // 2400.
        assertEquals(d.level().getGameTime() + 2400, ModAttachments.getSignActiveCooldownEnd(d));
        assertTrue(bars(m).contains("msg.astral_dice.dorothy_done"));
    }

    @Test
    void fannyKeyOpensTheEventChoiceButNotDuringAnEventCard() {
        ServerPlayer p = wearer("FannyUser", ModItems.FANNY_SIGN.get());
        // The event is triggered first so the key use runs while an event card is in progress and
        // is refused.
        assertTrue(AstralDiceApi.get().triggerAstralEvent(p, "astral_dice:angel_descent", AstralEventTrigger.CUSTOM));
        assertEquals(InteractionResult.FAIL, use(p, ModItems.FANNY_SIGN.get()));
        assertEquals(0, ModAttachments.getSignActiveCooldownEnd(p), "a refused window starts no cooldown");
        // After waiting out the event card delay, the activate payload must send exactly one event
        // choice start payload and start the cooldown.
        TestHost.tick(EventCardService.DELAY_TICKS);
        int m = mark();
        NetworkRegistry.deliverToServer(p, new SignActivatePayload());
        assertEquals(1, NetworkRegistry.sent().stream().skip(m).filter(EventChoiceStartPayload.class::isInstance).count());
        assertTrue(ModAttachments.getSignActiveCooldownEnd(p) > p.level().getGameTime());
    }

    @Test
    void inkShadowPairTeleportsAVisitor() {
        ServerPlayer ink = wearer("InkUser", ModItems.INKSHADOW_SIGN.get());
        // Looking down gives the portal placement a ground block; looking at the sky would fail,
        // as the Souri test shows.
        lookDown(ink);
        assertEquals(InteractionResult.SUCCESS, use(ink, ModItems.INKSHADOW_SIGN.get()));
        BlockPos start = ink.blockPosition();
        ink.snapTo(ink.getX() + 6, ink.getY(), ink.getZ());
        assertEquals(InteractionResult.SUCCESS, use(ink, ModItems.INKSHADOW_SIGN.get()));
        assertTrue(overlays(ink).contains("msg.astral_dice.inkshadow_place_end"));
        assertEquals(2, near(ink, InkShadowPortalEntity.class).size());
        ServerPlayer visitor = TestHost.join("InkVisitor");
        // The visitor stands at the centre of the start portal block, and after 40 ticks must be
        // within 3 blocks of the sign user at the second portal.
        visitor.snapTo(start.getX() + 0.5, start.getY(), start.getZ() + 0.5);
        TestHost.tick(40);
        assertTrue(visitor.distanceToSqr(ink) < 9, "visitor at " + visitor.position());
    }

    @Test
    void inkShadowEndPortalPlacedByTheActivateKey() {
        ServerPlayer ink = wearer("InkKey", ModItems.INKSHADOW_SIGN.get());
        lookDown(ink);
        use(ink, ModItems.INKSHADOW_SIGN.get());
        assertEquals(1, near(ink, InkShadowPortalEntity.class).size());
        ink.snapTo(ink.getX() + 6, ink.getY(), ink.getZ());
        // Here the end portal comes from the activate payload, not a second item use.
        NetworkRegistry.deliverToServer(ink, new SignActivatePayload());
        assertEquals(2, near(ink, InkShadowPortalEntity.class).size());
        assertTrue(overlays(ink).contains("msg.astral_dice.inkshadow_place_end"));
        TestHost.tick(1);
        // The cooldown is only checked after one tick, since it starts once the lock has ended.
        assertTrue(ModAttachments.getSignActiveCooldownEnd(ink) > ink.level().getGameTime(), "the ended lock starts the cooldown");
    }

    @Test
    void jillMixOfThreeAttackCardsBuffsTheTarget() {
        ServerPlayer jill = wearer("JillUser", ModItems.JILL_SIGN.get());
        // Fills backpack slots 9 to 11 with three attack cards, so choosing 3 mixes only attack
        // cards.
        for (int i = 0; i < 3; i++) jill.getInventory().setItem(9 + i, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()));
        int m = mark();
        use(jill, ModItems.JILL_SIGN.get());
        select(jill, jill);
        chooseCards(jill, 3);
        // Three attack cards give 6 attack damage and Speed with amplifier 1, with the user as
        // their own target.
        assertEquals(6, modifier(jill, Attributes.ATTACK_DAMAGE, "jill_target_attack"));
        assertEquals(1, jill.getEffect(MobEffects.SPEED).getAmplifier());
        assertTrue(jill.hasEffect(ModEffects.JILL_MIXED));
        assertTrue(bars(m).contains("msg.astral_dice.jill_done"));
    }

    @Test
    void kangelWithThreeFansGivesCoinsAndFullHeal() {
        ServerPlayer k = wearer("KangelUser", ModItems.KANGEL_SIGN.get());
        // Sets the fan count to 3 directly so the full-heal branch is reached from 5 health.
        ModAttachments.setKangelFanCount(k, 3);
        k.setHealth(5f);
        int m = mark();
        use(k, ModItems.KANGEL_SIGN.get());
        // Coins are counted in both the inventory and the wallet, since the 4 can land in either.
        assertEquals(4, k.getInventory().countItem(ModItems.STAR_COIN.get()) + StarEngineEconomy.getBalance(k));
        assertEquals(k.getMaxHealth(), k.getHealth());
        assertTrue(bars(m).contains("msg.astral_dice.kangel_active_heal"));
    }

    @Test
    void linglingSurgeByActivateKeyGivesRepulsionCard() {
        ServerPlayer p = wearer("LinglingUser", ModItems.LINGLING_SIGN.get());
        // Counts the repulsion cards first so the gain is checked as exactly one more.
        int cards = p.getInventory().countItem(ModItems.EFFECT_CARD_REPULSION.get());
        int m = mark();
        NetworkRegistry.deliverToServer(p, new SignActivatePayload());
        assertEquals(cards + 1, p.getInventory().countItem(ModItems.EFFECT_CARD_REPULSION.get()));
        assertEquals(1200, p.getEffect(ModEffects.LINGLING_SURGE).getDuration());
        assertTrue(bars(m).contains("msg.astral_dice.lingling_active"));
    }

    @Test
    void souriPlacesGourdAndGainsCounter() {
        ServerPlayer p = wearer("SouriUser", ModItems.SOURI_SIGN.get());
        lookDown(p);
        int m = mark();
        assertEquals(InteractionResult.SUCCESS, use(p, ModItems.SOURI_SIGN.get()));
        assertEquals(1, near(p, SouriDrinkEntity.class).size());
        // Placing the gourd also grants one counter charge.
        assertEquals(1, ModAttachments.getRenCounterCharges(p));
        assertTrue(bars(m).contains("msg.astral_dice.souri_place_gourd"));
    }

    @Test
    void placingSignsLookingAtTheSkySayNoGround() {
        ServerPlayer p = wearer("SouriSky", ModItems.SOURI_SIGN.get());
        // A pitch of -90 looks straight up, so there is no ground to place on and no gourd may
        // appear.
        p.setXRot(-90f);
        int m = mark();
        assertEquals(InteractionResult.FAIL, use(p, ModItems.SOURI_SIGN.get()));
        assertEquals(List.of("msg.astral_dice.souri_no_ground"), bars(m));
        assertTrue(near(p, SouriDrinkEntity.class).isEmpty());
    }

    @Test
    void sykesSummonsTentacleOnGround() {
        ServerPlayer p = wearer("SykesUser", ModItems.SYKES_SIGN.get());
        lookDown(p);
        int m = mark();
        assertEquals(InteractionResult.CONSUME, use(p, ModItems.SYKES_SIGN.get()));
        assertEquals(1, near(p, SykeTentacleEntity.class).size());
        // The block at the player's own position must become the tentacle collision block.
        assertTrue(p.level().getBlockState(p.blockPosition()).is(ModBlocks.ABYSS_TENTACLE_COLLISION.get()));
        assertTrue(bars(m).contains("msg.astral_dice.abyss_summoned"));
    }

    @Test
    void z3000PullsAndDamagesTheTarget() {
        ServerPlayer p = wearer("Z3000User", ModItems.Z3000_SIGN.get());
        // The zombie stands 8 blocks away as the hook target.
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 8);
        float hp = zombie.getHealth();
        int m = mark();
        use(p, ModItems.Z3000_SIGN.get());
        select(p, zombie);
        assertEquals(1, near(p, GrapplingHookEntity.class).size());
        assertTrue(bars(m).contains("msg.astral_dice.z3000_pull"));
        TestHost.tick(40);
        // The 40 ticks let the hook pull and hit, so the zombie must lose more than 4.5 health,
        // and it carries the tag linking it to this user.
        assertTrue(zombie.getHealth() < hp - 4.5f, "armor-reduced 5 skill damage");
        assertTrue(zombie.entityTags().contains(Z3000SignItem.draggedTag(p)));
    }
}
