package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.combat.LivingPageImpact;
import com.brinoren.starengine.api.target.TargetType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Living Page (exclusive): resolves a {@link LivingPageImpact} on the targeted creature — spell
 * damage, a mark, a Rin page and, on a target already marked three times, the cycle bonus.
 */
public class LivingPageCardItem extends BaseEffectCardItem {

    public static final String ACTION_ID = "living_page";

    /** Same lock range as the damage effect cards. */
    public static final double LOCK_RANGE = 24.0;

    static {
        registerSelectorAction(ACTION_ID, TargetType.CREATURE, false, LOCK_RANGE);
    }

    public LivingPageCardItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String cardTypeId() {
        return ACTION_ID;
    }

    @Override
    protected boolean isExclusive() {
        return true;
    }

    @Override
    public String selectorActionId() {
        return ACTION_ID;
    }

    @Override
    protected void applyEffect(Level level, Player user, LivingEntity applyTo, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer caster)) return;
        if (applyTo == null || applyTo == user) return;
        LivingPageImpact.resolve(serverLevel, caster, applyTo, false);
    }
}
