/*
 * Adapts the engine's public PlayerLikeHandler to the PlayerLikeTargets.Handler interface by
 * forwarding each call to one wrapped delegate. The two capability checks, supportsSigns and
 * supportsChips, become queries of the delegate's supports method with SIGNS and CHIPS.
 */
package com.brinoren.astral_dice.apiimpl;

import com.brinoren.astral_dice.target.PlayerLikeTargets;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeCapability;
import com.brinoren.starengine.api.astral.playerlike.PlayerLikeHandler;

import java.util.Objects;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** Adaptador API público → interfaz interna usada por {@link PlayerLikeTargets}. */
public final class PlayerLikeTargetsAdapter implements PlayerLikeTargets.Handler {

    /**
     * The delegate is fixed at construction and is never null afterwards, so no method needs its
     * own null check.
     */
    private final PlayerLikeHandler delegate;

    public PlayerLikeTargetsAdapter(PlayerLikeHandler delegate) {
        this.delegate = Objects.requireNonNull(delegate, "delegate");
    }

    @Override
    public boolean matches(LivingEntity target) {
        return delegate.matches(target);
    }

    @Override
    public boolean giveCard(ServerPlayer playerActor, LivingEntity target, ItemStack cardStack) {
        return delegate.giveCard(playerActor, target, cardStack);
    }

    @Override
    public boolean giveItem(LivingEntity target, ItemStack stack) {
        return delegate.giveItem(target, stack);
    }

    @Override
    public boolean supportsSigns() {
        // The delegate's capability set is asked on each call and is not cached here.
        return delegate.supports(PlayerLikeCapability.SIGNS);
    }

    @Override
    public boolean supportsChips() {
        return delegate.supports(PlayerLikeCapability.CHIPS);
    }
}
