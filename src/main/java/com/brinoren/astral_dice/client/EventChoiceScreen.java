/*
 * Shows a centered panel with two event cards, a countdown and a confirm button, and reports the
 * player's choice to the server. A left click on a card selects it, and pressing then releasing
 * over the button sends a confirm payload with the token and the selected index. Esc needs two
 * separate presses, the first only warning, and any close without confirming sends a single cancel
 * payload. The server pushes the remaining time through setServerRemainingTicks and can call
 * markClosedByServer so that removal sends no cancel. The flags confirmed and exitSent are shared
 * by the click, key, close and removal paths to keep them from sending twice.
 */
package com.brinoren.astral_dice.client;

import com.brinoren.astral_dice.network.EventChoiceCancelPayload;
import com.brinoren.astral_dice.network.EventChoiceConfirmPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client-side event chooser: two event cards and a confirm button.
 * The server owns the actual timeout and sends the current number of remaining ticks.
 */
public class EventChoiceScreen extends Screen {
    /**
     * Panel size in GUI pixels; originX/originY center it, and every other X/Y constant is an
     * offset from its top-left corner.
     */
    private static final int PANEL_W = 137;
    private static final int PANEL_H = 133;

    // Title: drawn at (46, 13), 38x16.
    private static final int TITLE_X = 46;
    private static final int TITLE_Y = 13;
    private static final int TITLE_W = 38;
    private static final int TITLE_H = 16;
    /**
     * Assumed height of one line of glyphs, used only to center the countdown vertically inside
     * the title texture.
     */
    private static final int GLYPH_QUAD_H = 8;

    /**
     * Card offsets from the panel origin; the card's width and height come from EventCardOverlay's
     * frame constants.
     */
    private static final int CARD_Y = 32;
    private static final int CARD_FIRST_X = 15;
    private static final int CARD_SECOND_X = 72;
    private static final int CONFIRM_X = 41;
    private static final int CONFIRM_Y = 101;
    private static final int CONFIRM_W = 51;
    private static final int CONFIRM_H = 22;

    /**
     * tex resolves each name under the astral_dice textures/gui/shop/ folder.
     */
    private static final Identifier TITLE_TEX = tex("fanny_skill_count.png");
    private static final Identifier CARD_TEX = tex("fanny_skill_event.png");
    private static final Identifier CARD_SELECT_TEX = tex("fanny_skill_event_select.png");
    private static final Identifier CONFIRM_TEX = tex("fanny_skill_confirm.png");
    private static final Identifier CONFIRM_HIGHLIGHT_TEX = tex("fanny_skill_confirm_highlight.png");
    private static final Identifier CONFIRM_PUSH_TEX = tex("fanny_skill_confirm_push.png");

    private static final Component TITLE = Component.translatable("gui.astral_dice.event_choice.title");

    /**
     * Sent in both the confirm and cancel payloads, and exposed through token().
     */
    private final int token;
    /**
     * Index 0 and 1 here match the card index, selectedIndex and the index sent in the confirm
     * payload.
     */
    private final Identifier[] options;
    private final int[] durations;
    /**
     * Only ever set by the constructor and setServerRemainingTicks; the screen never counts down
     * by itself, so the display freezes if updates stop.
     */
    private int serverRemainingTicks;

    /** 0/1 = selected card, -1 = none. */
    private int selectedIndex = -1;
    /**
     * True from a left press on the button until the next left release, and shows the pushed
     * texture meanwhile.
     */
    private boolean confirmPressed;
    /**
     * Once set, clicks are ignored, Esc goes to default handling and requestExit sends nothing.
     */
    private boolean confirmed;

    /**
     * escalationWarned records that the first Esc already showed the warning; escHeld swallows key
     * repeat until Esc is released.
     */
    private boolean escalationWarned;
    private boolean escHeld;
    /**
     * exitSent limits the cancel payload to one; closedByServer keeps removed() from sending it.
     */
    private boolean exitSent;
    private boolean closedByServer;

    public EventChoiceScreen(int token, Identifier firstEvent, Identifier secondEvent,
                              int firstDurationTicks, int secondDurationTicks, int timeoutTicks) {
        super(TITLE);
        this.token = token;
        this.options = new Identifier[]{firstEvent, secondEvent};
        this.durations = new int[]{firstDurationTicks, secondDurationTicks};
        // A negative timeout is clamped to 0 and shows as 0:00.
        this.serverRemainingTicks = Math.max(0, timeoutTicks);
    }

    public int token() {
        return token;
    }

    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("astral_dice", "textures/gui/shop/" + name);
    }

    /**
     * Integer division centers the panel, e.g. width 427 gives (427 - 137) / 2 = 145.
     */
    private int originX() {
        return (width - PANEL_W) / 2;
    }

    private int originY() {
        return (height - PANEL_H) / 2;
    }

    private int cardX(int index) {
        return originX() + (index == 0 ? CARD_FIRST_X : CARD_SECOND_X);
    }

    private int cardY() {
        return originY() + CARD_Y;
    }

    private int confirmX() {
        return originX() + CONFIRM_X;
    }

    private int confirmY() {
        return originY() + CONFIRM_Y;
    }

    /**
     * Half-open test: the left and top edges count as inside, but x + FRAME_W and y + FRAME_H are
     * already outside.
     */
    private boolean overCard(int index, double mx, double my) {
        int x = cardX(index);
        int y = cardY();
        return mx >= x && mx < x + EventCardOverlay.FRAME_W
                && my >= y && my < y + EventCardOverlay.FRAME_H;
    }

    private boolean overConfirm(double mx, double my) {
        int x = confirmX();
        int y = confirmY();
        return mx >= x && mx < x + CONFIRM_W && my >= y && my < y + CONFIRM_H;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        int ox = originX();
        int oy = originY();

        // Countdown header with the remaining time centered on it.
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, TITLE_TEX,
                ox + TITLE_X, oy + TITLE_Y, 0, 0,
                TITLE_W, TITLE_H, TITLE_W, TITLE_H, 0xFFFFFFFF);
        String countdown = formatCountdown(serverRemainingTicks);
        int advance = font.width(countdown);
        // Centers the text across the title width plus one pixel, e.g. a text width of 23 gives
        // (38 + 1 - 23) / 2 = 8 pixels in.
        int drawX = ox + TITLE_X + (TITLE_W + 1 - advance) / 2;
        // Vertical centering: (16 - 8) / 2 = 4 pixels below the title's top.
        int drawY = oy + TITLE_Y + (TITLE_H - GLYPH_QUAD_H) / 2;
        guiGraphics.text(font, countdown, drawX, drawY, 0xFFFFFFFF, false);

        for (int i = 0; i < 2; i++) {
            // Both hover and selection light a card, so hovering the other card can show two lit
            // cards at once.
            boolean lit = selectedIndex == i || overCard(i, mouseX, mouseY);
            EventCardOverlay.drawCardAt(guiGraphics, minecraft, lit ? CARD_SELECT_TEX : CARD_TEX,
                    options[i], durations[i], 0, cardX(i), cardY());
        }

        Identifier buttonTex = CONFIRM_TEX;
        // The pushed look wins over the hover highlight, and it stays after confirming.
        if (confirmed || confirmPressed) {
            buttonTex = CONFIRM_PUSH_TEX;
        } else if (overConfirm(mouseX, mouseY)) {
            buttonTex = CONFIRM_HIGHLIGHT_TEX;
        }
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, buttonTex,
                confirmX(), confirmY(), 0, 0,
                CONFIRM_W, CONFIRM_H, CONFIRM_W, CONFIRM_H, 0xFFFFFFFF);
    }

    /** Updates the countdown with the remaining ticks sent by the server. */
    public void setServerRemainingTicks(int remainingTicks) {
        // Clamped so a negative update still formats as 0:00.
        this.serverRemainingTicks = Math.max(0, remainingTicks);
    }

    private static String formatCountdown(int remainingTicks) {
        // Examples: 20 ticks gives 39 / 20 = 1 (0:01), 21 ticks gives 2 (0:02), 1300 ticks gives
        // 65 (1:05).
        int sec = Math.max(0, remainingTicks + 19) / 20; // rounds up to whole seconds.
        return String.format("%d:%02d", sec / 60, sec % 60);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Only the left button before confirming; a card click just changes the selection, which
        // may change any number of times.
        if (button == 0 && !confirmed) {
            for (int i = 0; i < 2; i++) {
                if (overCard(i, mouseX, mouseY)) {
                    selectedIndex = i;
                    return true;
                }
            }
            if (overConfirm(mouseX, mouseY)) {
                confirmPressed = true;
                return true;
            }
        }
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.button();
        // Any left release ends the press and is consumed, but nothing is sent if the cursor left
        // the button or no card is selected.
        if (button == 0 && confirmPressed) {
            // Confirm only fires when the press is released over the button with a card selected.
            confirmPressed = false;
            if (!confirmed && selectedIndex >= 0 && overConfirm(mouseX, mouseY)) {
                // Set before sending so later releases, Esc and close paths cannot send a second
                // confirm or a cancel.
                confirmed = true;
                ClientPacketDistributor.sendToServer(
                        new EventChoiceConfirmPayload(token, selectedIndex));
            }
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open.
        return false;
    }

    // Esc: the first press shows a warning, a second separate press exits and cancels the choice.
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape()) {
            // After confirming, Esc gets Screen's default key handling instead of the warning
            // sequence.
            if (confirmed) {
                return super.keyPressed(event);
            }
            if (escHeld) {
                // Repeats while Esc is still held do not count as a second press.
                return true; // don't close.
            }
            escHeld = true;
            // The first press only shows the overlay warning and keeps the screen open.
            if (!escalationWarned) {
                escalationWarned = true;
                if (minecraft != null && minecraft.player != null) {
                    minecraft.player.sendOverlayMessage(
                            Component.translatable("message.astral_dice.event_choice.esc_warning"));
                }
                return true;
            }
            // Second press: exit.
            requestExit();
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean keyReleased(KeyEvent event) {
        if (event.isEscape()) {
            // The key must be released before the next press counts.
            escHeld = false;
            return true;
        }
        return super.keyReleased(event);
    }

    // Losing window focus resets the Esc state.
    @Override
    public void tick() {
        super.tick();
        // Clears both flags while the window is unfocused, so a release missed during that time
        // cannot leave Esc stuck, and the next Esc warns again.
        if (minecraft != null && !minecraft.isWindowActive()) {
            escHeld = false;
            escalationWarned = false;
        }
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Keeps Screen's built-in Esc close from skipping the two-press sequence in keyPressed.
        return false;
    }

    // Closing without confirming cancels the choice.
    @Override
    public void onClose() {
        if (!confirmed) {
            requestExit();
        }
        super.onClose();
    }

    @Override
    public void removed() {
        // Covers removal that does not go through onClose; when the server ended the choice, no
        // cancel is sent back.
        if (!confirmed && !exitSent && !closedByServer) {
            requestExit();
        }
        super.removed();
    }

    /** Sends the cancel packet at most once, and never after confirming. */
    private void requestExit() {
        if (confirmed || exitSent) {
            return;
        }
        exitSent = true;
        ClientPacketDistributor.sendToServer(new EventChoiceCancelPayload(token));
    }

    /** Marks the screen as closed by the server, so removing it sends no cancel. */
    public void markClosedByServer() {
        // Only takes effect if called before the screen is removed, because removed() reads this
        // flag.
        this.closedByServer = true;
    }
}
