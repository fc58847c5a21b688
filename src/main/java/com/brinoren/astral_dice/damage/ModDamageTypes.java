package com.brinoren.astral_dice.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/**
 * The mod's damage types (data/astral_dice/damage_type/*.json) and factories for the sources the
 * mod deals itself.
 */
public final class ModDamageTypes {

    public static final ResourceKey<DamageType> SKILL_DAMAGE = key("skill_damage");
    public static final ResourceKey<DamageType> CARD_SPELL = key("card_spell");
    public static final ResourceKey<DamageType> TRUE_DAMAGE = key("true_damage");
    public static final ResourceKey<DamageType> EXTRA_DAMAGE = key("extra_damage");
    public static final ResourceKey<DamageType> CARD_COST = key("card_cost");
    public static final ResourceKey<DamageType> UNREDUCIBLE_DAMAGE = key("unreducible_damage");
    public static final ResourceKey<DamageType> DICE_DAMAGE = key("dice_damage");

    private ModDamageTypes() {
    }

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("astral_dice", path));
    }

    /** A card's spell damage, caused by the caster. */
    public static DamageSource cardSpell(Level level, Entity caster) {
        return level.damageSources().source(CARD_SPELL, caster);
    }

    /** Damage dealt by a sign skill; the source entity is the player or the skill's own entity. */
    public static DamageSource skillDamage(Level level, Entity source) {
        return level.damageSources().source(SKILL_DAMAGE, source);
    }

    /** Damage that armour and protection do not reduce (see the damage type tags). */
    public static DamageSource unreducibleDamage(Level level, Entity source) {
        return level.damageSources().source(UNREDUCIBLE_DAMAGE, source);
    }
}
