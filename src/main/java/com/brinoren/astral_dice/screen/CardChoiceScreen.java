package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.network.CardChoiceConfirmPayload;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Client screen for {@link CardChoiceMenu}: draws the choice cards above the player's inventory and
 * a confirm button once the choice is complete. Left click presses a card, dragging picks it up and
 * moves it; a double click or shift left click quick-moves an eligible card. Card items of another
 * type are inert here.
 */
public class CardChoiceScreen extends AbstractContainerScreen<CardChoiceMenu> {

    private static final int GUI_WIDTH = 176;
    private static final int GUI_HEIGHT = 200;
    private static final int TITLE_Y = 8;

    // shop_card.png frame geometry: the frames lay out horizontally.
    private static final int CARD_Y = 24;
    private static final int FRAME_W = 44;
    private static final int FRAME_H = 61;
    private static final int FRAME_PITCH = 46;       // distance between the left edges of neighbouring frames

    // Portrait inset and the name strip below it. Card-name text renders at its natural size (no
    // scaling), so a name wider than the strip scrolls back and forth.
    private static final int FACE_SIZE = 38;
    private static final int FACE_X_OFF = 3;
    private static final int FACE_Y_OFF = 3;
    private static final int NAME_BOX_X0 = 3;        // name strip inset, relative to the frame's x
    private static final int NAME_BOX_W = 38;        // name strip width (text is clipped to this column)
    private static final int NAME_BOX_Y0 = 43;       // name strip top, relative to the frame's y
    private static final int NAME_BOX_H = 16;        // name strip height
    private static final int NAME_CENTER_X_OFF = 22; // horizontal centre of the frame
    private static final int NAME_Y_OFF = 47;        // text top, relative to the frame's y
    private static final int NAME_HOLD_TICKS = 20;   // pause at each end of the scroll
    private static final int NAME_STEP_TICKS = 2;    // client ticks per pixel -> unhurried drift

    // shop_item_inventory.png: backdrop for the player's inventory, one blit, no slots of its own.
    private static final int GRID_X = 5;
    private static final int GRID_Y = 116;
    private static final int GRID_W = 166;
    private static final int GRID_H = 80;

    // fanny_skill_confirm(_highlight).png: the confirm button between the cards and the inventory.
    private static final int CONFIRM_X = 62;
    private static final int CONFIRM_Y = 90;
    private static final int CONFIRM_W = 51;
    private static final int CONFIRM_H = 22;

    private int nameMarqueeTick = 0;

    // Click/drag gesture tuning and text colours.
    private static final long DOUBLE_CLICK_MS = 280L;
    private static final double DRAG_THRESHOLD = 4.0;
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_GRAY = 0xFFB0B0B0;

    private int pressedSlot = -1;
    private double pressX = 0;
    private double pressY = 0;
    private boolean dragging = false;
    private boolean pickedUp = false;
    private int dragOrigin = -1;
    private boolean pressIntercepted = false;
    private boolean leftDragHeld = false;
    private int lastClickSlot = -1;
    private long lastClickMillis = 0L;

    public CardChoiceScreen(CardChoiceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        // Keep all vanilla labels off-screen.
        this.titleLabelX = -10000;
        this.titleLabelY = -10000;
        this.inventoryLabelX = -10000;
        this.inventoryLabelY = -10000;
    }

    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("astral_dice", "textures/gui/shop/" + name);
    }

    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(guiGraphics);

        // Card frames, each with its card's face and name.
        for (int i = 0; i < menu.slotCount(); i++) {
            int x = cardX(i);
            blit(guiGraphics, tex("shop_card.png"), x, CARD_Y, FRAME_W, FRAME_H);
            ItemStack stack = menu.getSlot(i).getItem();
            if (!stack.isEmpty()) {
                drawCardFace(guiGraphics, stack, leftPos + x + FACE_X_OFF, topPos + CARD_Y + FACE_Y_OFF);
                // The name is clipped to the label strip so long names scroll inside it.
                drawCardName(guiGraphics, stack, leftPos + x, topPos + CARD_Y);
            }
        }

        // The player's inventory backdrop below the cards.
        blit(guiGraphics, tex("shop_item_inventory.png"), GRID_X, GRID_Y, GRID_W, GRID_H);

        if (menu.isComplete()) {
            boolean over = isHovering(CONFIRM_X, CONFIRM_Y, CONFIRM_W, CONFIRM_H, mouseX, mouseY);
            blit(guiGraphics, tex(over ? "fanny_skill_confirm_highlight.png" : "fanny_skill_confirm.png"),
                    CONFIRM_X, CONFIRM_Y, CONFIRM_W, CONFIRM_H);
        }
    }

    protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        guiGraphics.centeredText(this.font, Component.translatable(menu.type().titleKey(menu.slotCount())),
                this.imageWidth / 2, TITLE_Y, COLOR_WHITE);
    }

    /** Choice slots are drawn as cards, so the vanilla slot rendering skips them. */
    @Override
    protected void extractSlot(GuiGraphicsExtractor guiGraphics, Slot slot, int mouseX, int mouseY) {
        // Choice slots must be the first slotCount() menu indices; this test, canStartGesture and
        // finishDrag all rely on that split.
        if (slot.index < menu.slotCount()) return;
        super.extractSlot(guiGraphics, slot, mouseX, mouseY);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        // Item tooltip for the hovered choice card.
        int choice = choiceSlotAt(mouseX, mouseY);
        // The tooltip uses the whole card frame as its hover area, not a 16x16 slot box.
        if (choice >= 0) {
            ItemStack stack = menu.getSlot(choice).getItem();
            if (!stack.isEmpty()) {
                guiGraphics.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
            }
        }
    }

    // Frame x positions: total strip 46*(count-1)+44 px, centred in the panel.
    private int cardX(int index) {
        // With three slots the strip is 46*2+44 = 136 px, so the first frame sits at (176-136)/2 =
        // 20 and the frames at 20, 66 and 112. One slot gives 66.
        int textureLeft = (GUI_WIDTH - (FRAME_PITCH * (menu.slotCount() - 1) + FRAME_W)) / 2;
        return textureLeft + index * FRAME_PITCH;
    }

    private void blit(GuiGraphicsExtractor guiGraphics, Identifier texture, int x, int y, int w, int h) {
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, leftPos + x, topPos + y, 0, 0, w, h, w, h);
    }

    /** Draws the card's face texture (card/&lt;id&gt;.png) scaled onto the inset, or a plain
     *  placeholder when the item has no face texture. */
    private void drawCardFace(GuiGraphicsExtractor guiGraphics, ItemStack stack, int faceX, int faceY) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier faceTex = Identifier.fromNamespaceAndPath(item.getNamespace(),
                "textures/gui/shop/card/" + item.getPath() + ".png");
        if (!faceExists(faceTex)) {
            // No face texture: plain placeholder face.
            guiGraphics.fill(faceX, faceY, faceX + FACE_SIZE, faceY + FACE_SIZE, 0x66000000);
            guiGraphics.centeredText(this.font, "?", faceX + FACE_SIZE / 2, faceY + FACE_SIZE / 2 - 4,
                    COLOR_GRAY);
            return;
        }
        int texSize = 64; // face textures are 64x64, drawn at FACE_SIZE/64 scale
        // Translate first, then scale, so the face offset stays in screen pixels. The push must
        // stay paired with the pop below.
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(faceX, faceY);
        // 38/64 is about 0.59, so the 64x64 face shrinks to the 38 px inset.
        float scale = FACE_SIZE / 64f;
        guiGraphics.pose().scale(scale, scale);
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, faceTex, 0, 0, 0, 0, texSize, texSize, texSize, texSize);
        guiGraphics.pose().popMatrix();
    }

    /** Memoised texture existence probe, cleared on init. */
    private final Map<Identifier, Boolean> faceCache = new HashMap<>();

    /** Clears the face cache and any pending gesture. */
    @Override
    protected void init() {
        super.init();
        faceCache.clear();
        resetGesture();
    }

    private boolean faceExists(Identifier faceTex) {
        // Misses are cached too. A probe made while minecraft is null stores false until the next
        // init() clears the cache.
        return faceCache.computeIfAbsent(faceTex,
                k -> minecraft != null && minecraft.getResourceManager().getResource(k).isPresent());
    }

    /**
     * Draws the card's name on the label strip at natural size: centred when it fits, scrolling
     * back and forth when it is wider than the strip.
     */
    private void drawCardName(GuiGraphicsExtractor guiGraphics, ItemStack stack, int itemX, int itemY) {
        String name = cardDisplayName(stack);
        int w = font.width(name);
        int boxX0 = itemX + NAME_BOX_X0;
        int boxY0 = itemY + NAME_BOX_Y0;
        int overflow = w - NAME_BOX_W;
        // Clip to the label column so the name can scroll inside the strip instead of
        // drawing over the next card.
        guiGraphics.enableScissor(boxX0, boxY0, boxX0 + NAME_BOX_W, boxY0 + NAME_BOX_H);
        int nameX;
        if (overflow > 0) {
            // Marquee: hold at the start, scroll, hold at the end, scroll back.
            nameX = boxX0 - marqueeOffset(overflow);
        } else {
            // A name that fits is centred in the 38 px column, at boxX0 + 19 - w/2.
            nameX = boxX0 + NAME_BOX_W / 2 - w / 2;
        }
        // boxY0 - NAME_BOX_Y0 is the frame's y, so the text top lands 47 px below the frame top.
        guiGraphics.text(this.font, name, nameX,
                boxY0 - NAME_BOX_Y0 + NAME_Y_OFF, COLOR_WHITE, false);
        guiGraphics.disableScissor();
    }

    /**
     * Card name: the item's ".short" translation when present and non-empty, otherwise its hover
     * name.
     */
    private String cardDisplayName(ItemStack stack) {
        Identifier item = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String key = "item." + item.getNamespace() + "." + item.getPath() + ".short";
        Language language = Language.getInstance();
        if (language.has(key)) {
            String shortName = language.getOrDefault(key);
            // An empty ".short" translation falls back to the hover name instead of drawing a
            // blank strip.
            if (!shortName.isEmpty()) return shortName;
        }
        return stack.getHoverName().getString();
    }

    /** Pause/scroll/pause/return offset for a too-wide name (client ticks). */
    private int marqueeOffset(int overflow) {
        // Worked example, overflow 10 px: scrollTicks 20, period 80. Ticks 0-19 hold at 0, 20-39
        // step 0..9, 40-59 hold at 10, 60-79 step 10..1, then the cycle wraps to 0.
        if (overflow <= 0) return 0;
        int scrollTicks = overflow * NAME_STEP_TICKS;
        int period = 2 * (NAME_HOLD_TICKS + scrollTicks);
        int t = nameMarqueeTick % period;
        if (t < NAME_HOLD_TICKS) return 0;                       // hold at start
        t -= NAME_HOLD_TICKS;
        if (t < scrollTicks) return t / NAME_STEP_TICKS;         // scroll right
        t -= scrollTicks;
        if (t < NAME_HOLD_TICKS) return overflow;                // hold at end
        t -= NAME_HOLD_TICKS;
        return overflow - t / NAME_STEP_TICKS;                   // scroll back
    }

    @Override
    public void containerTick() {
        super.containerTick();
        nameMarqueeTick++;
        // leftDragHeld is cleared only in mouseReleased. If that release never arrives, or the
        // window loses focus, the drag is cancelled here and the carried card goes back.
        if (dragging && (!leftDragHeld || (minecraft != null && !minecraft.isWindowActive()))) {
            cancelDrag();
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        boolean pickItemClick = isPickItemClick(event);
        // A pick-item click only counts while the player has infinite materials. It reaches the
        // other-type card check below, then goes to vanilla.
        if (button != 0 && button != 1 && !pickItemClick) return super.mouseClicked(event, doubleClick);

        if (button == 0) leftDragHeld = true;
        // The confirm button reacts only to the left button, and only while the choice is
        // complete.
        if (button == 0 && menu.isComplete()
                && isHovering(CONFIRM_X, CONFIRM_Y, CONFIRM_W, CONFIRM_H, mouseX, mouseY)) {
            // Confirm the choice.
            ClientPacketDistributor.sendToServer(new CardChoiceConfirmPayload(menu.token()));
            resetGesture();
            // Click history is cleared so a following card click cannot pair with this one into a
            // double click. The press is marked so its release is swallowed too.
            lastClickSlot = -1;
            lastClickMillis = 0L;
            pressIntercepted = true;
            return true;
        }

        Slot slot = slotOrChoiceAt(mouseX, mouseY);
        if (slot != null && menu.getCarried().isEmpty()
                && slot.index >= menu.slotCount()
                && !menu.type().matches(slot.getItem())
                && ModItems.isCardItem(slot.getItem())) {
            // Card items of another type can't be picked up here; swallow the click.
            resetGesture();
            lastClickSlot = -1;
            lastClickMillis = 0L;
            // Only the left button's release is handled by mouseReleased, so only a left press
            // marks the release to be swallowed.
            pressIntercepted = button == 0;
            return true;
        }
        if (button != 0) return super.mouseClicked(event, doubleClick);

        // Anything that cannot start a gesture (no slot, something already carried, an empty or
        // non-matching slot) goes to vanilla. Click history is dropped so it cannot pair into a
        // double click.
        if (slot == null || !menu.getCarried().isEmpty() || !canStartGesture(slot)) {
            lastClickSlot = -1;
            lastClickMillis = 0L;
            pressIntercepted = false;
            return super.mouseClicked(event, doubleClick);
        }
        // Shift quick-moves immediately without recording a press, so no drag can follow.
        if (event.hasShiftDown()) {
            resetGesture();
            lastClickSlot = -1;
            lastClickMillis = 0L;
            if (canSendClicks()) slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
            pressIntercepted = true;
            return true;
        }
        long now = Util.getMillis();
        // Double clicks are timed here rather than taken from the doubleClick flag: the same slot
        // within 280 ms quick-moves once. Clearing the history afterwards makes a third click
        // start a new pair.
        if (slot.index == lastClickSlot && now - lastClickMillis <= DOUBLE_CLICK_MS) {
            lastClickSlot = -1;
            lastClickMillis = 0L;
            resetGesture();
            if (canSendClicks()) slotClicked(slot, slot.index, 0, ContainerInput.QUICK_MOVE);
            pressIntercepted = true;
            return true;
        }
        // A plain press sends nothing yet. The card is only picked up once the drag threshold is
        // crossed. A release before that just resets the gesture.
        lastClickSlot = slot.index;
        lastClickMillis = now;
        pressedSlot = slot.index;
        pressX = mouseX;
        pressY = mouseY;
        dragging = false;
        pickedUp = false;
        dragOrigin = -1;
        pressIntercepted = true;
        return true;
    }

    private boolean isPickItemClick(MouseButtonEvent event) {
        return minecraft != null && minecraft.player != null && minecraft.player.hasInfiniteMaterials()
                && minecraft.options.keyPickItem.matchesMouse(event);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        if (button != 0 || pressedSlot < 0) return super.mouseDragged(event, dragX, dragY);
        if (!dragging) {
            double deltaX = mouseX - pressX;
            double deltaY = mouseY - pressY;
            // Squared distance avoids a square root: the drag starts at 4 px, a squared distance
            // of 16.
            if (deltaX * deltaX + deltaY * deltaY >= DRAG_THRESHOLD * DRAG_THRESHOLD) elevateToDrag();
        }
        // Once dragging, drag events are swallowed so vanilla slot dragging does not act on the
        // same gesture.
        if (dragging) return true;
        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        if (button != 0) return super.mouseReleased(event);
        leftDragHeld = false;
        // The flag is read and cleared before either branch, so it never carries over into the
        // next press.
        boolean intercepted = pressIntercepted;
        pressIntercepted = false;
        if (dragging) {
            finishDrag(mouseX, mouseY);
            return true;
        }
        if (intercepted) {
            resetGesture();
            return true;
        }
        return super.mouseReleased(event);
    }

    @Override
    public void removed() {
        // Resetting before super.removed() drops any pending press or drag state while the screen
        // closes.
        resetGesture();
        super.removed();
    }

    private void elevateToDrag() {
        if (pressedSlot < 0 || pressedSlot >= menu.slots.size()) {
            resetGesture();
            return;
        }
        Slot origin = menu.slots.get(pressedSlot);
        if (origin == null || !origin.hasItem()) {
            resetGesture();
            return;
        }
        // dragging is set before the send check, and the click history is dropped, so a drag never
        // counts toward a double click.
        dragging = true;
        dragOrigin = pressedSlot;
        lastClickSlot = -1;
        lastClickMillis = 0L;
        if (!canSendClicks()) {
            resetGesture();
            return;
        }
        slotClicked(origin, origin.index, 0, ContainerInput.PICKUP);
        // Whether the pickup happened is judged from the carried stack after the click. If nothing
        // came up, there is no drag to finish.
        pickedUp = !menu.getCarried().isEmpty();
        if (!pickedUp) resetGesture();
    }

    private void finishDrag(double mouseX, double mouseY) {
        Slot target = slotOrChoiceAt(mouseX, mouseY);
        boolean placed = false;
        if (pickedUp && !menu.getCarried().isEmpty() && target != null && canSendClicks()) {
            if (target.index < menu.slotCount()) {
                // A choice slot only accepts a card of the matching type, and only while empty.
                if (!target.hasItem() && menu.type().matches(menu.getCarried())) {
                    slotClicked(target, target.index, 0, ContainerInput.PICKUP);
                    // A choice slot counts as filled only if it holds an item after the click.
                    placed = target.hasItem();
                }
            } else if (canAcceptCarried(target)) {
                int before = menu.getCarried().getCount();
                slotClicked(target, target.index, 0, ContainerInput.PICKUP);
                // Any drop in the carried count counts as placed. If only part of the stack fits,
                // the rest stays on the cursor and is not sent back.
                placed = menu.getCarried().getCount() < before;
            }
        }
        // The carried card returns to its origin only when that slot is still empty. Otherwise it
        // stays carried.
        if (!placed) returnCarriedToOrigin();
        resetGesture();
    }

    private boolean canAcceptCarried(Slot slot) {
        ItemStack carried = menu.getCarried();
        if (carried.isEmpty() || !slot.mayPlace(carried)) return false;
        if (!slot.hasItem()) return true;
        ItemStack existing = slot.getItem();
        // A filled slot accepts more only for an identical item and components, and only below
        // that slot's limit for the stack.
        return ItemStack.isSameItemSameComponents(existing, carried)
                && existing.getCount() < slot.getMaxStackSize(existing);
    }

    private void cancelDrag() {
        returnCarriedToOrigin();
        resetGesture();
    }

    private void returnCarriedToOrigin() {
        // Nothing is sent unless this gesture picked the card up and it is still carried.
        if (!pickedUp || menu.getCarried().isEmpty() || !canSendClicks()) return;
        if (dragOrigin < 0 || dragOrigin >= menu.slots.size()) return;
        Slot origin = menu.slots.get(dragOrigin);
        if (origin != null && !origin.hasItem()) slotClicked(origin, origin.index, 0, ContainerInput.PICKUP);
    }

    /**
     * Click history (lastClickSlot, lastClickMillis) is deliberately left alone so a double click
     * survives a reset. Callers clear it themselves when needed.
     */
    private void resetGesture() {
        pressedSlot = -1;
        dragging = false;
        pickedUp = false;
        dragOrigin = -1;
        pressIntercepted = false;
    }

    private boolean canSendClicks() {
        return minecraft != null && minecraft.gameMode != null && minecraft.player != null;
    }

    private boolean canStartGesture(Slot slot) {
        if (slot.index < menu.slotCount()) return slot.hasItem();
        return menu.type().matches(slot.getItem());
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            // Slot hit boxes are the vanilla 16x16 square. Card frames are checked separately in
            // choiceSlotAt.
            if (slot != null && slot.isActive()
                    && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    private int choiceSlotAt(double mouseX, double mouseY) {
        for (int index = 0; index < menu.slotCount(); index++) {
            if (isHovering(cardX(index), CARD_Y, FRAME_W, FRAME_H, mouseX, mouseY)) return index;
        }
        return -1;
    }

    private Slot slotOrChoiceAt(double mouseX, double mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot != null) return slot;
        int choiceIndex = choiceSlotAt(mouseX, mouseY);
        // A slot box takes priority over a card frame when both lie under the pointer.
        return choiceIndex >= 0 ? menu.getSlot(choiceIndex) : null;
    }

    /**
     * The confirm payload carries this same menu token.
     */
    public int token() {
        return menu.token();
    }
}
