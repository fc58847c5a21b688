package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.event.PlayerEffectProtection;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.starengine.event.SignActiveTriggeredEvent;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * Lingling's sign. The active grants one repulsion charge and the Lingling
 * surge effect; the resource state lives in {@link LinglingSignManager}.
 */
@EventBusSubscriber(modid = "astral_dice")
public class LinglingSignItem extends BaseSignItem {

    public LinglingSignItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult handleUse(Level level, Player player, ItemStack stack) {
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        // The charge is granted before the modifiers refresh, so the refresh and the message both
        // see the new charge.
        LinglingSignManager.giveRepulsion(player, 1);
        PlayerEffectProtection.apply(player, new MobEffectInstance(
                ModEffects.LINGLING_SURGE, 1200, 0, false, true, true));
        LinglingSignManager.refreshActiveModifiers(player);
        sendSignActionBar(player, "msg.astral_dice.lingling_active",
                LinglingSignManager.effectiveCharge(player));
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void clearSignData(Player player, ItemStack stack) {
        super.clearSignData(player, stack);
        // Clear the manager state on sign loss so it cannot persist for a
        // player who no longer carries the sign.
        LinglingSignManager.clearAll(player);
        // Runs after clearAll, so it sees the state already wiped.
        LinglingSignManager.onSignLost(player);
    }

    /**
     * Marks starengine's sign-active trigger as handled when Lingling's sign
     * is the one triggering it. Other signs are untouched because this
     * handler filters on the item type.
     */
    @SubscribeEvent
    public static void onSignActiveTriggered(SignActiveTriggeredEvent event) {
        // Only the Lingling sign is marked handled, so other signs' triggers stay unhandled here.
        if (event.getSignStack().is(ModItems.LINGLING_SIGN.get())) {
            event.setHandled();
        }
    }

    @Override
    protected boolean activateForEntity(LivingEntity owner) {
        // Non-player owners cannot use this sign.
        return SignEntitySkills.deny("lingling", owner, "needs_player_card_channel");
    }
}
