/*
 * Checks that the Jade tooltip plugin turns a player's shop cooldown attachments into countdown
 * lines, plus a draw price for the event drawer. The helper asks the loaded plugin loader for the
 * tooltip at the player's own position. It reduces each line to its translation key followed by
 * its arguments, so the test can compare plain strings.
 */
package com.brinoren.astral_dice.compat.jade;

import com.brinoren.astral_dice.block.ModBlocks;
import com.brinoren.astral_dice.component.ModAttachments;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import snownee.jade.impl.WailaPluginLoader;

import static com.brinoren.astral_dice.client.ClientKit.client;
import static org.junit.jupiter.api.Assertions.*;

class JadePluginTest {

    private static List<String> look(WailaPluginLoader jade, ServerPlayer p, Block block) {
        List<Component> lines = jade.tooltip(p.level(), p, Minecraft.getInstance().player, p.blockPosition(), block);
        // Each line is cast to TranslatableContents, so a literal text line would throw here. The
        // string is the key with the args list appended, for example
        // "jade.astral_dice.restock_countdown[1:05]".
        return lines.stream().map(c -> (TranslatableContents) c.getContents())
                .map(t -> t.getKey() + Arrays.toString(t.getArgs())).toList();
    }

    @Test
    void shopCooldownsAndDrawPriceReachTheTooltip() {
        ServerPlayer p = client("JadeLooker");
        WailaPluginLoader jade = WailaPluginLoader.load();
        long now = p.level().getGameTime();
        // 1300 ticks at 20 ticks per second is 65 seconds, shown as 1:05. The 21-tick drawer
        // cooldown is 1.05 seconds, and the expected "0:02" shows that a partial second still
        // counts as a whole second upward.
        ModAttachments.setShopTransferCooldownEnd(p, now + 1300);
        ModAttachments.setEventDrawerCooldownUntil(p, now + 21);
        assertEquals(List.of("jade.astral_dice.restock_countdown[1:05]"), look(jade, p, ModBlocks.CARD_SHOP.get()));
        assertEquals(List.of("jade.astral_dice.enter_countdown[0:02]", "jade.astral_dice.event_drawer_cost[5]"),
                look(jade, p, ModBlocks.EVENT_DRAWER.get()));
        // The chip shop gets no lines at all, even with both cooldowns still running.
        assertEquals(List.of(), look(jade, p, ModBlocks.CHIP_SHOP.get()));
    }
}
