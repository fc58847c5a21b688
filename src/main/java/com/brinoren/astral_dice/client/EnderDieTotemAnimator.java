package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.item.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Plays the totem animation for an ender dice that saved its wearer: totem particles and sound at
 * the entity, and the item pop-up on screen when it is the local player.
 */
public final class EnderDieTotemAnimator {

    private EnderDieTotemAnimator() {
    }

    public static void play(int entityId) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Entity entity = mc.level.getEntity(entityId);
        // The entity may be out of tracking range by the time the payload arrives.
        if (entity == null) return;
        mc.particleEngine.createTrackingEmitter(entity, ParticleTypes.TOTEM_OF_UNDYING, 30);
        mc.level.playLocalSound(entity.getX(), entity.getY(), entity.getZ(), SoundEvents.TOTEM_USE,
                entity.getSoundSource(), 1.0F, 1.0F, false);
        if (entity == mc.player) {
            mc.gameRenderer.displayItemActivation(new ItemStack(ModItems.ENDER_DICE.get()));
        }
    }
}
