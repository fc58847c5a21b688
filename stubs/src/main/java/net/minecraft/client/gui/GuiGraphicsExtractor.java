// Stand-in for Minecraft's GuiGraphicsExtractor (not served here): records every draw call, renders nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** One recorded draw: op is blit, sprite, fill, text, item, decorations, scissor or tooltip. */
    public record DrawCall(String op, Object subject, int x, int y, int width, int height, int color) {
    }

    public final List<DrawCall> calls = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final int guiWidth;
    private final int guiHeight;
    private List<Component> tooltip;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public GuiGraphicsExtractor() {
        this(Minecraft.getInstance().guiWidth(), Minecraft.getInstance().guiHeight());
    }

    private void record(String op, Object subject, int x, int y, int w, int h, int color) {
        calls.add(new DrawCall(op, subject, x, y, w, h, color));
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        // Width or height comes out negative when x1 > x2 or y1 > y2, while Minecraft's fill swaps
        // the corners first.
        record("fill", null, x1, y1, x2 - x1, y2 - y1, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight, int color) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight, color);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, uWidth, vHeight, textureWidth, textureHeight, -1);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        record("blit", texture, x, y, width, height, color);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blitSprite(pipeline, sprite, x, y, width, height, -1);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) {
        record("sprite", sprite, x, y, width, height, color);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            record("text", text, x, y, font.width(text), font.lineHeight, color);
        }
    }

    public void text(Font font, String text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            text(font, text.getString(), x, y, color, shadow);
        }
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        if (text != null) {
            text(font, text.toString(), x, y, color, shadow);
        }
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text, x, y, color, true);
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        centeredText(font, text.getString(), x, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        record("item", stack, x, y, 16, 16, -1);
    }

    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        record("decorations", stack, x, y, 16, 16, -1);
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        // Only recorded; it clips nothing drawn afterwards, whereas Minecraft pushes scissors on a
        // stack and clips every later draw to them until disabled.
        record("scissor", null, x1, y1, x2 - x1, y2 - y1, 0);
    }

    public void disableScissor() {
        record("scissor_off", null, 0, 0, 0, 0, 0);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltipForNextFrame(font, List.of(text), Optional.empty(), x, y);
    }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) {
        // The item's tooltip image is dropped, whereas Minecraft passes the stack's tooltip image
        // along with its lines.
        setTooltipForNextFrame(font, Screen.getTooltipFromItem(Minecraft.getInstance(), stack), Optional.empty(), x, y);
    }

    public void setTooltipForNextFrame(Font font, List<Component> lines, Optional<?> image, int x, int y) {
        this.tooltip = List.copyOf(lines);
        record("tooltip", this.tooltip, x, y, 0, 0, 0);
    }

    /** The tooltip set during this frame, or null. */
    public List<Component> tooltip() {
        return tooltip;
    }

    /** The recorded text of every text draw, in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (DrawCall c : calls) {
            if (c.op().equals("text")) {
                out.add((String) c.subject());
            }
        }
        return out;
    }
}
