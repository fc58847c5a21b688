/*
 * Defines three key mappings in a shared "astral_dice" category and registers them all when the
 * client asks for key mappings. After each client tick, the clicks queued on the sign and
 * inventory keys are drained, and each click sends one payload to the server. The target-select
 * key is only defined and registered here; its presses are read by the target selection code.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.network.OpenCardInventoryPayload;
import com.brinoren.astral_dice.network.SignActivatePayload;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * The mod's key mappings: activate the worn sign, open the card inventory, and pick the target of
 * a running target selection (read by {@link TargetSelectionClient}).
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class KeyBindingSetup {
    /**
     * Registered in the same event as the keys, so the controls screen groups all three keys under
     * this heading.
     */
    public static final KeyMapping.Category CATEGORY =
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("astral_dice", "keys"));

    /**
     * R, K and V are only the defaults. Players can rebind them, so other code should check these
     * mappings rather than raw key codes.
     */
    public static final KeyMapping SIGN_ACTIVATE =
            new KeyMapping("key.astral_dice.sign_activate", InputConstants.KEY_R, CATEGORY);
    public static final KeyMapping OPEN_CARD_INVENTORY =
            new KeyMapping("key.astral_dice.open_card_inventory", InputConstants.KEY_K, CATEGORY);
    public static final KeyMapping TARGET_SELECT =
            new KeyMapping("key.astral_dice.target_select", InputConstants.KEY_V, CATEGORY);

    private KeyBindingSetup() {
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The category goes in before the mappings that name it.
        event.registerCategory(CATEGORY);
        event.register(SIGN_ACTIVATE);
        event.register(OPEN_CARD_INVENTORY);
        event.register(TARGET_SELECT);
    }

    /**
     * Runs after every client tick, so a press is sent on the tick that follows it.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // Presses made without a player in a world are dropped.
        if (Minecraft.getInstance().player == null) return;
        // consumeClick returns true once for each queued press, so this loop sends one payload per
        // press made since the last tick. For example, two quick taps send two payloads, not one.
        while (SIGN_ACTIVATE.consumeClick()) {
            ClientPacketDistributor.sendToServer(new SignActivatePayload());
        }
        // The same draining for the inventory key. Nothing opens on the client here; only the
        // request is sent.
        while (OPEN_CARD_INVENTORY.consumeClick()) {
            ClientPacketDistributor.sendToServer(new OpenCardInventoryPayload());
        }
    }
}
