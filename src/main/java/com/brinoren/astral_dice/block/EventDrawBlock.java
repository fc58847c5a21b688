/*
 * A vending block that sells an event ticket for a fixed price in star coins. Each purchase starts
 * a per-player cooldown stored in player attachments. Inserting a blank chip clears that cooldown,
 * but chip insertion has its own separate cooldown. All checks, payments and messages run on the
 * server, and the player sees the result as an action-bar message.
 */
package com.brinoren.astral_dice.block;

import com.brinoren.astral_dice.audio.ModSounds;
import com.brinoren.astral_dice.audio.SoundPlayback;
import com.brinoren.astral_dice.component.ModAttachments;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.ActionBarPayload;
import com.brinoren.starengine.component.GameplayConstants;
import com.brinoren.starengine.economy.StarEngineEconomy;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.PacketDistributor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDrawBlock extends Block {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventDrawBlock.class);
    /**
     * The price is exposed through priceStarCoins for other code.
     */
    private static final int PRICE_STAR_COINS = 5;
    /**
     * 6000 ticks, which is five minutes at 20 ticks per second.
     */
    private static final long COOLDOWN_TICKS = 20L * 60 * 5;
    /**
     * 2400 ticks, which is two minutes at 20 ticks per second.
     */
    private static final long BLANK_INSERT_COOLDOWN_TICKS = 20L * 60 * 2;

    public static int priceStarCoins() {
        return PRICE_STAR_COINS;
    }

    public EventDrawBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        if (!level.isClientSide()) {
            String playerName = player.getName().getString();
            long now = level.getGameTime();
            long cooldownUntil = ModAttachments.getEventDrawerCooldownUntil(player);
            // The attachment stores the absolute game time when the cooldown ends. For example, a
            // purchase at tick 1000 sets it to 7000, so clicks before tick 7000 are refused.
            if (now < cooldownUntil) {
                actionBar(player, ChatFormatting.RED, "msg.astral_dice.event_drawer_cooldown");
                LOGGER.info("AP_EVENT_DRAWER: player={}:denied=cooldown:remain={}", playerName, cooldownUntil - now);
                // Denials still return a success result, so the interaction counts as handled.
                return InteractionResult.SUCCESS_SERVER;
            }
            // The value -1 marks an unavailable economy and is used only in the log lines.
            long balanceBefore = StarEngineEconomy.isAvailable() ? StarEngineEconomy.getBalance(player) : -1L;
            if (!StarEngineEconomy.isAvailable() || !StarEngineEconomy.hasBalance(player, PRICE_STAR_COINS)) {
                actionBar(player, ChatFormatting.RED, "msg.astral_dice.event_drawer_no_coin", PRICE_STAR_COINS);
                LOGGER.info("AP_EVENT_DRAWER: player={}:denied=insufficient:bal={}", playerName, balanceBefore);
                return InteractionResult.SUCCESS_SERVER;
            }
            // The balance check above is not enough, because withdraw can still fail, and the
            // ticket must not be given unless payment succeeds.
            if (!StarEngineEconomy.withdraw(player, PRICE_STAR_COINS)) {
                actionBar(player, ChatFormatting.RED, "msg.astral_dice.event_drawer_no_coin", PRICE_STAR_COINS);
                LOGGER.info("AP_EVENT_DRAWER: player={}:denied=insufficient:bal={}", playerName, balanceBefore);
                return InteractionResult.SUCCESS_SERVER;
            }
            ItemStack ticket = new ItemStack(ModItems.EVENT_TICKET.get());
            // If the inventory is full, the ticket is dropped in the world so the paid item is not
            // lost.
            if (!player.getInventory().add(ticket)) {
                player.drop(ticket, false);
            }
            // The cooldown is set only after a successful payment and delivery, so refused
            // attempts do not start it.
            ModAttachments.setEventDrawerCooldownUntil(player, now + COOLDOWN_TICKS);
            // Reutiliza el sonido de depósito de la cartera.
            if (player instanceof ServerPlayer sp) {
                SoundPlayback.playTo(sp, ModSounds.WALLET_DEPOSIT.get());
            }
            LOGGER.info("AP_EVENT_DRAWER: player={}:buy=ok:bal={}->{}", playerName, balanceBefore, StarEngineEconomy.getBalance(player));
        }
        // The client gets SUCCESS and the server gets SUCCESS_SERVER. All state changes above
        // happen only on the server.
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!stack.is(ModItems.BLANK_CHIP.get())) {
            // Any item other than a blank chip gets the default block behavior.
            return super.useItemOn(stack, state, level, pos, player, hand, hitResult);
        }
        if (level.isClientSide()) return InteractionResult.SUCCESS;

        long now = level.getGameTime();
        long lastBlankInsertAt = ModAttachments.getEventDrawerBlankInsertAt(player);
        // A stored value of 0 means no chip has been inserted yet. For example, with the last
        // insert at tick 1000 and now at tick 2000, the difference of 1000 is under 2400, so the
        // insert is refused with 1400 ticks remaining.
        if (lastBlankInsertAt != 0L && now - lastBlankInsertAt < BLANK_INSERT_COOLDOWN_TICKS) {
            actionBar(player, ChatFormatting.RED, "msg.astral_dice.chip_shop_blank_cooldown");
            LOGGER.info("AP_EVENT_DRAWER: player={}:blank_insert=denied:cooldown:remain={}",
                    player.getName().getString(), BLANK_INSERT_COOLDOWN_TICKS - (now - lastBlankInsertAt));
            return InteractionResult.SUCCESS_SERVER;
        }

        // Insertar una ficha en blanco reinicia el cooldown de compra.
        stack.shrink(1);
        // A cooldown end of 0 is never later than the current game time, so the next purchase
        // click passes the cooldown check.
        ModAttachments.setEventDrawerCooldownUntil(player, 0L);
        // The insert time is recorded after the chip is used up, which starts the two-minute limit
        // on further inserts.
        ModAttachments.setEventDrawerBlankInsertAt(player, now);
        actionBar(player, ChatFormatting.GOLD, "msg.astral_dice.event_drawer_blank_insert");
        LOGGER.info("AP_EVENT_DRAWER: player={}:blank_insert=ok:reset=cooldown", player.getName().getString());
        return InteractionResult.SUCCESS_SERVER;
    }

    private static void actionBar(Player player, ChatFormatting color, String key, Object... args) {
        // Only server players receive the packet. Any other Player is silently skipped.
        if (player instanceof ServerPlayer serverPlayer) {
            PacketDistributor.sendToPlayer(serverPlayer, new ActionBarPayload(
                    Component.translatable(key, args).withStyle(color),
                    GameplayConstants.ACTIONBAR_DURATION_TICKS));
        }
    }
}
