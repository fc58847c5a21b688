package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.network.TargetSelectCancelPayload;
import com.brinoren.astral_dice.network.TargetSelectConfirmPayload;
import com.brinoren.astral_dice.target.TargetPromptCategories;
import com.brinoren.starengine.api.target.TargetType;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client side of a target selection opened by the server. While it runs, the living entity closest
 * to the crosshair within the radius is the aimed target (outlined by {@link TargetOutlineCapture}).
 * The target-select key confirms it; with nothing aimed the key cancels. With holdToSelect the
 * target is confirmed when the held key is released. The server closes the selection with
 * TargetSelectClosePayload; the client also closes itself once the duration has passed.
 */
@EventBusSubscriber(modid = "astral_dice", value = Dist.CLIENT)
public final class TargetSelectionClient {
    /** Cosine of the widest angle between the view and a target still counted as aimed at. */
    private static final double AIM_COS = 0.96;

    private static int token = -1;
    private static TargetType targetType;
    private static double radius;
    private static int ticksLeft;
    private static boolean allowSelf;
    private static boolean holdToSelect;
    private static boolean keyWasDown;
    private static LivingEntity aimed;

    private TargetSelectionClient() {
    }

    public static void start(int newToken, TargetType type, double newRadius, int durationTicks, String actionId,
            boolean self, boolean hold) {
        token = newToken;
        targetType = type;
        radius = newRadius;
        ticksLeft = durationTicks;
        allowSelf = self;
        holdToSelect = hold;
        keyWasDown = false;
        aimed = null;
        Minecraft mc = Minecraft.getInstance();
        if (mc.gui != null) {
            String category = TargetPromptCategories.categoryFor(actionId, type);
            mc.gui.setOverlayMessage(Component.translatable("msg.astral_dice.target_select_prompt." + category), false);
        }
    }

    /** Closes the selection if the token is the current one; reason is "server" from the close payload. */
    public static void forceClose(int closeToken, String reason) {
        if (closeToken == token) {
            clear();
        }
    }

    public static boolean isSelecting() {
        return token >= 0;
    }

    /** The entity currently aimed at, or null when no selection runs. */
    public static LivingEntity aimedTarget() {
        return isSelecting() ? aimed : null;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        if (!isSelecting()) {
            // Presses made while no selection runs must not confirm the next one.
            while (KeyBindingSetup.TARGET_SELECT.consumeClick()) {
            }
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null || --ticksLeft <= 0) {
            // The server times the session out on its own, so nothing is sent.
            clear();
            return;
        }
        aimed = findAimed(mc.player);
        boolean down = KeyBindingSetup.TARGET_SELECT.isDown();
        if (holdToSelect) {
            // Released after being held: pick whatever is aimed at now.
            if (keyWasDown && !down) {
                submit();
            }
            keyWasDown = down;
        } else {
            while (KeyBindingSetup.TARGET_SELECT.consumeClick()) {
                submit();
                if (!isSelecting()) break;
            }
        }
    }

    private static void submit() {
        int sent = token;
        if (aimed != null) {
            ClientPacketDistributor.sendToServer(new TargetSelectConfirmPayload(sent, aimed.getId()));
        } else {
            ClientPacketDistributor.sendToServer(new TargetSelectCancelPayload(sent));
        }
        clear();
    }

    private static LivingEntity findAimed(Player player) {
        Vec3 eye = player.getEyePosition();
        Vec3 look = player.getViewVector(1.0F);
        AABB box = player.getBoundingBox().inflate(radius);
        List<LivingEntity> candidates = player.level().getEntitiesOfClass(LivingEntity.class, box,
                e -> e.getId() != player.getId() && e.isAlive() && fitsType(e) && e.distanceToSqr(player) <= radius * radius);
        LivingEntity best = null;
        double bestCos = AIM_COS;
        for (LivingEntity e : candidates) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye).normalize();
            double cos = to.dot(look);
            if (cos > bestCos) {
                bestCos = cos;
                best = e;
            }
        }
        // With nothing in sight, a self-targetable action picks the player.
        return best == null && allowSelf ? player : best;
    }

    /** Rough client-side filter; the server checks the target type again on confirm. */
    private static boolean fitsType(LivingEntity e) {
        if (targetType == null) return true;
        switch (targetType) {
            case PLAYER:
                return e instanceof Player;
            case ENEMY:
                return e instanceof Enemy;
            case ENEMY_OR_RIVAL:
                return e instanceof Enemy || e instanceof Player;
            case CREATURE:
                return !(e instanceof Player);
            case NON_HOSTILE:
                return !(e instanceof Enemy);
            default:
                return true;
        }
    }

    private static void clear() {
        token = -1;
        targetType = null;
        aimed = null;
        keyWasDown = false;
    }
}
