package com.brinoren.astral_dice.item.sign;

import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.starengine.component.GameplayConstants;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * "Sign notification" action bar: pushes one short sentence onto the player's
 * action bar. Messages go through translatable keys, so each client is
 * localized in its own language.
 *
 * <p>Color roles:
 * <ul>
 *   <li>{@link #DEFAULT_COLOR} (yellow) — generic / adjust messages, the base color</li>
 *   <li>{@link #DENY_COLOR} (red) — blocking or deny messages</li>
 * </ul>
 */
public final class SignActionBar {
    private SignActionBar() {}

    /** How long the message stays, in ticks. */
    public static final int DURATION_TICKS = GameplayConstants.ACTIONBAR_DURATION_TICKS;

    /** Default color for generic / adjust messages (also the base style of the notification). */
    public static final ChatFormatting DEFAULT_COLOR = ChatFormatting.YELLOW;
    /** Color for blocking or deny messages. */
    public static final ChatFormatting DENY_COLOR = ChatFormatting.RED;

    /**
     * Pushes a sign notification from a translatable key in the default color.
     * Players that are not server players are ignored.
     */
    public static void sendSignActionBar(Player player, String langKey, Object... args) {
        // Only server players get the packet, so calls made on the client side send nothing.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // Arguments are filled in by each client's own translation, and the color styles the whole
        // sentence.
        Component msg = Component.translatable(langKey, args).withStyle(DEFAULT_COLOR);
        // Every message shows for the same DURATION_TICKS, whatever color or key is used.
        PacketDistributor.sendToPlayer(serverPlayer, new ActionBarPayload(msg, DURATION_TICKS));
    }

    /** Same as {@link #sendSignActionBar} but with the given color. */
    public static void sendSignActionBarColored(Player player, ChatFormatting color, String langKey, Object... args) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // The color is the caller's choice, for example DENY_COLOR for blocking messages.
        Component msg = Component.translatable(langKey, args).withStyle(color);
        PacketDistributor.sendToPlayer(serverPlayer, new ActionBarPayload(msg, DURATION_TICKS));
    }

    /** Sign notification whose translatable key takes the sign name as its only argument. */
    public static void notifyActionBar(Player player, String langKey, Component signName, ChatFormatting color) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        // The sign name is passed as a Component argument, so the client can render it in its own
        // language.
        Component msg = Component.translatable(langKey, signName).withStyle(color);
        PacketDistributor.sendToPlayer(serverPlayer, new ActionBarPayload(msg, DURATION_TICKS));
    }

}
