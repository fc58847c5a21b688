/*
 * Exercises each sign's passive effect, plus one active-lock cooldown, on real server players
 * built by SignKit. Each test equips the dice and one sign, drives the game through direct calls
 * (hits, hurts, pickups, item use, client payloads) and then reads attachments, effects, attribute
 * modifiers or action-bar payloads. Many rules only show after a server tick, so tests tick the
 * shared host between acting and asserting. Players are placed 2000 blocks apart by SignKit, which
 * keeps one test's mobs and drops away from another's.
 */
package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.entity.SouriDrinkEntity;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.starengine.combat.PartyRelations;
import com.brinoren.starengine.event.ModEffectRemoval;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class SignPassiveTest {

    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    @Test
    void alGiftGivesStarlightThatTurnsIntoAttributesUntilUnequip() {
        // The sign under test is Al's; the friend stands 2 blocks away so the target selection can
        // pick it.
        ServerPlayer al = wearer("AlStar", ModItems.AL_SIGN.get());
        ServerPlayer friend = TestHost.join("AlStarFriend");
        friend.snapTo(al.getX() + 2, al.getY(), al.getZ());
        StarLightManager.add(al, 3);
        // Slots 9 and 10 are the first backpack slots, the ones chooseCards shift-clicks into the
        // choice.
        al.getInventory().setItem(9, new ItemStack(ModItems.ATTACK_CARD_MEDIUM.get()));
        al.getInventory().setItem(10, new ItemStack(ModItems.DEFENSE_CARD_MEDIUM.get()));
        use(al, ModItems.AL_SIGN.get());
        select(al, friend);
        chooseCards(al, 2);
        // Al starts with 3 and ends with 4, while the friend gets 1, so giving two cards in the
        // same tick counts as one gift.
        assertEquals(4, StarLightManager.get(al), "two cards to one receiver in one tick: one starlight");
        assertEquals(1, StarLightManager.get(friend));
        // Starlight is turned into attribute modifiers on a tick, so they are read only after one.
        TestHost.tick(1);
        assertEquals(1, modifier(al, Attributes.ATTACK_DAMAGE, "al_starlight_attack"));
        // With 4 starlight the expected armor is 10/3, about 3.33, compared within 1e-6 because it
        // is not a whole number.
        assertEquals(10 / 3.0, modifier(al, Attributes.ARMOR, "al_starlight_armor"), 1e-6);
        // Removing the sign from the stand slot must take the starlight modifiers away again.
        CuriosApi.unequip(al, "stand", 0);
        assertEquals(0, modifier(al, Attributes.ATTACK_DAMAGE, "al_starlight_attack"));
    }

    @Test
    void alanaCourageGrowsByFivePerBlessing() {
        ServerPlayer p = wearer("AlanaCourage", ModItems.ALANA_SIGN.get());
        // Attack rolls of 6 make every hit a blessing; defence 1 rules out a dodge.
        riggedDice(p, 6, 1);
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 2);
        hit(p, zombie, 1f);
        // Each blessed hit adds 5, so two hits give 10.
        assertEquals(5, modifier(p, Attributes.ATTACK_DAMAGE, "alana_courage"));
        hit(p, zombie, 1f);
        assertEquals(10, modifier(p, Attributes.ATTACK_DAMAGE, "alana_courage"));
    }

    @Test
    void ameLoveSeedsOnEquipGrowsOnHurtAndOverdoseExpiryCostsFour() {
        ServerPlayer p = wearer("AmeLove", ModItems.AME_SIGN.get());
        // Rolls of 1 on both sides mean no blessing and no dodge, so both mob hits land.
        riggedDice(p, 1, 1);
        // Equipping alone seeds 2 love, worth 4 armor.
        assertEquals(2, AmeSignItem.getLove(p));
        assertEquals(4, modifier(p, Attributes.ARMOR, "ame_love"));
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 1);
        p.hurtServer(p.level(), p.damageSources().source(DamageTypes.MOB_ATTACK, zombie), 2f);
        p.hurtServer(p.level(), p.damageSources().source(DamageTypes.MOB_ATTACK, zombie), 2f);
        // Two hurts in the same tick add only one love, because of the 600-tick gate.
        assertEquals(3, AmeSignItem.getLove(p), "one love per 600-tick gate");
        assertEquals(2, p.getEffect(ModEffects.AME_LOVE).getAmplifier());
        // An overdose lasting 3 ticks has surely expired after the 5 ticks below.
        p.addEffect(new MobEffectInstance(ModEffects.AME_OVERDOSE, 3));
        // Marking before ticking limits bars to the payloads sent by the expiry.
        int m = mark();
        TestHost.tick(5);
        // On expiry love drops to 0 and the cap is expected at 5.
        assertEquals(0, AmeSignItem.getLove(p));
        assertEquals(5, AmeSignItem.getLoveCap(p));
        assertTrue(bars(m).contains("msg.astral_dice.ame_overdose_expire"));
    }

    @Test
    void deepseekFishesAfterStandingStillAndDropsAggro() {
        ServerPlayer p = wearer("DeepseekFish", ModItems.DEEPSEEK_SIGN.get());
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 5);
        zombie.setTarget(p);
        // After 205 ticks of standing still the fishing effect must be on and the zombie's target
        // cleared.
        TestHost.tick(205);
        assertTrue(p.hasEffect(ModEffects.DEEPSEEK_FISHING));
        assertNull(zombie.getTarget());
        float hp = p.getHealth();
        // While fishing, a 4-point mob hit leaves health unchanged.
        p.hurtServer(p.level(), p.damageSources().source(DamageTypes.MOB_ATTACK, zombie), 4f);
        assertEquals(hp, p.getHealth());
    }

    @Test
    void dorothyWarmthFromHealsAndPartyHeal() {
        ServerPlayer d = wearer("DorothyWarm", ModItems.DOROTHY_SIGN.get());
        ServerPlayer mate = TestHost.join("DorothyWarmMate");
        mate.snapTo(d.getX() + 1, d.getY(), d.getZ());
        PartyRelations.setParty(d, "warm");
        PartyRelations.setParty(mate, "warm");
        // Both start at 10 health, below max, so the party heal has room to act and to add warmth.
        d.setHealth(10f);
        mate.setHealth(10f);
        TestHost.tick(1);
        // One tick heals the party mate by 2.
        assertEquals(12f, mate.getHealth(), 0.01, "party heal 2");
        assertTrue(DorothySignItem.warmthStacks(d) >= 1, "the heal below max added warmth");
        TestHost.tick(1);
        // The armor modifier is checked a tick later, at 3.33 per warmth stack.
        assertEquals(3.33 * DorothySignItem.warmthStacks(d), modifier(d, Attributes.ARMOR, "dorothy_warmth_armor"), 0.01);
    }

    @Test
    void kangelHitOnHostileWinsAFanAndMarksIt() {
        ServerPlayer k = wearer("KangelFan", ModItems.KANGEL_SIGN.get());
        Zombie zombie = spawn(EntityType.ZOMBIE, k, 2);
        // The first hit on a hostile mob wins one fan and marks that mob.
        k.attack(zombie);
        assertEquals(1, ModAttachments.getKangelFanCount(k));
        assertTrue(zombie.hasEffect(ModEffects.KANGEL_FAN));
        // Hitting the same marked mob again adds no second fan.
        k.attack(zombie);
        assertEquals(1, ModAttachments.getKangelFanCount(k), "one fan per target");
    }

    @Test
    void linglingPickupTurnsBarricadeIntoRepulsionAndTossTurnsItBack() {
        ServerPlayer p = wearer("LinglingOwner", ModItems.LINGLING_SIGN.get());
        // The barricade card drops at the player's own position so playerTouch can pick it up.
        ItemEntity drop = new ItemEntity(p.level(), p.getX(), p.getY(), p.getZ(), new ItemStack(ModItems.EFFECT_CARD_BARRICADE.get()));
        p.level().addFreshEntity(drop);
        // Pickup delay 0 lets playerTouch take the item at once instead of waiting ticks.
        drop.setPickUpDelay(0);
        drop.playerTouch(p);
        assertEquals(0, p.getInventory().countItem(ModItems.EFFECT_CARD_BARRICADE.get()));
        assertTrue(p.getInventory().countItem(ModItems.EFFECT_CARD_REPULSION.get()) >= 1);
        // Tossing a repulsion card must drop a barricade card instead.
        ItemEntity tossed = p.drop(new ItemStack(ModItems.EFFECT_CARD_REPULSION.get()), false);
        assertTrue(tossed.getItem().is(ModItems.EFFECT_CARD_BARRICADE.get()));
    }

    @Test
    void souriGourdPickedUpGivesDrinkCounterAndMamushiAwakening() {
        ServerPlayer souri = wearer("SouriOwner", ModItems.SOURI_SIGN.get());
        // Souri looks straight down before using the sign, and the test then finds a drink entity
        // nearby.
        lookDown(souri);
        use(souri, ModItems.SOURI_SIGN.get());
        ServerPlayer mamushi = wearer("MamushiDrinker", ModItems.MAMUSHI_SIGN.get());
        SouriDrinkEntity drink = near(souri, SouriDrinkEntity.class).get(0);
        // Souri steps 3 blocks aside and Mamushi is put 0.25 below the drink, so Mamushi is the
        // one who takes it.
        souri.snapTo(souri.getX() + 3, souri.getY(), souri.getZ());
        mamushi.snapTo(drink.getX(), drink.getY() - 0.25, drink.getZ());
        double attack = mamushi.getAttributeValue(Attributes.ATTACK_DAMAGE);
        TestHost.tick(6);
        assertTrue(drink.isRemoved());
        // The 6-tick tolerance allows for the effect counting down during the ticks just run.
        assertEquals(1200, mamushi.getEffect(ModEffects.GOURD_DRINK).getDuration(), 6);
        assertEquals(2, ModAttachments.getRenCounterCharges(souri));
        assertEquals(1, ModAttachments.getSouriAwakening(mamushi));
        // The gourd drink adds 3 attack, which goes away when the effect is removed.
        assertEquals(attack + 3, mamushi.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        ModEffectRemoval.remove(mamushi, ModEffects.GOURD_DRINK);
        assertEquals(attack, mamushi.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
        SouriDrinkEntity brew = ModEntityTypes.SOURI_DRINK.get().create(mamushi.level(), EntitySpawnReason.COMMAND);
        // A brew variant placed 0.25 above Mamushi is expected to give 4 attack instead of 3.
        brew.setVariant(SouriDrinkEntity.Variant.BREW);
        brew.snapTo(mamushi.getX(), mamushi.getY() + 0.25, mamushi.getZ());
        mamushi.level().addFreshEntity(brew);
        TestHost.tick(6);
        assertEquals(attack + 4, mamushi.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
    }

    @Test
    void sykesWearerIgnoresDarknessAndHalvesWardenDamage() {
        ServerPlayer p = wearer("SykesAbyss", ModItems.SYKES_SIGN.get());
        // Defence rolls of 1 mean no dodge, so the Warden hit lands.
        riggedDice(p, 1, 1);
        // The darkness effect is refused outright.
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 100));
        assertFalse(p.hasEffect(MobEffects.DARKNESS));
        Warden warden = spawn(EntityType.WARDEN, p, 2);
        float hp = p.getHealth();
        p.hurtServer(p.level(), p.damageSources().source(DamageTypes.MOB_ATTACK, warden), 8f);
        // An 8-point Warden hit costs only 4 health.
        assertEquals(hp - 4f, p.getHealth(), 0.01);
    }

    @Test
    void z3000TwoHealthyKillsAddAttack() {
        ServerPlayer p = wearer("Z3000Killer", ModItems.Z3000_SIGN.get());
        for (int i = 0; i < 2; i++) {
            Zombie zombie = spawn(EntityType.ZOMBIE, p, 2);
            // 100 damage kills each zombie from full health in one hit.
            zombie.hurtServer(p.level(), p.damageSources().playerAttack(p), 100f);
            assertTrue(zombie.isDeadOrDying());
        }
        // The attack bonus appears only after a tick, at 1 for two such kills.
        TestHost.tick(1);
        assertEquals(1, modifier(p, Attributes.ATTACK_DAMAGE, "z3000_attack_bonus"));
    }

    @Test
    void lockEndStartsTheCooldown() {
        ServerPlayer p = wearer("AmeLockEnd", ModItems.AME_SIGN.get());
        // Using Ame's sign starts the lock; the cooldown end stays 0 while the lock runs.
        use(p, ModItems.AME_SIGN.get());
        assertEquals(0, ModAttachments.getSignActiveCooldownEnd(p));
        // After 1202 ticks the lock has ended and a cooldown end lies in the future.
        TestHost.tick(1202);
        long end = ModAttachments.getSignActiveCooldownEnd(p);
        assertTrue(end > p.level().getGameTime(), "cooldown after lock " + end);
        assertFalse(SignActiveLockMachine.isSignActiveLocked(p));
    }
}
