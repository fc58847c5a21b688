/*
 * Checks the content-side API the way another mod would: dice tiers, sign and chip descriptors,
 * entity wallets, dice and card queries with chip slot refresh, sign activation and blessing,
 * astral effects, and star coin counting and deposit. Each test boots the shared server through
 * api() and joins its own named player. Registrations made here are never undone.
 */
package com.brinoren.astral_dice.apiimpl;

import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.api.astral.AstralDiceApi;
import com.brinoren.starengine.api.astral.AstralDiceService;
import com.brinoren.starengine.api.astral.choice.CardChoiceType;
import com.brinoren.starengine.api.astral.data.DiceTierView;
import com.brinoren.starengine.api.content.chip.ChipCategory;
import com.brinoren.starengine.api.content.chip.ChipDescriptor;
import com.brinoren.starengine.api.content.chip.ChipSchool;
import com.brinoren.starengine.api.content.sign.SignDescriptor;
import com.brinoren.starengine.api.economy.EntityWallet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static org.junit.jupiter.api.Assertions.*;

/** The content-side groups of the public API, called through AstralDiceApi as another mod would. */
class AstralDiceApiContentTest {

    private static AstralDiceService api() {
        TestHost.server();
        return AstralDiceApi.get();
    }

    @Test
    void diceTiersRegisteredByAnotherModDriveItsDice() {
        AstralDiceService api = api();
        // This bare Item is never placed in a registry. It counts as dice only through the tier
        // view registered with its supplier.
        Item boneDice = new Item(new Item.Properties());
        // The view gives 6 card slots and chip slots of star plus 2. A fresh stack has star level
        // 0, so it gets 0 + 2 = 2 chip slots.
        DiceTierView view = api.registerDiceTierView("othermod:bone_dice", () -> boneDice, 6, star -> star + 2);
        ItemStack stack = new ItemStack(boneDice);
        assertEquals(view, api.diceTierView("othermod:bone_dice"));
        assertTrue(api.diceTierIds().contains("othermod:bone_dice"));
        assertTrue(api.hasDiceTier(stack) && api.isDiceItem(stack));
        assertEquals(6, api.diceCardSlots(stack));
        assertEquals(2, api.diceChipSlots(stack));
        // An unknown id yields null instead of throwing.
        assertNull(api.diceTierView("othermod:unknown"));
        // The deprecated parent API keeps its own registry.
        api.registerDiceTier("othermod:old_dice", 3, star -> 1);
        assertEquals(3, api.diceTier("othermod:old_dice").cardSlots());
        // The deprecated tier is reachable through diceTier but stays out of the ids listed for
        // tier views.
        assertFalse(api.diceTierIds().contains("othermod:old_dice"));
    }

    @Test
    void signAndChipDescriptorsAreListedAfterRegistration() {
        AstralDiceService api = api();
        SignDescriptor sign = api.registerSign("othermod:seer", "mystic", 1200);
        ChipDescriptor chip = api.registerChip("othermod:lens", ChipSchool.MARK, ChipCategory.SUPPORT, 25, 4);
        // Each descriptor comes back by id and appears in both the object and id listings.
        assertEquals(sign, api.sign("othermod:seer"));
        assertEquals(chip, api.chip("othermod:lens"));
        assertTrue(api.signs().contains(sign) && api.signIds().contains("othermod:seer"));
        assertTrue(api.chips().contains(chip) && api.chipIds().contains("othermod:lens"));
        // Content is still not frozen after these registrations.
        assertFalse(api.isContentFrozen());
    }

    @Test
    void walletsDepositWithdrawAndRefundAFailedTransfer() {
        AstralDiceService api = api();
        ServerPlayer a = TestHost.join("WalletA");
        ServerPlayer locked = TestHost.join("WalletLocked");
        ServerPlayer c = TestHost.join("WalletC");
        // The locked wallet serves only the player named locked and refuses every deposit and
        // withdrawal, so any transfer into it fails.
        api.registerWallet("othermod:locked", e -> e == locked, new EntityWallet() {
            public long balance(LivingEntity e) { return 0; }
            public boolean deposit(LivingEntity e, long amount) { return false; }
            public boolean withdraw(LivingEntity e, long amount) { return false; }
        });
        assertTrue(api.walletAvailable(a));
        assertTrue(api.walletDeposit(a, 30));
        // A zero deposit is refused. Balance checks accept 30 but refuse 31 and a negative amount.
        assertFalse(api.walletDeposit(a, 0));
        assertTrue(api.walletHasBalance(a, 30) && !api.walletHasBalance(a, 31) && !api.walletHasBalance(a, -1));
        // The transfer into the locked wallet fails, and a still holds 30, so nothing taken from a
        // is lost.
        assertFalse(api.walletTransfer(a, locked, 10));
        assertEquals(30, api.walletBalance(a));
        // A transfer to oneself is refused.
        assertFalse(api.walletTransfer(a, a, 10));
        // After this, a holds 30 - 10 = 20 and c holds 10.
        assertTrue(api.walletTransfer(a, c, 10));
        assertEquals(20, api.walletBalance(a));
        assertEquals(10, api.walletBalance(c));
        // 21 exceeds the 20 left, so only the exact 20 succeeds, leaving 0.
        assertFalse(api.walletWithdraw(a, 21));
        assertTrue(api.walletWithdraw(a, 20));
        assertEquals(0, api.walletBalance(a));
    }

    @Test
    void diceAndCardQueriesAndChipSlotRefresh() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiDiceChips");
        ItemStack dice = new ItemStack(ModItems.DICE.get());
        ItemStack card = new ItemStack(ModItems.ATTACK_CARD_EPIC.get());
        assertTrue(api.isDiceItem(dice) && !api.isCardItem(dice));
        assertTrue(api.isCardItem(card) && !api.isDiceItem(card));
        assertEquals(0, api.diceStarLevel(dice));
        // An epic attack card matches ANY and COMBAT choices but not EFFECT.
        assertTrue(api.matchesCardChoice(CardChoiceType.ANY, card));
        assertTrue(api.matchesCardChoice(CardChoiceType.COMBAT, card));
        assertFalse(api.matchesCardChoice(CardChoiceType.EFFECT, card));
        assertTrue(CuriosApi.equip(p, "dice", dice));
        api.refreshDiceChipSlots(p);
        // After the dice is equipped, the refresh sizes the Curios chip handler to the dice's chip
        // slot count, which must be positive.
        assertEquals(api.diceChipSlots(dice), CuriosApi.getCuriosInventory(p).orElseThrow().getStacksHandler("chip").orElseThrow().getSlots());
        assertTrue(api.diceChipSlots(dice) > 0);
    }

    @Test
    void signQueriesAndDiceBlessing() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiSigns");
        ItemStack sign = new ItemStack(ModItems.JILL_SIGN.get());
        assertTrue(api.isSignItem(sign));
        assertFalse(api.isSignItem(new ItemStack(ModItems.DICE.get())));
        // A non-sign item cannot be activated.
        assertFalse(api.activateSign(new ItemStack(ModItems.DICE.get()), p));
        // The entity form of the active: Jill's needs a player session, Alana's grants Iron Maiden.
        assertFalse(api.activateSign(sign, p));
        assertTrue(api.activateSign(new ItemStack(ModItems.ALANA_SIGN.get()), p));
        assertTrue(p.hasEffect(ModEffects.ALANA_IRON_MAIDEN));
        // The blessing is reported only once the DICE_BLESSING effect is present on the player.
        assertFalse(api.hasDiceBlessing(p));
        p.addEffect(new MobEffectInstance(ModEffects.DICE_BLESSING, 100));
        assertTrue(api.hasDiceBlessing(p));
    }

    @Test
    void astralEffectsApplyAndReportLevelAndTime() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiEffects");
        String id = ModEffects.DICE_BLESSING.getId().toString();
        assertTrue(api.astralEffectIds().contains(id));
        assertTrue(api.applyAstralEffect(p, id, 200, 1));
        // Amplifier 1 is reported as level 2, and the remaining ticks are the full 200 because no
        // tick has run since the effect was applied.
        assertEquals(2, api.effectLevel(p, id));
        assertEquals(200, api.effectRemainingTicks(p, id));
        // A vanilla effect id is not an astral effect, so applying it fails. An unknown id reports
        // level 0.
        assertFalse(api.applyAstralEffect(p, "minecraft:speed", 200, 0));
        assertEquals(0, api.effectLevel(p, "othermod:nothing"));
    }

    @Test
    void carriedStarCoinsAreCountedAndDeposited() {
        AstralDiceService api = api();
        ServerPlayer p = TestHost.join("ApiCoins");
        ItemStack coins = new ItemStack(ModItems.STAR_COIN.get(), 5);
        assertTrue(api.isStarCoin(coins) && !api.isStarCoin(new ItemStack(ModItems.DICE.get())));
        assertTrue(p.getInventory().add(coins.copy()));
        // The expected value counts every coin in the stack: 5 times the value of one coin.
        long value = 5 * api.starCoinValue(coins);
        assertEquals(value, api.countCarriedStarCoins(p));
        long before = api.walletBalance(p);
        // Depositing returns the amount moved, leaves no coins carried and raises the wallet by
        // the same value.
        assertEquals(value, api.depositCarriedStarCoins(p));
        assertEquals(0, api.countCarriedStarCoins(p));
        assertEquals(before + value, api.walletBalance(p));
        // Coins handed out go straight into the wallet.
        assertTrue(api.walletFeatureEnabled() && api.autoDepositOnObtain());
        assertTrue(api.giveItemToPlayer(p, coins.copy()));
        assertEquals(0, api.countCarriedStarCoins(p));
        // With auto-deposit on, the 5 given coins never reach the inventory, and the wallet rises
        // by a second value.
        assertEquals(before + 2 * value, api.walletBalance(p));
        assertFalse(api.firearmDamageAllowed());
    }
}
