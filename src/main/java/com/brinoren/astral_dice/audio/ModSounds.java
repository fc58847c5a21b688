/*
 * Declares the mod's sound events in a single deferred register that the mod entry attaches to the
 * mod bus. Each public holder resolves to its SoundEvent only once registration has run. Every
 * event is built with createVariableRangeEvent, so how far it is heard follows the volume it is
 * played at rather than a fixed distance.
 */
package com.brinoren.astral_dice.audio;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Sound events of the mod; each id names its entry in assets/astral_dice/sounds.json.
 */
public final class ModSounds {

    /**
     * The holders below are created while this class initialises, so they join the register before
     * it is attached to the bus; entries added after registration has fired would not be accepted.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "astral_dice");

    // 卡牌
    public static final DeferredHolder<SoundEvent, SoundEvent> DAMAGE_EFFECT_CARD_CAST = register("damage_effect_card_cast");
    /**
     * Hit sounds played when card effects land. Each name is passed through the helper below, so
     * all of them share the same range behaviour.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> DIRECTIONAL_BLAST_HIT = register("directional_blast_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> ORBITAL_STRIKE_HIT = register("orbital_strike_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> MONSTER_LASER_HIT = register("monster_laser_hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> MONSTER_BRICK_HIT = register("monster_brick_hit");

    // 星象事件
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_FADE_IN = register("event_fade_in");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_BONUS = register("event_bonus");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_DAMAGE = register("event_damage");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_HEAL = register("event_heal");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_POISONING = register("event_poisoning");
    public static final DeferredHolder<SoundEvent, SoundEvent> EVENT_TRANSPORT = register("event_transport");

    // 钱包
    public static final DeferredHolder<SoundEvent, SoundEvent> WALLET_DEPOSIT = register("wallet_deposit");

    private ModSounds() {
    }

    /**
     * Registers the name under the "astral_dice" namespace. The supplier receives the full id, and
     * createVariableRangeEvent uses that id as the sound's location.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, SoundEvent::createVariableRangeEvent);
    }
}
