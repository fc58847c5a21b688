/*
 * Defines the Directional Blast attack card. One action id serves as both its card type id and its
 * selector action id. A registration at class load lets it target creatures within the lock range,
 * and on use it launches the blast effect sequence from the caster at the chosen target.
 */
package com.brinoren.astral_dice.item.card;

import com.brinoren.astral_dice.combat.DamageCardFxScheduler;
import com.brinoren.starengine.api.target.TargetType;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Attack — Directional Blast: launches the blast FX sequence
 * ({@code DamageCardFxScheduler.Kind.BLAST}) at the targeted creature.
 */
public class DirectionalBlastCardItem extends BaseEffectCardItem {

    public static final String ACTION_ID = "directional_blast";

    /** 24-block directional lock range. */
    public static final double LOCK_RANGE = 24.0;

    static {
        // Runs once when the class is initialised, so the selector action is registered before any
        // instance is used.
        registerSelectorAction(ACTION_ID, TargetType.CREATURE, false, LOCK_RANGE);
    }

    public DirectionalBlastCardItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    protected String cardTypeId() {
        return ACTION_ID;
    }

    @Override
    public String selectorActionId() {
        return ACTION_ID;
    }

    @Override
    protected void applyEffect(Level level, Player user, LivingEntity applyTo, ItemStack stack) {
        // Client-side calls and non-server players do nothing, because the launch needs a
        // ServerLevel and a ServerPlayer.
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer caster)) return;
        // A missing target or the user themself cancels the blast.
        if (applyTo == null || applyTo == user) return;
        DamageCardFxScheduler.launch(DamageCardFxScheduler.Kind.BLAST, serverLevel, caster, applyTo);
    }
}
