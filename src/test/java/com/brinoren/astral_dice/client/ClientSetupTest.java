/*
 * Checks the client side of the mod with a player attached to the client. It covers the GUI layer,
 * menu screens, entity renderers and particle; the beam payload's drawing and expiry; the attack
 * and defense HUD text; the damage number above a hit mob; effect tooltips; and the sign key
 * sending its payload. Most tests tick the server before extracting a level or GUI frame, so
 * synced state has reached the client. They then inspect the submitted models, geometry and texts
 * rather than pixels.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.sign.SignKit;
import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.network.BeamFxPayload;
import com.brinoren.astral_dice.network.SignActivatePayload;
import com.brinoren.astral_dice.particle.LibraryParticleOptions;
import com.brinoren.astral_dice.screen.ModMenuTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.GatherEffectScreenTooltipsEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static org.junit.jupiter.api.Assertions.*;

class ClientSetupTest {

    /**
     * Creates the entity two blocks along +x from the player and adds it to the player's level;
     * callers discard it when done.
     */
    private static Entity spawn(EntityType<?> type, ServerPlayer p) {
        Entity e = type.create(p.level(), EntitySpawnReason.COMMAND);
        e.snapTo(p.getX() + 2, p.getY(), p.getZ());
        p.level().addFreshEntity(e);
        return e;
    }

    @Test
    void clientSetupRegistersScreensGuiLayerRenderersAndParticle() {
        ServerPlayer p = client("SetupViewer");
        assertTrue(GuiLayerManager.layers().stream().anyMatch(l -> l.layer() == EventCardOverlay.LAYER));
        assertTrue(MenuScreens.registered().keySet().containsAll(List.of(ModMenuTypes.ASTRAL_ANVIL.get(),
                ModMenuTypes.CARD_CHOICE.get(), ModMenuTypes.CARD_SHOP.get(), ModMenuTypes.CHIP_SHOP.get())));
        List<Entity> entities = List.of(spawn(ModEntityTypes.BARRICADE.get(), p), spawn(ModEntityTypes.REPULSION.get(), p),
                spawn(ModEntityTypes.SOURI_DRINK.get(), p), spawn(ModEntityTypes.INKSHADOW_PORTAL.get(), p),
                spawn(ModEntityTypes.SYKE_TENTACLE.get(), p));
        // The entities are passed in explicitly, so the frame holds exactly what their renderers
        // submit.
        SubmitNodeCollection frame = Minecraft.getInstance().extractLevel(entities, 0f);
        // They are discarded right after extraction so they do not stay in the shared world for
        // later tests.
        entities.forEach(Entity::discard);
        List<Identifier> models = frame.models.stream().map(m -> m.renderType().texture()).toList();
        // Only these two renderers submit models, in this order; the other three submit custom
        // geometry instead.
        assertEquals(List.of(BarricadeRenderer.TEXTURE, RepulsionRenderer.TEXTURE), models);
        List<String> geo = frame.customGeometry.stream().map(g -> g.renderType().texture().getPath()).toList();
        // containsAll allows other geometry and ignores order, and the list is printed if the
        // check fails.
        assertTrue(geo.containsAll(List.of("textures/entity/winegourd.png", "textures/entity/inkshadoweffect_ink128.png",
                "textures/entity/sykestentacle.png")), geo.toString());
        Particle particle = Minecraft.getInstance().particleEngine.createParticle(
                new LibraryParticleOptions(0, 2f, 0xFF8000), p.getX(), p.getY(), p.getZ(), 0, 0, 0);
        assertInstanceOf(LibraryParticle.class, particle);
    }

    @Test
    void beamPayloadIsDrawnAsCustomGeometryUntilItExpires() {
        ServerPlayer p = client("BeamViewer");
        // The beam runs 8 blocks along +x from the player.
        PacketDistributor.sendToPlayer(p, new BeamFxPayload(p.getX(), p.getY(), p.getZ(), p.getX() + 8, p.getY(), p.getZ(), 0xFF00FF, 0.5f, 5));
        SubmitNodeCollection frame = Minecraft.getInstance().extractLevel(List.of(), 0f);
        assertEquals(List.of("astral_dice_laser_beam"), frame.customGeometry.stream().map(g -> g.renderType().name()).toList());
        // One beam yields 8 vertices in the drawn custom geometry.
        assertEquals(8, frame.drawCustomGeometry().vertices.size());
        // After 6 server ticks the beam no longer appears in a frame.
        TestHost.tick(6);
        assertTrue(Minecraft.getInstance().extractLevel(List.of(), 0f).customGeometry.isEmpty());
    }

    @Test
    void hudLayerDrawsTheLocalPlayersAttackAndDefense() {
        ServerPlayer p = client("HudViewer");
        // The ticks let the server's combat snapshot reach the client before the GUI frame is
        // read.
        TestHost.tick(6);
        assertTrue(Minecraft.getInstance().extractGui(0, 0, 0f).texts().containsAll(List.of("Attack: 1", "Defense: 0")));
        p.getAttribute(Attributes.ARMOR).setBaseValue(20.0);
        TestHost.tick(6);
        // Base armor 20 shows as Defense 6, while attack stays at 1.
        assertTrue(Minecraft.getInstance().extractGui(0, 0, 0f).texts().containsAll(List.of("Attack: 1", "Defense: 6")));
    }

    @Test
    void spellCardHitShowsItsNumberAtTheMobInTheNextLevelFrame() {
        ServerPlayer p = client("NumberViewer");
        Zombie z = SignKit.spawn(EntityType.ZOMBIE, p, 5);
        p.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.DIRECTIONAL_BLAST_CARD.get()));
        p.gameMode.useItem(p, p.level(), p.getMainHandItem(), InteractionHand.MAIN_HAND);
        SignKit.select(p, z);
        // Waits 11 server ticks so the hit has landed before the frame is read.
        TestHost.tick(11);
        Vec3 cam = Minecraft.getInstance().gameRenderer.getMainCamera().position();
        // This is where the number should sit: the top of the zombie's box, measured from the
        // camera, because text poses are compared in camera-relative space.
        Vector3f at = new Vector3f((float) (z.getX() - cam.x), (float) (z.getY() + z.getBbHeight() - cam.y), (float) (z.getZ() - cam.z));
        List<SubmitNodeCollection.TextSubmit> numbers = Minecraft.getInstance().extractLevel(List.of(), 0f).texts.stream()
                .filter(t -> t.pose().pose().getTranslation(new Vector3f()).distance(at) < 0.01f).toList();
        assertEquals(1, numbers.size());
        // The text is the damage taken, formatted to one decimal in Locale.ROOT so the separator
        // is always a dot.
        assertEquals(String.format(Locale.ROOT, "%.1f", z.getMaxHealth() - z.getHealth()), numbers.get(0).text());
        assertEquals(0xFFB57BFF, numbers.get(0).color());
    }

    @Test
    void effectScreenTooltipGetsItsDescriptionFromTheLanguageFile() {
        client("TooltipReader");
        List<Component> tooltip = new ArrayList<>();
        // Posting the event with an empty list lets the handler add the description lines.
        NeoForge.EVENT_BUS.post(new GatherEffectScreenTooltipsEvent(new InventoryScreen(Minecraft.getInstance().player),
                new MobEffectInstance(ModEffects.HEALING, 100), tooltip));
        // The tooltip for HEALING is exactly one line from the language file.
        assertEquals(List.of("Heals 1 health per level every 5 seconds."), tooltip.stream().map(Component::getString).toList());
    }

    @Test
    void signKeySendsActivatePayloadAndTheSignActs() {
        ServerPlayer p = client("KeyAlana");
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.ALANA_SIGN.get()));
        int m = mark();
        // The client tick after the press is what turns it into the payload checked below.
        KeyBindingSetup.SIGN_ACTIVATE.click();
        Minecraft.getInstance().tick();
        assertEquals(1, sent(m, SignActivatePayload.class).size());
        // With both the dice and the Alana sign equipped, the server acts on the payload and gives
        // the effect.
        assertTrue(p.hasEffect(ModEffects.ALANA_IRON_MAIDEN));
    }
}
