/*
 * Exercises each dice chip through a live test server, where the chips are worn in Curios slots on
 * a dice whose star level sets the slot count. The two helpers build a wearer, and each test
 * triggers the chip's hook with real actions: a sign use, a hit, incoming damage, server ticks or
 * a shop payload. The test then reads the result back through the managers, attachments, effects
 * or attribute modifiers that hold it. Every test joins players under its own name.
 */
package com.brinoren.astral_dice.item.chip;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.component.AstralGameplayConstants;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.component.ModDataComponents;
import com.brinoren.astral_dice.component.WeaponEnhancement;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.InkShadowPortalEntity;
import com.brinoren.astral_dice.event.WeirdDiceHandler;
import com.brinoren.astral_dice.item.ChargeManager;
import com.brinoren.astral_dice.item.MarkManager;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.astral_dice.network.CardShopTransferListPayload;
import com.brinoren.astral_dice.network.CardShopTransferPayload;
import com.brinoren.astral_dice.shop.CardShopMenu;
import com.brinoren.starengine.combat.PartyRelations;
import com.brinoren.starengine.economy.StarEngineEconomy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.item.sign.SignKit.*;
import static org.junit.jupiter.api.Assertions.*;

class ChipTest {

    /**
     * Starts the shared test server once, since every test below spawns players and entities into
     * it.
     */
    @BeforeAll
    static void boot() {
        TestHost.server();
    }

    /** Wears a dice of {@code star} stars (1 + star chip slots) and the chips. */
    static ServerPlayer wearChips(ServerPlayer p, int star, Item... chips) {
        // Builds a dice whose enhancement puts the star level in its fifth field and the card cost
        // for that star in its second and fourth fields, then equips it before any chip so the
        // chip slots exist. Each chip equip is asserted, so a star level with too few slots fails
        // here with the chip named, not later in a confusing assertion.
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        int cost = AstralGameplayConstants.cardCostForStar(star);
        dice.set(ModDataComponents.WEAPON_ENHANCEMENT.get(), new WeaponEnhancement(0, cost, 0, cost, star, List.of()));
        assertTrue(CuriosApi.equip(p, "dice", dice));
        for (Item chip : chips) assertTrue(CuriosApi.equip(p, "chip", new ItemStack(chip)), "chip slot for " + chip);
        return p;
    }

    /**
     * Uses star 0, which per the doc comment leaves exactly one chip slot, so this form fits
     * single-chip tests only.
     */
    static ServerPlayer chips(String name, Item... chips) {
        return wearChips(player(name), 0, chips);
    }

    @Test
    void atmTransferGivesBothStarlightAndCoins() {
        // The payee must be online before the shop opens, because the transfer list sent on the
        // button click is matched against the payee's UUID.
        ServerPlayer target = TestHost.join("AtmPayee");
        StarEngineEconomy.setBalance(target, 0);
        ServerPlayer p = com.brinoren.astral_dice.client.ClientKit.client("AtmPayer");
        wearChips(p, 0, ModItems.ATM.get());
        StarEngineEconomy.setBalance(p, 20);
        com.brinoren.astral_dice.client.ClientKit.useBlock(p, ModBlocks.CARD_SHOP.get());
        CardShopMenu menu = assertInstanceOf(CardShopMenu.class, p.containerMenu);
        int m = mark();
        // The mark is taken just before the button so that only the transfer list sent in reply is
        // searched; the payee's list index, not its UUID, is what the transfer payload carries.
        menu.clickMenuButton(p, CardShopMenu.BUTTON_TRANSFER);
        List<CardShopTransferListPayload.Entry> entries = com.brinoren.astral_dice.client.ClientKit.sent(m, CardShopTransferListPayload.class).get(0).entries();
        int index = entries.stream().map(CardShopTransferListPayload.Entry::id).toList().indexOf(target.getUUID());
        NetworkRegistry.deliverToServer(p, new CardShopTransferPayload(index, 5));
        assertEquals(1, StarLightManager.get(p));
        assertEquals(1, StarLightManager.get(target));
        // Wallet balance and star coin items are summed, so the totals hold whether a coin reward
        // lands in the wallet or in the inventory: the payer ends at 17 of its 20 and the payee at
        // 7 from 0.
        assertEquals(17, StarEngineEconomy.getBalance(p) + p.getInventory().countItem(ModItems.STAR_COIN.get()));
        assertEquals(7, StarEngineEconomy.getBalance(target) + target.getInventory().countItem(ModItems.STAR_COIN.get()));
    }

    @Test
    void bankCardGrantsStarlightWhileWorn() {
        ServerPlayer p = chips("BankCard", ModItems.BANK_CARD_HIGH.get());
        // The seven starlight exist only while the chip is worn; unequipping slot 0 must take them
        // back to zero.
        assertEquals(7, StarLightManager.get(p));
        CuriosApi.unequip(p, "chip", 0);
        assertEquals(0, StarLightManager.get(p));
    }

    @Test
    void extraBatteryHalvesTheSignCooldown() {
        ServerPlayer p = chips("Battery", ModItems.EXTRA_BATTERY_CHIP.get());
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.ALANA_SIGN.get()));
        use(p, ModItems.ALANA_SIGN.get());
        // No tick passes between the use and this read, so the end time minus the current game
        // time is exactly the cooldown length that was set.
        assertEquals(WeirdDiceHandler.SIGN_COOLDOWN_TICKS / 2, ModAttachments.getSignActiveCooldownEnd(p) - p.level().getGameTime());
    }

    @Test
    void bigHandFanMarksHostilesAndGivesAnEffectCardAfterASignSkill() {
        ServerPlayer p = chips("BigFan", ModItems.HAND_FAN_BIG_CHIP.get());
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.ALANA_SIGN.get()));
        // The zombies spawned at 10 and at 30 bracket the fan's reach: only the nearer one may
        // gain a mark level.
        Zombie near = spawn(EntityType.ZOMBIE, p, 10);
        Zombie far = spawn(EntityType.ZOMBIE, p, 30);
        use(p, ModItems.ALANA_SIGN.get());
        assertEquals(1, MarkManager.getLevel(near));
        assertEquals(0, MarkManager.getLevel(far));
        assertEquals(1, p.getInventory().getNonEquipmentItems().stream().filter(ModItems::isEffectCard).count());
    }

    @Test
    void flashlightBurstStarlightOncePerNewHostile() {
        ServerPlayer p = chips("Flashlight", ModItems.FLASHLIGHT_BURST_CHIP.get());
        riggedDice(p, 1, 1);
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 2);
        // The second hit on the same zombie must not add starlight; only the fresh zombie hit
        // afterwards raises it to 2.
        hit(p, zombie, 1f);
        hit(p, zombie, 1f);
        assertEquals(1, StarLightManager.get(p));
        hit(p, spawn(EntityType.ZOMBIE, p, 3), 1f);
        assertEquals(2, StarLightManager.get(p));
        assertEquals(1, FlashlightBurstChipItem.extraDamage(p));
    }

    @Test
    void fortuneStickKillDuringBlessingGivesStarlightOnce() {
        ServerPlayer p = chips("Fortune", ModItems.FORTUNE_STICK_CHIP.get());
        riggedDice(p, 6, 1);
        hit(p, spawn(EntityType.ZOMBIE, p, 2), 100f);
        int first = StarLightManager.get(p);
        // The reward is random within 1 to 7, so the second kill checks only that the amount stays
        // unchanged within the same blessing.
        assertTrue(first >= 1 && first <= 7, "starlight " + first);
        hit(p, spawn(EntityType.ZOMBIE, p, 2), 100f);
        assertEquals(first, StarLightManager.get(p), "one claim per blessing");
    }

    @Test
    void holySwordGuardOnBlessingStart() {
        ServerPlayer p = chips("HolySword", ModItems.SWORD_IN_STONE_EPIC_CHIP.get());
        riggedDice(p, 6, 1);
        hit(p, spawn(EntityType.ZOMBIE, p, 2), 1f);
        // Read in the same tick as the hit, so the full 1200-tick duration has not yet begun to
        // count down.
        assertEquals(1200, p.getEffect(ModEffects.HOLY_SWORD_GUARD).getDuration());
    }

    @Test
    void currentCoreChargeIsSharedByInfiniteGrid() {
        // Star 1 gives two chip slots, which both chips need; the mate is placed 4 blocks away and
        // put into the same party so the shared charge can reach them.
        ServerPlayer p = wearChips(player("GridCaster"), 1, ModItems.CURRENT_CORE_CHIP.get(), ModItems.INFINITE_GRID_CHIP.get());
        ServerPlayer mate = TestHost.join("GridMate");
        mate.snapTo(p.getX() + 4, p.getY(), p.getZ());
        PartyRelations.setParty(p, "grid");
        PartyRelations.setParty(mate, "grid");
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.ALANA_SIGN.get()));
        use(p, ModItems.ALANA_SIGN.get());
        assertEquals(1, ChargeManager.getStacks(p));
        assertEquals(1, ChargeManager.getStacks(mate));
    }

    @Test
    void memberRecommendationGivesACardOnBlessing() {
        ServerPlayer p = chips("Member", ModItems.MEMBER_RECOMMENDATION_CHIP.get());
        riggedDice(p, 6, 1);
        hit(p, spawn(EntityType.ZOMBIE, p, 2), 1f);
        assertEquals(1, p.getInventory().getNonEquipmentItems().stream().filter(ModItems::isCardItem).count());
    }

    @Test
    void perfectBranchLayerPerBlessingBecomesDefense() {
        ServerPlayer p = chips("Branch", ModItems.PERFECT_BRANCH_CHIP.get());
        riggedDice(p, 6, 1);
        hit(p, spawn(EntityType.ZOMBIE, p, 2), 1f);
        assertEquals(1, PerfectBranchChipItem.getLayers(p));
        // The layer count is already set by the hit, but the armor modifier is only checked after
        // one tick, so the defense follows from the layer count one tick later.
        TestHost.tick(1);
        assertEquals(1, modifier(p, Attributes.ARMOR, PerfectBranchChipItem.DEFENSE_MODIFIER_ID));
    }

    @Test
    void sensorDodgeMarksTheAttacker() {
        ServerPlayer p = chips("Sensor", ModItems.SENSOR_CHIP.get());
        riggedDice(p, 1, 6);
        Zombie zombie = spawn(EntityType.ZOMBIE, p, 1);
        float hp = p.getHealth();
        // The damage comes from a mob attack sourced to the zombie so the chip can find the
        // attacker; unchanged health shows the dodge, and the zombie's mark level shows the chip's
        // reaction.
        p.hurtServer(p.level(), p.damageSources().source(DamageTypes.MOB_ATTACK, zombie), 4f);
        assertEquals(hp, p.getHealth());
        assertEquals(1, MarkManager.getLevel(zombie));
    }

    @Test
    void swordInStoneRainsOnHostilesWhenBlessingEnds() {
        ServerPlayer p = chips("SwordRain", ModItems.SWORD_IN_STONE_LEGENDARY_CHIP.get());
        riggedDice(p, 6, 1);
        hit(p, spawn(EntityType.ZOMBIE, p, 2), 1f);
        Zombie other = spawn(EntityType.ZOMBIE, p, 10);
        float hp = other.getHealth();
        // Waits 230 ticks so the blessing started by the hit is over, then expects the second
        // zombie to have lost at least 3.5 health.
        TestHost.tick(200 + 30);
        assertTrue(other.getHealth() <= hp - 3.5f, "rain damage, hp " + other.getHealth());
    }

    @Test
    void abyssReagentTurnsPeriodicHealsIntoAbsorption() {
        ServerPlayer p = chips("Reagent", ModItems.ABYSS_REAGENT_CHIP.get());
        // The healing effect at amplifier 1 is present as soon as the chip is equipped, before any
        // tick.
        assertEquals(1, p.getEffect(ModEffects.HEALING).getAmplifier());
        p.setHealth(10f);
        TestHost.tick(100);
        // From 10 health after 100 ticks, the test expects 12 health plus 4 absorption.
        assertEquals(12f, p.getHealth(), 0.01);
        assertEquals(4f, p.getAbsorptionAmount(), 0.01);
    }

    @Test
    void vitaminPillHealsForEveryCardObtained() {
        ServerPlayer p = chips("Vitamin", ModItems.VITAMIN_PILL_CHIP.get());
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.DEEPSEEK_SIGN.get()));
        // The Deepseek sign fails with an empty wallet, so a balance is set first; its use yields
        // three cards, and the rise from 10 to 16 health is 2 per card.
        StarEngineEconomy.setBalance(p, 20);
        p.setHealth(10f);
        use(p, ModItems.DEEPSEEK_SIGN.get());
        assertEquals(16f, p.getHealth(), 0.01);
    }

    @Test
    void warpEngineChargesOnPortalTeleport() {
        ServerPlayer ink = player("WarpInk");
        // The sign user wears a plain dice because a sign without a dice is refused; the first use
        // places the start portal where the player looks down.
        CuriosApi.equip(ink, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(ink, "stand", new ItemStack(ModItems.INKSHADOW_SIGN.get()));
        lookDown(ink);
        use(ink, ModItems.INKSHADOW_SIGN.get());
        BlockPos start = ink.blockPosition();
        ink.snapTo(ink.getX() + 6, ink.getY(), ink.getZ());
        use(ink, ModItems.INKSHADOW_SIGN.get());
        assertEquals(2, near(ink, InkShadowPortalEntity.class).size());
        ServerPlayer visitor = wearChips(TestHost.join("WarpVisitor"), 0, ModItems.WARP_ENGINE_CHIP.get());
        // The visitor wears the warp chip and stands at the centre of the start block, so the 40
        // ticks give the portal time to teleport them and charge one stack.
        visitor.snapTo(start.getX() + 0.5, start.getY(), start.getZ() + 0.5);
        TestHost.tick(40);
        assertEquals(1, ChargeManager.getStacks(visitor));
    }
}
