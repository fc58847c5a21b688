/*
 * Draws announcement cards on the HUD for astral events. show queues a card with its wall-clock
 * start time. render runs each frame as a GUI layer, drops cards older than TOTAL_MS, then scales
 * and fades each remaining card in, holds it and scales and fades it out, stacking cards downward
 * from screen centre. Each card is a frame texture with the event icon fitted into a pane, plus
 * the event name and an optional timer tinted with the event's polarity colour. drawCardAt draws
 * the same card still and opaque at a given position. Icon content bounds are measured from the
 * image's alpha and cached per texture.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.event.AstralEventRegistry;
import com.brinoren.starengine.api.astral.event.AstralEvent;
import com.brinoren.starengine.api.astral.event.AstralEventTier;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.gui.GuiLayer;

import org.slf4j.Logger;

public final class EventCardOverlay implements GuiLayer {

    public static final Identifier LAYER_ID = Identifier.fromNamespaceAndPath("astral_dice", "event_card");

    public static final EventCardOverlay LAYER = new EventCardOverlay();

    /**
     * Frame size in GUI pixels, also passed as the frame texture's full size in blit, so the frame
     * is drawn 1:1.
     */
    public static final int FRAME_W = 44;

    public static final int FRAME_H = 67;

    /**
     * Icon pane rectangle, relative to the frame's top-left, into which the icon's content is
     * fitted.
     */
    private static final int PANE_X = 2;
    private static final int PANE_Y = 2;
    private static final int PANE_W = 40;
    private static final int PANE_H = 39;

    /**
     * Vertical offsets of the name and timer text from the frame's top edge.
     */
    private static final int NAME_Y_OFF = 45;
    private static final int TIME_Y_OFF = 54;

    private static final long IN_MS = 200;
    private static final long OUT_MS = 200;
    private static final long ANIM_MS = 1400;
    private static final long HOLD_MS = 1000;
    /**
     * The out phase ends at IN_MS + HOLD_MS + OUT_MS = 1400 ms. From then until TOTAL_MS the card
     * stays listed with p clamped to 1, so alpha is 0 and scale 0.8.
     */
    private static final long TOTAL_MS = 1900;
    private static final float OUT_END_SCALE = 0.8f;

    private static final Identifier FRAME_TEX =
            Identifier.fromNamespaceAndPath("astral_dice", "textures/gui/event/card_frame.png");

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * A card's index sets its position: card i is drawn 76 pixels below card i-1, so removing an
     * earlier card moves the later ones up.
     */
    private static final List<Card> CARDS = new ArrayList<>();

    private EventCardOverlay() {
    }

    public static void show(Identifier eventId, int durationTicks, int tier) {
        // Wall-clock milliseconds, so animation progress follows real time, not game ticks.
        long startMs = System.currentTimeMillis();
        CARDS.add(new Card(eventId, durationTicks, tier, startMs));

        LOGGER.info("AP_EVENT_CARD_CLIENT: show:{}:tier={}:anim_ms={}:total_ms={}",
                eventId, tier, ANIM_MS, TOTAL_MS);
    }

    private record Card(Identifier eventId, int durationTicks, int tier, long startMs) {}

    @Override
    public void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        if (CARDS.isEmpty()) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // With the GUI hidden or no player, queued cards are discarded rather than paused, so they
        // don't replay later.
        if (mc.player == null || mc.options.hideGui) {
            CARDS.clear();
            return;
        }
        long now = System.currentTimeMillis();
        // Expired cards are removed before drawing, and each removal is logged with how long the
        // card lived.
        CARDS.removeIf(c -> {
            if (now - c.startMs() < TOTAL_MS) {
                return false;
            }
            LOGGER.info("AP_EVENT_CARD_CLIENT: hide:{}:alive_ms={}", c.eventId(), now - c.startMs());
            return true;
        });
        if (CARDS.isEmpty()) {
            return;
        }

        int sw = guiGraphics.guiWidth();
        int sh = guiGraphics.guiHeight();

        for (int i = 0; i < CARDS.size(); i++) {
            Card card = CARDS.get(i);
            long t = now - card.startMs();
            float scale;
            float alpha;
            if (t < IN_MS) {
                float p = t / (float) IN_MS;
                // Scale grows from 0.775 to 1.0 while alpha goes from 0 to 1; at t = 100 ms, p =
                // 0.5, scale = 0.8875 and alpha = 0.5.
                scale = 0.775f + 0.225f * p;
                alpha = p;
            } else if (t < IN_MS + HOLD_MS) {
                scale = 1.0f;
                alpha = 1.0f;
            } else {
                // At t = 1300, p = (1300 - 1200) / 200 = 0.5, giving scale 0.9 and alpha 0.5.
                float p = Mth.clamp((t - IN_MS - HOLD_MS) / (float) OUT_MS, 0f, 1f);
                scale = 1.0f - (1.0f - OUT_END_SCALE) * p;
                alpha = 1.0f - p;
            }
            drawCard(guiGraphics, mc, card, sw / 2, sh / 2 + i * 76, scale, alpha);
        }
    }

    private void drawCard(GuiGraphicsExtractor g, Minecraft mc, Card card,
                          int centerX, int centerY, float scale, float alpha) {
        Identifier icon = Identifier.fromNamespaceAndPath(card.eventId().getNamespace(),
                "textures/gui/event/" + iconPath(card) + ".png");

        g.pose().pushMatrix();
        float yOff = -0.5f;
        // Translating to the card centre before scaling makes the card shrink around its centre.
        // The frame's top-left then sits at (-22, -33), since integer division truncates -67/2.
        g.pose().translate(centerX, centerY + yOff);
        g.pose().scale(scale, scale);

        int x = -FRAME_W / 2;
        int y = -FRAME_H / 2;

        // The alpha goes in the tint's top byte with white RGB, so textures keep their colours and
        // only fade.
        int a = Mth.clamp((int) (alpha * 255f), 0, 255);
        int tint = (a << 24) | 0x00FFFFFF;

        g.blit(RenderPipelines.GUI_TEXTURED, FRAME_TEX, x, y,
                0, 0, FRAME_W, FRAME_H, FRAME_W, FRAME_H, tint);

        drawFaceCentered(g, icon, x, y, tint);

        // Text is skipped once alpha falls below 4 of 255.
        if (a >= 4) {

            AstralEvent ev = AstralEventRegistry.get(card.eventId()).orElse(null);
            // Unknown events fall back to white; the card's alpha is ORed into the colour's top
            // byte.
            int color = (ev == null ? 0x00FFFFFF : ev.polarity().color().getColor()) | (a << 24);

            Component name = Component.translatable("event.astral_dice." + card.eventId().getPath() + ".name");
            // Centred horizontally on the frame: half the frame width (22) minus half the text
            // width.
            g.text(mc.font, name, x + FRAME_W / 2 - mc.font.width(name) / 2, y + NAME_Y_OFF, color, false);

            if (card.durationTicks() > 0) {
                Component timer = Component.literal(formatTicks(card.durationTicks()));
                g.text(mc.font, timer, x + FRAME_W / 2 - mc.font.width(timer) / 2, y + TIME_Y_OFF, color, false);
            }
        }

        g.pose().popMatrix();
    }

    public static void drawCardAt(GuiGraphicsExtractor g, Minecraft mc, Identifier frameTex,
                                  Identifier eventId, int durationTicks, int tier, int frameX, int frameY) {
        Identifier icon = Identifier.fromNamespaceAndPath(eventId.getNamespace(),
                "textures/gui/event/" + iconPath(eventId, tier) + ".png");

        // drawCardAt has no animation, so the frame, icon and text are always drawn fully opaque.
        int a = 255;
        int tint = (a << 24) | 0x00FFFFFF;

        g.blit(RenderPipelines.GUI_TEXTURED, frameTex, frameX, frameY,
                0, 0, FRAME_W, FRAME_H, FRAME_W, FRAME_H, tint);

        drawFaceCentered(g, icon, frameX, frameY, tint);

        AstralEvent ev = AstralEventRegistry.get(eventId).orElse(null);
        int color = (ev == null ? 0x00FFFFFF : ev.polarity().color().getColor()) | (a << 24);

        Component name = Component.translatable("event.astral_dice." + eventId.getPath() + ".name");
        g.text(mc.font, name, frameX + FRAME_W / 2 - mc.font.width(name) / 2, frameY + NAME_Y_OFF, color, false);

        if (durationTicks > 0) {
            Component timer = Component.literal(formatTicks(durationTicks));
            g.text(mc.font, timer, frameX + FRAME_W / 2 - mc.font.width(timer) / 2, frameY + TIME_Y_OFF, color, false);
        }
    }

    private static String iconPath(Card card) {
        return iconPath(card.eventId(), card.tier());
    }

    /**
     * Tier 0 or below uses the plain event path. Higher tiers append "_" and the tier's icon
     * suffix when it is non-empty, so path "foo" with suffix "bar" gives "foo_bar".
     */
    public static String iconPath(Identifier eventId, int tier) {
        String base = eventId.getPath();
        if (tier > 0) {
            String suffix = AstralEventTier.of(tier).iconSuffix();
            if (suffix != null && !suffix.isEmpty()) {
                return base + "_" + suffix;
            }
        }
        return base;
    }

    private static String formatTicks(int ticks) {
        // Converts at 20 ticks per second and drops the remainder: 1250 ticks is 62 s, shown as
        // "1:02"; negative input shows "0:00".
        int total = Math.max(0, ticks) / 20;
        return String.format("%d:%02d", total / 60, total % 60);
    }

    /**
     * computeIfAbsent records no entry when measureContent returns null, so such a texture is
     * measured again on its next draw.
     */
    private static final Map<Identifier, int[]> RECT_CACHE = new HashMap<>();

    private static void drawFaceCentered(GuiGraphicsExtractor g, Identifier tex,
                                         int frameX, int frameY, int tint) {
        int[] r = RECT_CACHE.computeIfAbsent(tex, EventCardOverlay::measureContent);
        // With no usable bounds, the pane-sized top-left region of the texture is drawn. The
        // trailing 64, 64 is the texture size that UVs are divided by, so icons are treated as 64
        // pixels square.
        if (r == null || r[2] <= 0 || r[3] <= 0) {
            g.blit(RenderPipelines.GUI_TEXTURED, tex, frameX + PANE_X, frameY + PANE_Y,
                    0, 0, PANE_W, PANE_H, PANE_W, PANE_H, 64, 64, tint);
            return;
        }
        // Uniform fit that keeps the aspect ratio: content of 32×20 gives s = min(40/32, 39/20) =
        // 1.25, drawn at 40×25 and offset (0, 7) inside the pane.
        float s = Math.min(PANE_W / (float) r[2], PANE_H / (float) r[3]);
        int dw = Math.max(1, Math.round(r[2] * s));
        int dh = Math.max(1, Math.round(r[3] * s));
        int dx = frameX + PANE_X + (PANE_W - dw) / 2;
        int dy = frameY + PANE_Y + (PANE_H - dh) / 2;
        // Samples only the measured content region, with r[0], r[1] as its UV origin, so
        // transparent margins are cropped before scaling.
        g.blit(RenderPipelines.GUI_TEXTURED, tex, dx, dy,
                r[0], r[1], dw, dh, r[2], r[3], 64, 64, tint);
    }

    private static int[] measureContent(Identifier tex) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) {
            return null;
        }
        Optional<Resource> res = mc.getResourceManager().getResource(tex);
        if (res.isEmpty()) {
            return null;
        }
        try (InputStream in = res.get().open()) {
            NativeImage img = NativeImage.read(in);
            int w = img.getWidth();
            int h = img.getHeight();
            int minX = w, maxX = -1, minY = h, maxY = -1;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // A pixel counts as content when its top-byte alpha is above 8, so faint edge
                    // pixels don't widen the box.
                    if (((img.getPixel(x, y) >>> 24) & 0xFF) > 8) {
                        if (x < minX) minX = x;
                        if (x > maxX) maxX = x;
                        if (y < minY) minY = y;
                        if (y > maxY) maxY = y;
                    }
                }
            }
            img.close();
            // A fully transparent image yields null, which sends drawing to the whole-pane
            // fallback.
            if (maxX < 0) {
                return null;
            }
            // Returns {x, y, width, height} of the inclusive bounding box, e.g. columns 10..41
            // give width 32.
            return new int[] {minX, minY, maxX - minX + 1, maxY - minY + 1};
        } catch (Exception ex) {
            return null;
        }
    }
}
