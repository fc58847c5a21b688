/*
 * Exercises the combat-side API the way another mod would, calling only through the service
 * returned by AstralDiceApi. Each test boots the shared server through api(), joins its own
 * uniquely named player and spawns entities two blocks along X from that player. Several
 * registrations (player-like handlers, wallets, probes, the attack modifier, the selection action,
 * the astral event) are never unregistered. Tests that depend on global state, such as whether
 * resolver or stat support is already installed, guard those assertions instead of assuming a
 * fresh service.
 */
package com.brinoren.astral_dice.apiimpl;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.combat.DiceCombatModifiers;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.screen.CardChoiceMenu;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;
import com.brinoren.starengine.api.astral.combat.CombatStat;
import com.brinoren.starengine.api.astral.combat.CombatStatHandle;
import com.brinoren.starengine.api.astral.combat.CombatStatStage;
import com.brinoren.starengine.api.astral.combat.DamageCategory;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventPolarity;
import com.brinoren.starengine.api.astral.event.AstralEventTrigger;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeCapability;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeHandler;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeWallet;
import com.brinoren.starengine.api.combat.damage.DamagePhase;
import com.brinoren.starengine.api.combat.damage.HookHandle;
import com.brinoren.starengine.api.event.core.EventResult;
import com.brinoren.starengine.api.target.TargetType;
import com.brinoren.starengine.target.TargetSelectionAction;
import com.brinoren.starengine.target.TargetSelectionRegistry;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static org.junit.jupiter.api.Assertions.*;

/** The combat-side groups of the public API, called through AstralDiceApi as another mod would. */
class AstralDiceApiCombatTest {

    /**
     * Booting first makes sure the mod, and with it the service, is loaded before get(). Repeated
     * calls reuse the running server when one exists.
     */
    private static AstralDiceService api() {
        TestHost.server();
        return AstralDiceApi.get();
    }

    /**
     * Creates the entity with the COMMAND spawn reason, places it two blocks along X from the
     * given player at the same height and adds it to that player's level. This keeps every target
     * well within reach of the player.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer near) {
        T e = type.create(near.level(), EntitySpawnReason.COMMAND);
        e.snapTo(near.getX() + 2, near.getY(), near.getZ());
        near.level().addFreshEntity(e);
        return e;
    }

    @Test
    void damageHooksChangeDamageAndCategoriesNeedAResolver() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiHookVictim");
        // The priority 0 INCOMING hook halves the amount only when p is the hurt entity and always
        // passes the event on, so 4 magic damage costs p exactly 2 health.
        HookHandle half = api.registerDamageHook(DamagePhase.INCOMING, 0, ctx -> {
            if (ctx.entity() == p) ctx.setAmount(ctx.amount() / 2);
            return EventResult.PASS;
        });
        float before = p.getHealth();
        p.hurtServer(p.level(), p.damageSources().magic(), 4f);
        // Unregistering before the assertion keeps the halving from reaching later hurts on the
        // shared server.
        half.unregister();
        assertEquals(before - 2f, p.getHealth(), 1e-4);

        // Without a resolver, asking for a category must throw. The check is guarded because an
        // earlier test may already have installed one on the shared service.
        if (!api.isDamageCategorySupported()) {
            assertThrows(IllegalStateException.class, () -> api.damageCategory(p.damageSources().magic()));
        }
        // This resolver maps every source to MAGIC, so the category-filtered hook below sees the
        // magic hit.
        api.installDamageCategoryResolver(source -> DamageCategory.MAGIC);
        assertTrue(api.isDamageCategorySupported());
        assertEquals(DamageCategory.MAGIC, api.damageCategory(p.damageSources().magic()));
        HookHandle shield = api.registerDamageHook(DamageCategory.MAGIC, DamagePhase.INCOMING, 0,
                ctx -> ctx.entity() == p ? EventResult.CANCEL : EventResult.PASS);
        // Waiting 20 ticks lets vanilla's post-hit invulnerability from the first hit run out, so
        // the unchanged health after the second hit is down to the CANCEL hook.
        TestHost.tick(20);
        float now = p.getHealth();
        p.hurtServer(p.level(), p.damageSources().magic(), 4f);
        shield.unregister();
        assertEquals(now, p.getHealth(), 1e-4);
    }

    /**
     * Joins a player with the mod's dice equipped in the Curios dice slot and an iron ingot in the
     * main hand, for tests that need dice duels.
     */
    private static ServerPlayer diceFighter(String name) {
        ServerPlayer p = TestHost.join(name);
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_INGOT));
        return p;
    }

    /**
     * A 2-point player-attack hit attributed to p as the attacker, unlike the magic damage used
     * elsewhere, which carries no attacker.
     */
    private static void strike(ServerPlayer p, LivingEntity target) {
        target.hurtServer(p.level(), p.damageSources().playerAttack(p), 2f);
    }

    @Test
    void combatStatHooksRunStageByStageInPriorityOrderIntoTheDuel() {
        AstralDiceService api = api();
        ServerPlayer p = diceFighter("ApiStatHook");
        // These baseline displayed powers are taken before any hook is in effect and are used to
        // derive the expected values below.
        int attack = DiceCombatModifiers.attackPowerDisplayOf(p);
        int defense = DiceCombatModifiers.defensePowerDisplayOf(p);
        // The hooks are listed out of order, so the result shows that ordering comes from stage
        // and then priority. BASE runs before BONUS, which runs before FINAL, and within BASE
        // priority 5 (times 3) runs before priority 0 (plus 1). Every hook leaves entities other
        // than p unchanged.
        List<CombatStatHandle> handles = List.of(
                api.registerCombatStatHook(CombatStat.ATTACK_POWER, CombatStatStage.FINAL, 9, (e, v) -> e == p ? v * 2 : v),
                api.registerCombatStatHook(CombatStat.ATTACK_POWER, CombatStatStage.BONUS, 0, (e, v) -> e == p ? v + 100 : v),
                api.registerCombatStatHook(CombatStat.ATTACK_POWER, CombatStatStage.BASE, 0, (e, v) -> e == p ? v + 1 : v),
                api.registerCombatStatHook(CombatStat.ATTACK_POWER, CombatStatStage.BASE, 5, (e, v) -> e == p ? v * 3 : v),
                api.registerCombatStatHook(CombatStat.DEFENSE_POWER, CombatStatStage.BONUS, 0, (e, v) -> e == p ? v + 4 : v));
        // Registering hooks alone must not change the display. This is only checked when no
        // earlier test has installed stat support.
        if (!api.isCombatStatSupported()) assertEquals(attack, DiceCombatModifiers.attackPowerDisplayOf(p));
        api.installCombatStatSupport();
        // With a base attack of 10 the chain gives 10 times 3 = 30, plus 1 = 31, plus 100 = 131,
        // times 2 = 262.
        assertEquals((attack * 3 + 1 + 100) * 2, DiceCombatModifiers.attackPowerDisplayOf(p));
        assertEquals(defense + 4, DiceCombatModifiers.defensePowerDisplayOf(p));
        // With the inflated attack power, one 2-point strike must end the duel with the skeleton
        // dead.
        LivingEntity skeleton = spawn(EntityType.SKELETON, p);
        strike(p, skeleton);
        assertTrue(skeleton.isDeadOrDying());

        // Once every handle is unregistered, the display returns to the baseline and a strike on a
        // fresh skeleton only wounds it.
        handles.forEach(CombatStatHandle::unregister);
        assertEquals(attack, DiceCombatModifiers.attackPowerDisplayOf(p));
        LivingEntity next = spawn(EntityType.SKELETON, p);
        strike(p, next);
        assertTrue(next.isAlive() && next.getHealth() < next.getMaxHealth());
    }

    @Test
    void resolutionListenersHearEachDuelOnceWithItsDamage() {
        AstralDiceService api = api();
        ServerPlayer p = diceFighter("ApiResolution");
        LivingEntity skeleton = spawn(EntityType.SKELETON, p);
        List<Float> heard = new ArrayList<>();
        // The listener records damage only for duels against this skeleton. It stores -1 when the
        // attacker is anyone but p, so a wrong attacker makes the list comparison fail.
        api.registerCombatResolutionListener((attacker, target, damage) -> {
            if (target == skeleton) heard.add(attacker == p ? damage : -1f);
        });
        // Magic damage has no attacker, so it must not count as a duel and nothing is heard.
        skeleton.hurtServer(p.level(), p.damageSources().magic(), 2f);
        assertTrue(heard.isEmpty());
        float health = skeleton.getHealth();
        strike(p, skeleton);
        // A single entry equal to the health lost shows the listener fires once per duel and
        // reports the damage actually dealt.
        assertEquals(List.of(health - skeleton.getHealth()), heard);
    }

    @Test
    void playerLikeEntitiesTakeGiftsAndUseTheirWallet() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiLikeGiver");
        LivingEntity golem = spawn(ModEntityTypes.BARRICADE.get(), p);
        List<ItemStack> given = new ArrayList<>();
        // The handler claims only this barricade, records every card or item given to it and
        // supports only the SIGNS capability.
        PlayerLikeHandler handler = new PlayerLikeHandler() {
            public boolean matches(LivingEntity e) { return e == golem; }
            public boolean giveCard(ServerPlayer from, LivingEntity to, ItemStack card) { return given.add(card); }
            public boolean giveItem(LivingEntity to, ItemStack stack) { return given.add(stack); }
            public boolean supports(PlayerLikeCapability c) { return c == PlayerLikeCapability.SIGNS; }
        };
        // An id without a namespace is rejected, and the failed call leaves the barricade
        // unrecognised.
        assertThrows(IllegalArgumentException.class, () -> api.registerPlayerLike("golem", handler));
        assertFalse(api.isPlayerLike(golem));
        api.registerPlayerLike("othermod:golem", handler);
        assertTrue(api.isPlayerLike(golem));
        // Once registered, the barricade counts as a PLAYER target for selection.
        assertTrue(api.matchesPlayerSelection(TargetType.PLAYER, p, golem));
        assertTrue(api.supportsPlayerLikeCapability(golem, PlayerLikeCapability.SIGNS));
        assertFalse(api.supportsPlayerLikeCapability(golem, PlayerLikeCapability.CHIPS));
        // The coin goes through the handler's giveItem, which records it, so exactly one entry
        // appears.
        assertTrue(api.giveItemTo(golem, new ItemStack(ModItems.STAR_COIN.get())));
        assertEquals(1, given.size());

        // This wallet claims a negative balance and accepts every withdrawal and deposit, so the
        // checks below show the API's own handling of such values.
        api.registerPlayerLikeWallet("othermod:golem_purse", e -> e == golem, new PlayerLikeWallet() {
            public boolean isAvailable(LivingEntity h) { return true; }
            public long balance(LivingEntity h) { return -3; }
            public boolean withdraw(LivingEntity h, int amount) { return true; }
            public boolean deposit(LivingEntity h, int amount) { return true; }
        });
        assertTrue(api.isPlayerLikeWalletAvailable(golem));
        // Registering a wallet adds WALLET to the barricade's capabilities, even though the
        // handler's supports answers only SIGNS.
        assertTrue(api.supportsPlayerLikeCapability(golem, PlayerLikeCapability.WALLET));
        // The API reports 0 instead of the wallet's -3, and refuses a zero withdrawal even though
        // the wallet itself would return true.
        assertEquals(0, api.playerLikeWalletBalance(golem));
        assertFalse(api.playerLikeWalletWithdraw(golem, 0));
    }

    @Test
    void participantsAndHostileProbesFromAnotherMod() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiProbe");
        LivingEntity ward = spawn(ModEntityTypes.BARRICADE.get(), p);
        assertFalse(api.isDiceCombatParticipant(ward));
        api.registerDiceCombatParticipant("othermod", e -> e == ward);
        assertTrue(api.isDiceCombatParticipant(ward));

        // By default a barricade is not hostile while a zombie is. The probe matching the
        // barricade makes it hostile both with and without a viewing player.
        assertFalse(api.isHostileTarget(ward));
        assertTrue(api.isHostileTarget(spawn(EntityType.ZOMBIE, p)));
        assertTrue(api.registerHostileProbe(e -> e == ward));
        assertTrue(api.isHostileTarget(ward));
        assertTrue(api.isHostileTarget(p, ward));
    }

    @Test
    void attackModifierRaisesTheShownAttackPower() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiAttackMod");
        int before = DiceCombatModifiers.attackPowerDisplayOf(p);
        // The modifier adds 7 only when p is the attacker, so its permanent registration does not
        // shift other tests' players.
        api.registerAttackModifier((view, power) -> view.attacker() == p ? power + 7 : power);
        assertEquals(before + 7, DiceCombatModifiers.attackPowerDisplayOf(p));
    }

    @Test
    void targetSelectionRunsAnotherModsActionOnTheConfirmedTarget() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiSelector");
        LivingEntity zombie = spawn(EntityType.ZOMBIE, p);
        List<LivingEntity> hit = new ArrayList<>();
        // The registered action targets ENEMY and only records its target. The zombie two blocks
        // from p is the one confirmed.
        TargetSelectionRegistry.register(new TargetSelectionAction() {
            public String id() { return "othermod:mark"; }
            public TargetType targetType() { return TargetType.ENEMY; }
            public void apply(ServerPlayer player, LivingEntity target) { hit.add(target); }
        });
        // An id with no registered action refuses to start.
        assertFalse(api.startTargetSelection(p, "othermod:none"));
        assertTrue(api.startTargetSelection(p, "othermod:mark"));
        assertTrue(api.isSelectingTarget(p));
        int token = api.targetSelectionToken(p);
        // A token that does not match the open session is ignored and leaves the session open, so
        // the later confirm with the real token still applies.
        api.confirmTargetSelection(p, token + 1, zombie.getId());
        assertTrue(api.isSelectingTarget(p));
        // The matching token closes the session and applies the action once, to the zombie.
        api.confirmTargetSelection(p, token, zombie.getId());
        assertEquals(List.of(zombie), hit);
        assertFalse(api.isSelectingTarget(p));

        // Cancelling with the current token ends the session without calling apply, so the hit
        // list keeps its single entry.
        assertTrue(api.startTargetSelection(p, "othermod:mark"));
        api.cancelTargetSelection(p, api.targetSelectionToken(p));
        assertFalse(api.isSelectingTarget(p));
        assertEquals(1, hit.size());
    }

    @Test
    void cardChoiceOpensTheChoiceMenu() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiCardChoice");
        // This overload with a null third argument must report -1, with no session started.
        assertEquals(-1, api.startCardChoice(p, 2, null, cards -> {}));
        // A successful start returns a positive token and leaves the player's open container as a
        // CardChoiceMenu of the requested type.
        int token = api.startCardChoice(p, 3, 1, CardChoiceType.COMBAT, cards -> {});
        assertTrue(token > 0);
        CardChoiceMenu menu = assertInstanceOf(CardChoiceMenu.class, p.containerMenu);
        assertEquals(CardChoiceType.COMBAT, menu.type());
    }

    @Test
    void anotherModsAstralEventFiresOnlyFromItsTriggers() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiEventTrigger");
        p.snapTo(p.getX() + 500, p.getY(), p.getZ());
        Identifier id = Identifier.fromNamespaceAndPath("othermod", "meteor");
        List<String> fired = new ArrayList<>();
        // The event lists only CUSTOM among its triggers. Its action records the name of the
        // target it is run on.
        AstralEvent meteor = new AstralEvent(id, "event.othermod.meteor.name", id, AstralEventPolarity.NEGATIVE,
                false, true, Set.of(AstralEventTrigger.CUSTOM), 8.0,
                (level, triggerer, target, event, source, rank) -> fired.add(target.getName().getString()), 0);
        api.registerAstralEvent(meteor);
        assertEquals(meteor, api.astralEvent("othermod:meteor"));
        // A trigger the event does not list and an unknown id both return false.
        assertFalse(api.triggerAstralEvent(p, "othermod:meteor", AstralEventTrigger.ITEM_USE));
        assertFalse(api.triggerAstralEvent(p, "othermod:unknown", AstralEventTrigger.CUSTOM));
        // The matching trigger returns true, but the action has not run yet, so the list stays
        // empty until ticks pass.
        assertTrue(api.triggerAstralEvent(p, "othermod:meteor", AstralEventTrigger.CUSTOM));
        assertTrue(fired.isEmpty());
        // Within 40 ticks the action runs exactly once, with p as the target.
        TestHost.tick(40);
        assertEquals(List.of("ApiEventTrigger"), fired);
    }

    @Test
    void serverOnlyCallsRefuseAClientSideEntity() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiClientSide");
        // A LocalPlayer on a client level gives the API a client-side entity. The wallet deposit,
        // item gift and chip slot refresh throw IllegalStateException, while useCardOn only
        // answers false.
        LocalPlayer local = new LocalPlayer(new ClientLevel(p.level()), p);
        assertThrows(IllegalStateException.class, () -> api.walletDeposit(local, 5));
        assertThrows(IllegalStateException.class, () -> api.giveItemTo(local, new ItemStack(ModItems.STAR_COIN.get())));
        assertThrows(IllegalStateException.class, () -> api.refreshDiceChipSlots(local));
        assertFalse(api.useCardOn(local, new ItemStack(ModItems.ATTACK_CARD_EPIC.get())));
    }
}
