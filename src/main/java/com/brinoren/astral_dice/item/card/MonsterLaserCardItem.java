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
 * Monster Laser: a thin red beam hits the targeted creature after the cast delay.
 * Launched as {@code DamageCardFxScheduler.Kind.LASER}.
 */
public class MonsterLaserCardItem extends BaseEffectCardItem {

    public static final String ACTION_ID = "monster_laser";

    /** Same lock range as the other damage effect cards. */
    public static final double LOCK_RANGE = 24.0;

    static {
        registerSelectorAction(ACTION_ID, TargetType.CREATURE, false, LOCK_RANGE);
    }

    public MonsterLaserCardItem(Item.Properties properties) {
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
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer caster)) return;
        // The caster is never its own target.
        if (applyTo == null || applyTo == user) return;
        DamageCardFxScheduler.launch(DamageCardFxScheduler.Kind.LASER, serverLevel, caster, applyTo);
    }
}
