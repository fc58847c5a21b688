package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.effect.ModEffects;
import com.brinoren.astral_dice.entity.ModEntityTypes;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.TestHost;
import com.brinoren.astral_dice.network.BeamFxPayload;
import com.brinoren.astral_dice.network.SignActivatePayload;
import com.brinoren.astral_dice.particle.LibraryParticleOptions;
import com.brinoren.astral_dice.screen.ModMenuTypes;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

import static com.brinoren.astral_dice.client.ClientKit.*;
import static org.junit.jupiter.api.Assertions.*;

class ClientSetupTest {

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
        SubmitNodeCollection frame = Minecraft.getInstance().extractLevel(entities, 0f);
        entities.forEach(Entity::discard);
        List<Identifier> models = frame.models.stream().map(m -> m.renderType().texture()).toList();
        assertEquals(List.of(BarricadeRenderer.TEXTURE, RepulsionRenderer.TEXTURE), models);
        List<String> geo = frame.customGeometry.stream().map(g -> g.renderType().texture().getPath()).toList();
        assertTrue(geo.containsAll(List.of("textures/entity/winegourd.png", "textures/entity/inkshadoweffect_ink128.png",
                "textures/entity/sykestentacle.png")), geo.toString());
        Particle particle = Minecraft.getInstance().particleEngine.createParticle(
                new LibraryParticleOptions(0, 2f, 0xFF8000), p.getX(), p.getY(), p.getZ(), 0, 0, 0);
        assertInstanceOf(LibraryParticle.class, particle);
    }

    @Test
    void beamPayloadIsDrawnAsCustomGeometryUntilItExpires() {
        ServerPlayer p = client("BeamViewer");
        PacketDistributor.sendToPlayer(p, new BeamFxPayload(p.getX(), p.getY(), p.getZ(), p.getX() + 8, p.getY(), p.getZ(), 0xFF00FF, 0.5f, 5));
        SubmitNodeCollection frame = Minecraft.getInstance().extractLevel(List.of(), 0f);
        assertEquals(List.of("astral_dice_laser_beam"), frame.customGeometry.stream().map(g -> g.renderType().name()).toList());
        assertEquals(8, frame.drawCustomGeometry().vertices.size());
        TestHost.tick(6);
        assertTrue(Minecraft.getInstance().extractLevel(List.of(), 0f).customGeometry.isEmpty());
    }

    @Test
    void signKeySendsActivatePayloadAndTheSignActs() {
        ServerPlayer p = client("KeyAlana");
        CuriosApi.equip(p, "dice", new ItemStack(ModItems.DICE.get()));
        CuriosApi.equip(p, "stand", new ItemStack(ModItems.ALANA_SIGN.get()));
        int m = mark();
        KeyBindingSetup.SIGN_ACTIVATE.click();
        Minecraft.getInstance().tick();
        assertEquals(1, sent(m, SignActivatePayload.class).size());
        assertTrue(p.hasEffect(ModEffects.ALANA_IRON_MAIDEN));
    }
}
