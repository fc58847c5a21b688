/*
 * Exercises combat features through AstralDiceService and helper classes on the test server. It
 * covers damage hooks by phase, priority and category; the combat power snapshot on the server and
 * on the client HUD; party friend and foe checks; once-per-tick death-trigger claims; dice duels
 * shaped by factors, abilities and victim modifiers; and the living-page spell impact with its
 * marks, pages, bonuses and sparks. Hooks are unregistered in finally blocks. The modifiers,
 * participants and factors that are never removed match only this test's own entities.
 */
package com.brinoren.astral_dice.combat;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.client.ClientKit;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.sign.SignKit;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.astral.combat.DamageCategory;
import com.brinoren.starengine.api.astral.combat.SpellDamageModifier;
import com.brinoren.starengine.api.astral.combat.SpellDamageView;
import com.brinoren.starengine.api.combat.damage.DamagePhase;
import com.brinoren.starengine.api.combat.damage.HookHandle;
import com.brinoren.starengine.api.event.core.EventResult;
import com.brinoren.starengine.combat.PartyRelations;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;

import static org.junit.jupiter.api.Assertions.*;

class CombatTest {

    /**
     * Static initialization runs boot first, so the server exists before the service is looked up.
     */
    private static final AstralDiceService API = boot();

    private static AstralDiceService boot() {
        TestHost.server();
        return AstralDiceApi.get();
    }


    private static ServerPlayer diceWearer(String name) {
        ServerPlayer p = SignKit.player(name);
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        return p;
    }

    /**
     * The held item is set before the hit so the attack is judged with that item in hand.
     */
    private static void hitWith(ServerPlayer p, LivingEntity target, ItemStack held, float amount) {
        p.setItemInHand(InteractionHand.MAIN_HAND, held);
        target.hurtServer(p.level(), p.damageSources().playerAttack(p), amount);
    }

    @Test
    void cancelledIncomingHookCancelsTheDamage() {
        ServerPlayer p = SignKit.player("HookCancel");
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, p, 2);
        // Cancels damage only for this zombie, so other entities in the shared world still take
        // damage.
        HookHandle h = API.registerDamageHook(DamagePhase.INCOMING, 100,
                ctx -> ctx.entity() == z ? EventResult.CANCEL : EventResult.PASS);
        try {
            z.hurtServer(p.level(), p.level().damageSources().magic(), 6f);
            assertEquals(z.getMaxHealth(), z.getHealth());
        } finally {
            // Unregistering in finally keeps the hook out of later tests even when an assertion
            // fails.
            h.unregister();
        }
    }

    @Test
    void afterArmorHookChangesTheAmountAndPostOnlyNotifies() {
        ServerPlayer p = SignKit.player("HookAfterArmor");
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, p, 2);
        float[] seen = {-1f};
        HookHandle a = API.registerDamageHook(DamagePhase.AFTER_ARMOR, 0, ctx -> {
            // Cuts the 10 incoming damage to 3 after armor.
            if (ctx.entity() == z) ctx.setAmount(3f);
            return EventResult.PASS;
        });
        HookHandle b = API.registerDamageHook(DamagePhase.POST, 0, ctx -> {
            // Records the amount POST sees and tries to raise it to 50; the health check below
            // shows the change is ignored.
            if (ctx.entity() == z) { seen[0] = ctx.amount(); ctx.setAmount(50f); }
            return EventResult.PASS;
        });
        try {
            z.hurtServer(p.level(), p.level().damageSources().magic(), 10f);
            // Health drops by 3, not by 10 or 50.
            assertEquals(z.getMaxHealth() - 3f, z.getHealth(), 1e-4);
            assertEquals(3f, seen[0], 1e-4);
        } finally {
            a.unregister();
            b.unregister();
        }
    }

    @Test
    void categoryHooksNeedAResolverAndOnlySeeTheirCategory() {
        ServerPlayer p = SignKit.player("HookCategory");
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, p, 2);
        // Before any resolver is installed, asking for a category throws.
        if (!API.isDamageCategorySupported()) {
            assertThrows(IllegalStateException.class, () -> API.damageCategory(p.damageSources().magic()));
        }
        // Magic damage maps to MAGIC and all other damage to OTHER.
        API.installDamageCategoryResolver(s -> s.is(DamageTypes.MAGIC) ? DamageCategory.MAGIC : DamageCategory.OTHER);
        HookHandle h = API.registerDamageHook(DamageCategory.MAGIC, DamagePhase.INCOMING, 0,
                ctx -> ctx.entity() == z ? EventResult.CANCEL : EventResult.PASS);
        try {
            z.hurtServer(p.level(), p.level().damageSources().magic(), 4f);
            assertEquals(z.getMaxHealth(), z.getHealth());
            // A generic kill resolves to OTHER, so the MAGIC hook lets it through.
            z.hurtServer(p.level(), p.level().damageSources().genericKill(), 4f);
            assertTrue(z.getHealth() < z.getMaxHealth());
        } finally {
            h.unregister();
        }
    }

    @Test
    void combatPowerSnapshotFollowsArmorAndApiModifiers() {
        ServerPlayer p = SignKit.player("PowerSnapshot");
        p.getAttribute(Attributes.ARMOR).setBaseValue(10.0);
        // Adds 4 to attack for p only, because the modifier is never unregistered and must not
        // reach other tests.
        API.registerAttackModifier((view, attack) -> view.attacker() == p ? attack + 4 : attack);
        TestHost.tick(6);
        CombatPowerSnapshot s = ModAttachments.getCombatPowerSnapshot(p);
        // Base attack 1 plus the modifier's 4 gives 5, and base armor 10 gives defense 3.
        assertEquals(new CombatPowerSnapshot(1 + 4, 3), s);
        assertEquals(s, CombatPowerSnapshot.forHud(p));
    }

    @Test
    void combatPowerSnapshotReachesTheClientHud() {
        ServerPlayer p = ClientKit.client("PowerHud");
        p.getAttribute(Attributes.ARMOR).setBaseValue(20.0);
        TestHost.tick(6);
        // The value is read from the client's own player, so the snapshot must have been synced;
        // armor 20 gives defense 6.
        assertEquals(new CombatPowerSnapshot(1, 6), CombatPowerSnapshot.forHud(Minecraft.getInstance().player));
    }

    @Test
    void teammatesAreFriendlyAndOtherPartiesHostile() {
        ServerPlayer a = SignKit.player("PartyA");
        ServerPlayer b = SignKit.player("PartyB");
        ServerPlayer c = SignKit.player("PartyC");
        b.snapTo(a.getX() + 3, a.getY(), a.getZ());
        c.snapTo(a.getX() - 3, a.getY(), a.getZ());
        PartyRelations.setParty(a, "red");
        PartyRelations.setParty(b, "red");
        PartyRelations.setParty(c, "blue");
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, a, 2);
        assertTrue(TeamTargets.isFriendly(a, b));
        assertFalse(TeamTargets.isHostileTo(a, b));
        assertTrue(TeamTargets.isHostileTo(a, c));
        assertTrue(TeamTargets.isHostileTo(a, z));
        List<LivingEntity> friends = TeamTargets.collectFriendlyLiving(a, 8);
        // The collecting player comes first in its own friendly list.
        assertEquals(a, friends.get(0));
        // c is within range but in another party, so only b is listed with a.
        assertTrue(friends.contains(b) && !friends.contains(c) && !friends.contains(z));
    }

    @Test
    void deathTriggersAreClaimedOncePerTick() {
        ServerPlayer p = SignKit.player("DeathGuard");
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, p, 2);
        assertTrue(DeathTriggerGuard.claim(z, "test_trigger"));
        // The same key on the same entity can be claimed once per tick.
        assertFalse(DeathTriggerGuard.claim(z, "test_trigger"));
        // A pair claim is tracked apart from the single claim on z, so it succeeds once.
        assertTrue(DeathTriggerGuard.claimPair(p, z, "test_trigger"));
        assertFalse(DeathTriggerGuard.claimPair(p, z, "test_trigger"));
        // Once these ticks pass, both kinds of claim succeed again.
        TestHost.tick(2);
        assertTrue(DeathTriggerGuard.claim(z, "test_trigger"));
        assertTrue(DeathTriggerGuard.claimPair(p, z, "test_trigger"));
    }

    @Test
    void diceWearersDuelWithWeaponsOnlyAndFactorsShapeTheHit() {
        ServerPlayer p = diceWearer("DuelWeapon");
        Skeleton s = SignKit.spawn(EntityType.SKELETON, p, 2);
        // Makes the skeleton a dice-combat participant, and only the skeleton.
        API.registerDiceCombatParticipant("duel_test", e -> e == s);
        assertTrue(API.isDiceCombatParticipant(s));
        // The factor replaces any damage to s with 7.
        API.registerDiceCombatFactor((attacker, target, damage) -> target == s ? 7f : damage);
        hitWith(p, s, new ItemStack(Items.SHIELD), 2f);
        // A shield hit deals the plain 2, so the factor was not applied.
        assertEquals(s.getMaxHealth() - 2f, s.getHealth(), 1e-4);
        s.setHealth(s.getMaxHealth());
        hitWith(p, s, new ItemStack(Items.IRON_INGOT), 2f);
        // An iron ingot hit deals the factor's 7 instead of 2.
        assertEquals(s.getMaxHealth() - 7f, s.getHealth(), 1e-4);
    }

    @Test
    void topFaceStartsBlessingAndATopDefenceFaceDodges() {
        ServerPlayer p = diceWearer("DuelBlessing");
        // Prepares p's dice through SignKit, after which the hit must leave p with Dice Blessing.
        SignKit.blessedDice(p);
        Skeleton s = SignKit.spawn(EntityType.SKELETON, p, 2);
        hitWith(p, s, new ItemStack(Items.IRON_INGOT), 2f);
        assertTrue(p.hasEffect(ModEffects.DICE_BLESSING));

        ServerPlayer d = diceWearer("DuelDodge");
        ItemStack dice = CuriosApi.getCuriosInventory(d).orElseThrow()
                .findFirstCurio(st -> st.is(ModItems.DICE.get())).orElseThrow().stack();
        // The ability matches only this exact stack, by identity, and rolls 1 for the attacker
        // side and 6 for the defender.
        DiceCombatAbilities.register(st -> st == dice, ctx -> ctx.attackerSide ? 1 : 6);
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, d, 1);
        d.hurtServer(d.level(), d.level().damageSources().source(DamageTypes.MOB_ATTACK, z), 4f);
        // With the defender's 6 against the attacker's 1, the 4 damage is dodged entirely.
        assertEquals(d.getMaxHealth(), d.getHealth());
    }

    @Test
    void victimModifiersScaleTheDuel() {
        ServerPlayer p = diceWearer("DuelVictim");
        Skeleton s = SignKit.spawn(EntityType.SKELETON, p, 2);
        // The modifier is 0 for s and 1 for every other victim.
        API.registerVictimDamageModifier((victim, source) -> victim == s ? 0f : 1f);
        hitWith(p, s, new ItemStack(Items.IRON_INGOT), 3f);
        // The 3-damage hit is scaled to nothing.
        assertEquals(s.getMaxHealth(), s.getHealth());
    }

    @Test
    void livingPageImpactDealsSpellDamageMarksAndTakesSpellBonuses() {
        ServerPlayer p = SignKit.player("PageImpact");
        Skeleton s = SignKit.spawn(EntityType.SKELETON, p, 2);
        int pages = ModAttachments.getRinPages(p);
        LivingPageImpact.resolve(p.level(), p, s, false);
        // The first impact deals the base damage, sets mark level 1 and gives p one page.
        assertEquals(s.getMaxHealth() - LivingPageImpact.BASE_DAMAGE, s.getHealth(), 1e-4);
        assertEquals(1, MarkManager.getLevel(s));
        assertEquals(pages + 1, ModAttachments.getRinPages(p));

        double[] hit = {-1};
        // Adds 3 to the spell bonus when s is the target and records the bonus that onHit
        // receives.
        API.registerSpellDamageModifier(new SpellDamageModifier() {
            public boolean isActive(SpellDamageView v) { return v.target() == s; }
            public double apply(SpellDamageView v, double bonus) { return bonus + 3; }
            public void onHit(SpellDamageView v, double bonus) { hit[0] = bonus; }
        });
        s.setHealth(s.getMaxHealth());
        LivingPageImpact.resolve(p.level(), p, s, false);
        // With the bonus in place the hit takes 5 health, onHit sees a bonus of 3, and the mark
        // rises to 2.
        assertEquals(s.getMaxHealth() - 5f, s.getHealth(), 1e-4);
        assertEquals(3.0, hit[0]);
        assertEquals(2, MarkManager.getLevel(s));

        int particles = p.level().particlesSent;
        ElectricShockFx.sparksAt(p.level(), ElectricShockFx.victimCenter(s));
        // One sparksAt call sends 13 particles.
        assertEquals(particles + 13, p.level().particlesSent);
        // The victim center sits half the bounding-box height above the feet.
        assertEquals(s.getY() + s.getBbHeight() / 2, ElectricShockFx.victimCenter(s).y, 1e-6);
    }
}
