/*
 * Defines a card whose selector action locks onto a creature within 24 blocks and, on the server,
 * hands the locked target to DamageCardFxScheduler as an orbital strike. The static block
 * registers the action under its id when the class loads, selectorActionId points the item back to
 * that registration, and applyEffect acts only when both the level and the user are server-side.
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
 * 注册“轨道打击”锁定动作：锁定生物目标后，服务器端由
 * {@link DamageCardFxScheduler#launch} 发动轨道打击。
 */
public class OrbitalStrikeCardItem extends BaseEffectCardItem {

    public static final String ACTION_ID = "orbital_strike";

    /**
     * 锁定距离上限（blocks）。
     */
    public static final double LOCK_RANGE = 24.0D;

    static {
        // Runs once at class initialisation; the id registered here must match the one
        // selectorActionId returns for the card to find its action.
        registerSelectorAction(ACTION_ID, TargetType.CREATURE, false, LOCK_RANGE);
    }

    public OrbitalStrikeCardItem(Properties properties) {
        super(properties);
    }

    @Override
    protected String cardTypeId() {
        return "orbital_strike";
    }

    @Override
    public String selectorActionId() {
        return ACTION_ID;
    }

    @Override
    protected void applyEffect(Level level, Player user, LivingEntity applyTo, ItemStack stack) {
        if (!(level instanceof ServerLevel serverLevel) || !(user instanceof ServerPlayer caster)) {
            return;
        }
        // A missing target or the caster themselves ends the effect, so the caster can never
        // strike themselves.
        if (applyTo == null || applyTo == user) {
            return;
        }
        DamageCardFxScheduler.launch(DamageCardFxScheduler.Kind.ORBITAL, serverLevel, caster, applyTo);
    }
}
