/*
 * Binds the mod's custom payloads to their codecs, directions and handlers when NeoForge fires
 * RegisterPayloadHandlersEvent. All of them go through one registrar built with the version string
 * from VersionGate.interopVersion(). Client-bound payloads either name a static handle method or
 * use an inline lambda that queues a call into a client-side store, overlay or animator. Every
 * server-bound payload uses its own handle method. Only the combat power snapshot is registered as
 * optional.
 */
package com.brinoren.astral_dice.network;

import com.brinoren.astral_dice.client.CardShopClientState;
import com.brinoren.astral_dice.client.DamageNumberStore;
import com.brinoren.astral_dice.client.EnderDieTotemAnimator;
import com.brinoren.astral_dice.client.EventCardOverlay;
import com.brinoren.astral_dice.client.TargetSelectionClient;
import com.brinoren.starengine.client.ActionBarManager;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "astral_dice")
public class ModPayloads {
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The version given here applies to every payload registered through r, and NeoForge
        // compares it between the two sides.
        PayloadRegistrar r = event.registrar(VersionGate.interopVersion());

        // optional() returns a separate registrar whose payload may be absent on the other side
        // without blocking the connection. Every later call goes through r itself, so none of
        // those payloads are optional.
        r.optional().playToClient(CombatPowerSnapshotPayload.TYPE, CombatPowerSnapshotPayload.STREAM_CODEC,
                CombatPowerSnapshotPayload::handle);

        r.playToClient(DamageNumberPayload.TYPE, DamageNumberPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        DamageNumberStore.add(payload.entityId(), payload.bonusDamage(), payload.color(), payload.x(), payload.y(), payload.z())));

        r.playToClient(EventCardPayload.TYPE, EventCardPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        EventCardOverlay.show(payload.eventId(), payload.durationTicks(), payload.tier())
                ));

        // BeamFxPayload.handle takes only the payload, so this lambda supplies the enqueueWork
        // wrapping itself instead of passing the context on.
        r.playToClient(BeamFxPayload.TYPE, BeamFxPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> BeamFxPayload.handle(payload)));

        r.playToClient(ActionBarPayload.TYPE, ActionBarPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ActionBarManager.show(payload.message(), payload.durationTicks())));

        r.playToClient(EnderDieTotemPayload.TYPE, EnderDieTotemPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() ->
                        EnderDieTotemAnimator.play(payload.entityId())));

        // Each server-bound handle method receives the IPayloadContext, which is how it can reach
        // the sending player.
        r.playToServer(SignActivatePayload.TYPE, SignActivatePayload.STREAM_CODEC,
                SignActivatePayload::handle);
        r.playToServer(OpenCardInventoryPayload.TYPE, OpenCardInventoryPayload.STREAM_CODEC,
                OpenCardInventoryPayload::handle);
        // The seven accessor values are forwarded by position. Swapping two that share a type
        // would pass them into the wrong parameters of start without any compile error.
        r.playToClient(TargetSelectStartPayload.TYPE, TargetSelectStartPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> TargetSelectionClient.start(
                        payload.token(),
                        payload.targetType(),
                        payload.radius(),
                        payload.durationTicks(),
                        payload.actionId(),
                        payload.allowSelf(),
                        payload.holdToSelect()
                )));
        r.playToServer(TargetSelectConfirmPayload.TYPE, TargetSelectConfirmPayload.STREAM_CODEC,
                TargetSelectConfirmPayload::handle);
        r.playToServer(TargetSelectCancelPayload.TYPE, TargetSelectCancelPayload.STREAM_CODEC,
                TargetSelectCancelPayload::handle);
        r.playToClient(TargetSelectClosePayload.TYPE, TargetSelectClosePayload.STREAM_CODEC,
                TargetSelectClosePayload::handle);
        r.playToServer(CardChoiceConfirmPayload.TYPE, CardChoiceConfirmPayload.STREAM_CODEC,
                CardChoiceConfirmPayload::handle);
        r.playToClient(CardChoiceClosePayload.TYPE, CardChoiceClosePayload.STREAM_CODEC,
                CardChoiceClosePayload::handle);
        r.playToServer(StarCoinWalletPayload.TYPE, StarCoinWalletPayload.STREAM_CODEC,
                StarCoinWalletPayload::handle);
        r.playToClient(StarCoinBalancePayload.TYPE, StarCoinBalancePayload.STREAM_CODEC,
                StarCoinBalancePayload::handle);
        r.playToClient(RenShieldStatePayload.TYPE, RenShieldStatePayload.STREAM_CODEC,
                RenShieldStatePayload::handle);
        // The decoded entries list is handed whole to CardShopClientState.setTransferCandidates on
        // the game thread.
        r.playToClient(CardShopTransferListPayload.TYPE, CardShopTransferListPayload.STREAM_CODEC,
                (payload, ctx) -> ctx.enqueueWork(() -> CardShopClientState.setTransferCandidates(payload.entries())));
        r.playToServer(CardShopTransferPayload.TYPE, CardShopTransferPayload.STREAM_CODEC,
                CardShopTransferPayload::handle);
        r.playToServer(CardShopBuyPayload.TYPE, CardShopBuyPayload.STREAM_CODEC,
                CardShopBuyPayload::handle);
        r.playToClient(CardShopDenyPayload.TYPE, CardShopDenyPayload.STREAM_CODEC,
                CardShopDenyPayload::handle);
        // This is the event-choice group. Start, close and tick are client-bound, while confirm
        // and cancel are server-bound. The start, confirm and tick payloads all carry an int token
        // as their first field.
        r.playToClient(EventChoiceStartPayload.TYPE, EventChoiceStartPayload.STREAM_CODEC,
                EventChoiceStartPayload::handle);
        r.playToServer(EventChoiceConfirmPayload.TYPE, EventChoiceConfirmPayload.STREAM_CODEC,
                EventChoiceConfirmPayload::handle);
        r.playToServer(EventChoiceCancelPayload.TYPE, EventChoiceCancelPayload.STREAM_CODEC,
                EventChoiceCancelPayload::handle);
        r.playToClient(EventChoiceClosePayload.TYPE, EventChoiceClosePayload.STREAM_CODEC,
                EventChoiceClosePayload::handle);
        r.playToClient(EventChoiceTickPayload.TYPE, EventChoiceTickPayload.STREAM_CODEC,
                EventChoiceTickPayload::handle);

        // The chip shop group has buy and refresh requests going to the server and a deny payload
        // going to the client.
        r.playToServer(ChipShopBuyPayload.TYPE, ChipShopBuyPayload.STREAM_CODEC,
                ChipShopBuyPayload::handle);
        r.playToServer(ChipShopRefreshPayload.TYPE, ChipShopRefreshPayload.STREAM_CODEC,
                ChipShopRefreshPayload::handle);
        r.playToClient(ChipShopDenyPayload.TYPE, ChipShopDenyPayload.STREAM_CODEC,
                ChipShopDenyPayload::handle);
    }
}
