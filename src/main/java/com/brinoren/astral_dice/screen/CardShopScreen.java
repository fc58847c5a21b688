/*
 * Client screen for a card shop that shows one of two views over the same container menu. The main
 * view has a row of shelf cards, a star-coin balance, an exchange button, a transfer button and a
 * cooldown hourglass; the transfer view has a recipient list with a search box, a scroll bar, an
 * amount box and preset amounts. Each frame, the render passes read the menu, the client wallet
 * and the shared client shop state, and store what they drew in last* fields that the public
 * string accessors report. Mouse handlers turn a shelf press into either a double-click quick buy
 * or a drag; releasing a drag over an inventory cell sends a buy packet for that cell. Confirming
 * a transfer sends a transfer packet, while exchange, refresh and opening the transfer view go to
 * the server as container button ids. containerTick counts down press animations, advances the
 * marquee clock, and ends drags and the transfer view when their conditions lapse.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.client.CardShopClientState;
import com.brinoren.astral_dice.item.ModItems;
import com.brinoren.astral_dice.item.StarLightManager;
import com.brinoren.astral_dice.item.sign.LinglingSignManager;
import com.brinoren.astral_dice.item.sign.MisakiSignItem;
import com.brinoren.astral_dice.item.sign.ParunanSignItem;
import com.brinoren.astral_dice.network.CardShopBuyPayload;
import com.brinoren.astral_dice.network.CardShopTransferListPayload;
import com.brinoren.astral_dice.network.CardShopTransferPayload;
import com.brinoren.astral_dice.shop.CardShopMenu;
import com.brinoren.starengine.economy.StarCoinWalletState;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.item.ItemStack;

public class CardShopScreen extends AbstractContainerScreen<CardShopMenu> {
    /**
     * Overall GUI size in GUI pixels. It is passed to the superclass, so leftPos and topPos centre
     * a 288 by 187 area, and every non-Abs coordinate below is relative to that origin.
     */
    private static final int GUI_WIDTH = 288;
    private static final int GUI_HEIGHT = 187;
    /**
     * Shelf frames sit side by side: frame i starts at x = 7 + 46 * i, so frame 2 starts at 99,
     * and 44px-wide frames leave a 2px gap between them.
     */
    private static final int FRAME_X0 = 7;
    private static final int FRAME_PITCH = 46;
    private static final int FRAME_Y = 28;
    private static final int FRAME_W = 44;
    private static final int FRAME_H = 61;
    private static final int FACE_SIZE = 38;
    /**
     * The face is inset 3px from the frame's right edge: 44 - 38 - 3 = 3, which makes the left
     * inset 3 as well.
     */
    private static final int FACE_X_OFF = FRAME_W - FACE_SIZE - 3;
    private static final int FACE_Y_OFF = 3;
    private static final int NAME_BOX_X0 = FACE_X_OFF;
    private static final int NAME_BOX_W = FACE_SIZE;
    /**
     * The name box starts 43px below the frame top. NAME_Y_OFF = 43 + (16 - 8) / 2 = 47, which
     * centres 8px-tall text vertically in the 16px box.
     */
    private static final int NAME_BOX_Y0 = 15 + 28;
    private static final int NAME_BOX_H = 16;
    private static final int NAME_CENTER_X_OFF = FRAME_W / 2;
    private static final int NAME_Y_OFF = NAME_BOX_Y0 + (NAME_BOX_H - 8) / 2;
    /**
     * Promotion badge size. The badge is pinned to the face's top-right corner, at x offset 3 + 38
     * - 17 = 24.
     */
    private static final int PROMO_W = 17;
    private static final int PROMO_H = 2 + 12;
    /**
     * The exchange button, transfer button and hourglass share y 109 in one row. The wallet sits
     * below at y 145, and its text is right-aligned to x 11 + 90.
     */
    private static final int EXCHANGE_X = 11;
    private static final int EXCHANGE_Y = 109;
    private static final int BUTTON_SIZE = 32;
    private static final int TRANSFER_X = 48;
    private static final int TRANSFER_Y = 109;
    private static final int HOURGLASS_X = 86;
    private static final int HOURGLASS_Y = 109;
    private static final int HOURGLASS_W = 20;
    private static final int HOURGLASS_H = 32;
    private static final int BALANCE_X = 11;
    private static final int BALANCE_Y = 145;
    private static final int BALANCE_W = 96;
    private static final int BALANCE_H = 24;
    private static final int BALANCE_TEXT_RIGHT = 90;
    private static final int BALANCE_TEXT_DY = 9;
    /**
     * Player inventory backdrop. Its cells step 18px and have 16px hit areas, so the 2px gaps
     * between them hit no cell.
     */
    private static final int GRID_X = 114;
    private static final int GRID_Y = 99;
    private static final int GRID_W = 166;
    private static final int GRID_H = 80;
    private static final int GRID_PITCH = 18;
    private static final int CELL_SIZE = 16;
    /**
     * Title bar; while a promotion is active, its light frame advances every 8 game ticks.
     */
    private static final int TITLE_X = 7;
    private static final int TITLE_Y = 3;
    private static final int TITLE_W = 274;
    private static final int TITLE_H = 19;
    private static final int TITLE_CENTER_X = 144;
    private static final int TITLE_TEXT_Y = 9;
    private static final int TITLE_FRAME_TICKS = 8;
    /**
     * Transfer panel layout. Every TP_ value is a design coordinate relative to the panel origin
     * at GUI (73, 2), multiplied by TP_SCALE through tpX, tpY and tpS; with a scale of 1 they are
     * plain pixel offsets.
     */
    private static final int TP_SCALE = 1;
    private static final int TP_PANEL_W = 141;
    private static final int TP_PANEL_H = 183;
    private static final int TP_X = 73;
    private static final int TP_Y = 2;
    private static final int TP_BG_W = 107;
    private static final int TP_BG_H = 183;
    private static final int TP_SEARCH_X = 4;
    private static final int TP_SEARCH_Y = 4;
    private static final int TP_SEARCH_W = 99;
    private static final int TP_SEARCH_H = 14;
    private static final int TP_SEARCH_FIELD_X = 3;
    private static final int TP_SEARCH_FIELD_Y = 2;
    private static final int TP_SEARCH_FIELD_W = 65;
    private static final int TP_SEARCH_FIELD_H = 10;
    /**
     * From this x to the end of the 99px search bar (panel x 92 to 103), a click refreshes instead
     * of focusing the text field.
     */
    private static final int TP_SEARCH_REFRESH_X = 92;
    private static final int TP_BACK_X = 109;
    private static final int TP_BACK_Y = 3;
    private static final int TP_BACK_W = 16;
    private static final int TP_BACK_H = 16;
    private static final int TP_CONFIRM_X = 109;
    private static final int TP_CONFIRM_Y = 24;
    private static final int TP_CONFIRM_W = 32;
    private static final int TP_CONFIRM_H = 22;
    private static final int TP_AMOUNT_X = 109;
    private static final int TP_AMOUNT_Y = 46;
    private static final int TP_AMOUNT_W = 32;
    private static final int TP_AMOUNT_H = 14;
    /**
     * Four preset buttons stacked 15px apart: button i starts at y 60 + 15 * i, so the last one
     * starts at 105.
     */
    private static final int TP_LIMIT_X = 109;
    private static final int TP_LIMIT_Y0 = 60;
    private static final int TP_LIMIT_PITCH = 15;
    private static final int TP_LIMIT_W = 24;
    private static final int TP_LIMIT_H = 15;
    /**
     * Scroll rail; the 17px slider travels 154 - 17 = 137px along it.
     */
    private static final int TP_RAIL_X = 96;
    private static final int TP_RAIL_Y = 25;
    private static final int TP_RAIL_W = 6;
    private static final int TP_RAIL_H = 154;
    private static final int TP_SLIDE_X = 93;
    private static final int TP_SLIDE_W = 12;
    private static final int TP_SLIDE_H = 17;
    /**
     * List rows run from x 2 to the slider's left edge at 93. There are eight 18px rows starting
     * at y 29, so the last row ends at y 173.
     */
    private static final int TP_ROW_X = 2;
    private static final int TP_ROW_RIGHT = TP_SLIDE_X;
    private static final int TP_ROW_Y0 = 29;
    private static final int TP_ROW_H = 18;
    private static final int TP_ROWS = 8;
    private static final int TP_FACE_X = 6;
    private static final int TP_FACE_Y_OFF = 0;
    private static final int TP_FACE_SIZE = 16;
    /**
     * Names are clipped to 52px and scroll when they are wider.
     */
    private static final int TP_NAME_X = 24;
    private static final int TP_NAME_MAX_W = 52;
    private static final int TP_COIN_X = 24;
    private static final int TP_COIN_Y_OFF = 9;
    private static final int TP_COIN_SIZE = 7;
    /**
     * The small coin is a 7px square cut at (3, 3) out of a 13px source texture.
     */
    private static final int TP_COIN_U = 3;
    private static final int TP_COIN_SRC = 13;
    private static final int TP_BALANCE_X = 33;
    private static final int TP_BALANCE_Y_OFF = 9;
    private static final int TP_SELECT_X = 78;
    private static final int TP_SELECT_Y_OFF = 1;
    private static final int TP_SELECT_W = 13;
    private static final int TP_SELECT_H = 12;
    // 走马灯滚动：两端停留，往返匀速。
    private static final int TP_NAME_HOLD_TICKS = 20;
    /**
     * One pixel of scroll per 2 ticks; both shelf names and transfer rows use this rate.
     */
    private static final int TP_NAME_STEP_TICKS = 2;
    private static final int COLOR_ROW_HOVER = 0x66AAAAAA;
    /**
     * Preset transfer amounts. The first one is also the amount restored when the panel opens.
     * setTransferAmount still clamps each preset to the menu's MIN_TRANSFER and MAX_TRANSFER.
     */
    private static final int[] LIMITS = {5, 10, 15, 20};

    /**
     * ARGB text and fill colours with full alpha.
     */
    private static final int COLOR_GOLD = 0xFFFFD700;
    private static final int COLOR_GREEN = 0xFF55FF55;
    private static final int COLOR_RED = 0xFFFF5555;
    private static final int COLOR_GRAY = 0xFFB0B0B0;
    private static final int COLOR_WHITE = 0xFFFFFFFF;

    /**
     * View switch: false shows the shelf and inventory, true hides them and shows the transfer
     * panel.
     */
    private boolean transferView = false;
    private boolean lastMainViewPainted = true;
    /**
     * The selection is an index into the full candidate list, not the filtered one, so it survives
     * scrolling and any filter change that keeps it visible; -1 means none.
     */
    private int transferSelectedOriginal = -1;
    /**
     * First filtered row shown at the top of the list, kept within 0..transferMaxScroll by
     * setTransferScroll.
     */
    private int transferScroll = 0;
    private int transferAmount = LIMITS[0];
    /**
     * Indices into the candidate list that match the search query, in list order; rows and row
     * clicks are mapped through this list.
     */
    private final java.util.List<Integer> transferFiltered = new java.util.ArrayList<>();
    /**
     * The exact list object transferFiltered was built from. If the client state now returns a
     * different object, the filter is rebuilt.
     */
    private java.util.List<CardShopTransferListPayload.Entry> transferFilteredFrom = java.util.List.of();
    private EditBox transferSearchBox;
    private TransferScrollBar transferScrollBar;

    /**
     * Tick counter for marqueeOffset. It is reset when the transfer view opens or closes, so names
     * restart from their left end.
     */
    private int nameMarqueeTick = 0;
    /**
     * Press feedback counters. A click sets them to 6 and containerTick counts them down, so a
     * pressed texture shows for about 6 ticks while the cursor stays over the button.
     */
    private int transferConfirmPressTicks = 0;
    private int transferLimitPressTicks = 0;
    private int transferLimitPressIndex = -1;
    private int exchangePressTicks = 0;
    private int transferPressTicks = 0;

    // 抓取拖拽：按下记录 + 越过阈值升格 + 松手反馈。
    private int dragIndex = -1;
    /**
     * Cursor position the dragged-card ghost is centred on; every left-button drag event updates
     * it.
     */
    private double dragCenterX = 0;
    private double dragCenterY = 0;
    /**
     * Two presses on the same frame within 280 ms count as a double click. A move of at least 4px
     * (compared squared, against 16) turns a press into a drag.
     */
    private static final long DOUBLE_CLICK_MS = 280;
    private static final double DRAG_THRESHOLD = 4.0;
    /**
     * selectedIndex is the frame drawn with the select texture. lastClickIndex and lastClickMillis
     * detect double clicks. pressedIndex with pressX/pressY holds a press that may still become a
     * drag.
     */
    private int selectedIndex = -1;
    private int lastClickIndex = -1;
    private long lastClickMillis = 0;
    private int pressedIndex = -1;
    private double pressX = 0;
    private double pressY = 0;

    /**
     * Keeps the insufficient-coin warning to once per press, because mouseDragged retries
     * elevateToDrag on every event past the threshold.
     */
    private boolean dragGateWarned = false;

    // E2E 证据：货架卡框纹理种类 + 主界面图标贴图。
    private static final String SHELF_TEX_SOLDOUT = "soldout";
    /**
     * renderShelf records which of these four kinds each shelf frame was drawn with this frame;
     * shelfTextureKind reads the record.
     */
    private static final String SHELF_TEX_SELECT = "select";
    private static final String SHELF_TEX_CURSOR = "cursor";
    private static final String SHELF_TEX_NORMAL = "normal";
    private final String[] shelfTexKind = new String[CardShopMenu.SHELF_SIZE];
    /**
     * Texture names, hover flags, cursor position and hovered shelf frame from the most recent
     * render; the accessors below report them.
     */
    private String lastExchangeTex = "starlight_exchange.png";
    private String lastTransferTex = "shop_transfer_button.png";
    private boolean lastHoverExchange = false;
    private boolean lastHoverTransfer = false;
    private int lastMouseX = -1;
    private int lastMouseY = -1;
    private int lastHoverCard = -1;

    // E2E 证据：转移面板渲染的空态文本键。
    private final java.util.List<String> transferTextKeys = new java.util.ArrayList<>();

    // E2E 证据：交换按钮被拒绝的点击计数。
    private int exchangeRejectClicks = 0;

    // E2E 证据：主区域背景/格子/拖影是否在转移视图被隔离。
    private boolean lastBgPainted = false;
    /**
     * Per-frame counts: extractBackground resets them and extractSlot increments them. In the
     * transfer view every slot counts as skipped.
     */
    private int lastSlotDraws = 0;
    private int lastSlotSkips = 0;
    private boolean lastGhostAllowed = false;
    // 转移面板占位提示与空态文字的实际渲染位置。
    private int lastPlaceholderX = -1;
    private int lastPlaceholderW = 0;
    private int lastEmptyX = -1;
    private int lastEmptyW = 0;
    /**
     * Set on any left press and cleared on left release; containerTick drops any drag still active
     * while this is false.
     */
    private boolean leftDragHeld = false;

    // 贴图存在性缓存：shop/card 下同名贴图才算有面板，否则降级为问号兜底。
    private final Map<Identifier, Boolean> faceCache = new HashMap<>();

    /**
     * Moves the inherited title and inventory labels far off screen. CardShopClientState is
     * cleared when the screen is built.
     */
    public CardShopScreen(CardShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, GUI_WIDTH, GUI_HEIGHT);
        titleLabelX = -10000;
        titleLabelY = -10000;
        inventoryLabelX = -10000;
        inventoryLabelY = -10000;
        CardShopClientState.clear();
    }

    /**
     * init runs again when the screen is resized, so leftPos and topPos can change. The face cache
     * is emptied so texture presence is checked again. The transfer widgets are rebuilt because
     * their screen coordinates are fixed when they are created. These widgets are never added as
     * children, so this class draws them and routes clicks to them itself.
     */
    @Override
    protected void init() {
        super.init();
        faceCache.clear();
        buildTransferWidgets();
    }

    /**
     * Resolves a file name under textures/gui/shop/ in the astral_dice namespace; callers include
     * the .png extension.
     */
    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("astral_dice", "textures/gui/shop/" + name);
    }

    /**
     * Runs before the slots are drawn each frame, so it also resets the slot draw and skip
     * counters. In the transfer view it draws only the transparent dim and leaves out the shop
     * background and the inventory backdrop.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        extractTransparentBackground(g);
        lastSlotDraws = 0;
        lastSlotSkips = 0;
        if (transferView) {
            lastBgPainted = false;
            return;
        }
        lastBgPainted = true;
        blit(g, tex("card_shop_inventory_bg.png"), 0, 0, GUI_WIDTH, GUI_HEIGHT);
        blit(g, tex("shop_item_inventory.png"), GRID_X, GRID_Y, GRID_W, GRID_H);
    }

    /**
     * Counts each slot as drawn or skipped, so transferIsolationProbe can report both counts for
     * the last frame.
     */
    @Override
    protected void extractSlot(GuiGraphicsExtractor g, net.minecraft.world.inventory.Slot slot, int mouseX, int mouseY) {
        if (transferView) {
            lastSlotSkips++;
            return; // 背包/热栏保持隐藏
        }
        lastSlotDraws++;
        super.extractSlot(g, slot, mouseX, mouseY);
    }

    // 不绘制标题与「Inventory」等标签。
    @Override
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
    }

    /**
     * Per-tick upkeep: each press counter stops at zero, the marquee clock always advances, and
     * the shared deny blink is ticked.
     */
    @Override
    public void containerTick() {
        super.containerTick();
        if (exchangePressTicks > 0) exchangePressTicks--;
        if (transferPressTicks > 0) transferPressTicks--;
        if (transferConfirmPressTicks > 0) transferConfirmPressTicks--;
        if (transferLimitPressTicks > 0) transferLimitPressTicks--;
        nameMarqueeTick++;
        CardShopClientState.tickDeny();
        // 本会话已用过转移：关闭转移面板。
        if (transferView && menu.isTransferUsedThisSession()) {
            closeTransferView();
        }
        // 左键已松开或窗口失焦时取消拖拽。
        if (dragIndex >= 0 && !leftDragHeld) dragIndex = -1;
        // A drag also ends while the game window is inactive.
        if (dragIndex >= 0 && minecraft != null && !minecraft.isWindowActive()) dragIndex = -1;
    }

    /**
     * Frame order: the mouse position is saved for mouseArgs, super draws the background and
     * slots, and then either the main-view layers or the transfer panel go on top. The drag ghost
     * and item tooltips are main-view only. Shop tooltips run last.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        // Recorded after super, so mainViewPainted reports the view this frame actually used.
        lastMainViewPainted = !transferView;
        if (!transferView) {
            renderTitle(g);
            renderShelf(g, mouseX, mouseY);
            renderBalance(g);
            renderMainButtons(g, mouseX, mouseY);
        } else {
            renderTransferPanel(g, mouseX, mouseY);
        }
        lastGhostAllowed = !transferView;
        if (!transferView) renderDragGhost(g); // 被抓卡跟随光标绘制
        if (!transferView) extractTooltip(g, mouseX, mouseY);
        renderShopTooltips(g, mouseX, mouseY);
    }

    /**
     * On close, any drag and held-button state is dropped and the shared client shop state is
     * cleared again.
     */
    @Override
    public void removed() {
        super.removed();
        dragIndex = -1;
        leftDragHeld = false;
        CardShopClientState.clear();
    }

    private void renderTitle(GuiGraphicsExtractor g) {
        // 促销进行中时，标题栏循环播放 1-3 帧灯光贴图。
        if (menu.isPromotionActive()) {
            // titleLightFrame returns 0 to 2, so the +1 picks shop_title_light_1.png to
            // shop_title_light_3.png.
            int frame = titleLightFrame() + 1;
            blit(g, tex("shop_title_light_" + frame + ".png"), TITLE_X, TITLE_Y, TITLE_W, TITLE_H);
        } else {
            blit(g, tex("shop_title.png"), TITLE_X, TITLE_Y, TITLE_W, TITLE_H);
        }
        g.centeredText(font, Component.translatable("gui.astral_dice.card_shop"), leftPos + TITLE_CENTER_X, topPos + TITLE_TEXT_Y, COLOR_WHITE);
    }

    /**
     * Game time in 8-tick steps, modulo 3. At game time 50, 50 / 8 = 6 and 6 % 3 = 0, so frame 1
     * shows. Without a level the time stays at 0.
     */
    private int titleLightFrame() {
        long tick = (minecraft != null && minecraft.level != null) ? minecraft.level.getGameTime() : 0L;
        return (int) ((tick / TITLE_FRAME_TICKS) % 3);
    }

    /**
     * Draws each shelf frame at x = leftPos + 7 + 46 * i. lastHoverCard is cleared first and set
     * only for a hovered frame that has a card on it.
     */
    private void renderShelf(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        lastHoverCard = -1;
        for (int i = 0; i < CardShopMenu.SHELF_SIZE; i++) {
            int x = leftPos + FRAME_X0 + FRAME_PITCH * i;
            int y = topPos + FRAME_Y;
            ItemStack stack = menu.getSlot(i).getItem();
            // A sold, empty or currently dragged frame shows only the sold-out texture, so a
            // dragged card appears to have left its frame until the drag ends.
            if (menu.isSold(i) || i == dragIndex || stack.isEmpty()) {
                blitAbs(g, tex("shop_card_soldout.png"), x, y, FRAME_W, FRAME_H);
                shelfTexKind[i] = SHELF_TEX_SOLDOUT;
            } else {
                boolean hovered = isHoveringAbs(mouseX, mouseY, x, y, FRAME_W, FRAME_H);
                if (hovered) lastHoverCard = i;
                String cardTex;
                // The select texture takes precedence over the hover texture. The face, name and,
                // for discounted frames, the promotion badge are then drawn on top of the frame.
                if (i == selectedIndex) {
                    cardTex = "shop_card_select.png";
                    shelfTexKind[i] = SHELF_TEX_SELECT;
                } else if (hovered) {
                    cardTex = "shop_card_cursor.png";
                    shelfTexKind[i] = SHELF_TEX_CURSOR;
                } else {
                    cardTex = "shop_card.png";
                    shelfTexKind[i] = SHELF_TEX_NORMAL;
                }
                blitAbs(g, tex(cardTex), x, y, FRAME_W, FRAME_H);
                drawCardFace(g, stack, x + FACE_X_OFF, y + FACE_Y_OFF);
                drawCardName(g, stack, x, y);
                if (menu.isDiscounted(i)) {
                    blitAbs(g, tex("shop_promotion.png"), x + FACE_X_OFF + FACE_SIZE - PROMO_W, y + FACE_Y_OFF, PROMO_W, PROMO_H);
                }
            }
        }
    }

    /** 被抓卡跟随本帧光标居中绘制。 */
    private void renderDragGhost(GuiGraphicsExtractor g) {
        // The range check matters because dragIndex is -1 when no drag is active. The stack goes
        // through displayStack, so the ghost matches the shelf face.
        if (dragIndex < 0 || dragIndex >= CardShopMenu.SHELF_SIZE) return;
        ItemStack stack = menu.getSlot(dragIndex).getItem();
        stack = displayStack(stack);
        if (stack.isEmpty()) return;
        // Subtracting 8 centres a 16px item on the cursor.
        int x = (int) Math.round(dragCenterX) - 8;
        int y = (int) Math.round(dragCenterY) - 8;
        g.pose().pushMatrix();
        g.pose().translate(0.0F, 0.0F);
        g.item(stack, x, y);
        g.itemDecorations(font, stack, x, y);
        g.pose().popMatrix();
    }

    // 装备灵铃时把路障卡显示为斥力卡。
    private ItemStack displayStack(ItemStack stack) {
        // Only non-empty barricade cards are candidates. Any other stack, including null, is
        // returned unchanged, as is any card when there is no client player or the Lingling sign
        // is not equipped.
        if (stack == null || stack.isEmpty() || !stack.is(ModItems.EFFECT_CARD_BARRICADE.get())) {
            return stack;
        }
        if (minecraft == null || minecraft.player == null) return stack;
        if (!LinglingSignManager.isEquipped(minecraft.player)) return stack;
        return LinglingSignManager.displayAsRepulsion(stack);
    }

    /** 装备米萨基时名刀卡改用折扣面贴图（贴图存在时）。 */
    private Identifier cardFaceTexture(ItemStack stack) {
        // The face is looked up by the item's registry id: an item ns:card maps to
        // ns:textures/gui/shop/card/card.png.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        Identifier base = Identifier.fromNamespaceAndPath(id.getNamespace(),
                "textures/gui/shop/card/" + id.getPath() + ".png");
        if (!stack.is(ModItems.ATTACK_CARD_MEITO.get())) return base;
        if (minecraft == null || minecraft.player == null
                || !MisakiSignItem.hasMisakiEquipped(minecraft.player)) return base;
        // The _discount variant is used only when its texture resource exists; otherwise the
        // regular face is returned.
        Identifier discount = Identifier.fromNamespaceAndPath(id.getNamespace(),
                "textures/gui/shop/card/" + id.getPath() + "_discount.png");
        return faceExists(discount) ? discount : base;
    }

    private void drawCardFace(GuiGraphicsExtractor g, ItemStack stack, int x, int y) {
        // The displayed stack is resolved first, so a swapped card also gets the swapped face.
        stack = displayStack(stack);
        Identifier face = cardFaceTexture(stack);
        if (!faceExists(face)) {
            // 贴图缺失时画问号占位，不渲染紫黑格。
            g.fill(x, y, x + FACE_SIZE, y + FACE_SIZE, 0x66000000);
            g.centeredText(font, "?", x + FACE_SIZE / 2, y + FACE_SIZE / 2 - 4, COLOR_GRAY);
            return;
        }
        // 64×64 源贴图缩放到 FACE_SIZE。
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        // 38 / 64 = 0.59375, so after translating to the face corner the full 64px source fits the
        // 38px face square.
        float scale = FACE_SIZE / 64f;
        g.pose().scale(scale, scale);
        g.blit(RenderPipelines.GUI_TEXTURED, face, 0, 0, 0, 0, 64, 64, 64, 64);
        g.pose().popMatrix();
    }

    /**
     * Asks the resource manager once per identifier and caches the answer until the next init, so
     * a missing face does not cause a resource lookup every frame.
     */
    private boolean faceExists(Identifier face) {
        return faceCache.computeIfAbsent(face, key -> minecraft != null
                && minecraft.getResourceManager().getResource(key).isPresent());
    }

    /**
     * The scissor is the 38 by 16 name box. A name that fits is centred on the frame's middle, x +
     * 22. A wider name is left-aligned at the box and shifted left by marqueeOffset: a 50px name
     * overflows by 12 and slides between 0 and 12px to the left.
     */
    private void drawCardName(GuiGraphicsExtractor g, ItemStack stack, int frameX, int frameY) {
        stack = displayStack(stack);
        // Prefer the GUI-only .short translation when present, otherwise the hover name.
        String name = cardDisplayName(stack);
        int textWidth = font.width(name);
        int overflow = textWidth - NAME_BOX_W;
        // 名称框裁剪；溢出时走马灯滚动。
        g.enableScissor(frameX + NAME_BOX_X0, frameY + NAME_BOX_Y0,
                frameX + NAME_BOX_X0 + NAME_BOX_W, frameY + NAME_BOX_Y0 + NAME_BOX_H);
        int drawX = overflow > 0
                ? frameX + NAME_BOX_X0 - marqueeOffset(overflow)
                : frameX + NAME_CENTER_X_OFF - textWidth / 2;
        g.text(font, name, drawX, frameY + NAME_Y_OFF, COLOR_WHITE, false);
        g.disableScissor();
    }

    private String cardDisplayName(ItemStack stack) {
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        String shortKey = "item." + id.getNamespace() + "." + id.getPath() + ".short";
        net.minecraft.locale.Language language = net.minecraft.locale.Language.getInstance();
        // A .short entry that translates to an empty string is ignored, and the hover name is used
        // instead.
        if (language.has(shortKey)) {
            String shortName = language.getOrDefault(shortKey);
            if (!shortName.isEmpty()) return shortName;
        }
        return stack.getHoverName().getString();
    }

    /**
     * The text's right edge always sits at leftPos + 11 + 90 = leftPos + 101, whatever the digit
     * count; a 30px-wide balance starts at leftPos + 71.
     */
    private void renderBalance(GuiGraphicsExtractor g) {
        blit(g, tex("shop_wallet.png"), BALANCE_X, BALANCE_Y, BALANCE_W, BALANCE_H);
        String text = String.valueOf(StarCoinWalletState.balance());
        // 余额不足提示时文字闪红，位置不变。
        int color = CardShopClientState.denyBlinkRed() ? COLOR_RED : COLOR_WHITE;
        g.text(font, text, leftPos + BALANCE_X + BALANCE_TEXT_RIGHT - font.width(text), topPos + BALANCE_Y + BALANCE_TEXT_DY, color, false);
    }

    /**
     * These public accessors report screen state and values recorded during the last render; they
     * draw nothing and change no state.
     */
    public int selectedCardIndex() {
        return selectedIndex;
    }

    public int draggingCardIndex() {
        return dragIndex;
    }

    public boolean transferViewVisible() {
        return transferView;
    }

    // E2E 证据：true = 本帧绘制了主界面。
    public boolean mainViewPainted() {
        return lastMainViewPainted;
    }

    // E2E 证据：主区域背景/格子/拖影在转移视图的快照。
    public String transferIsolationProbe() {
        return "bg=" + (lastBgPainted ? 1 : 0)
                + ":slotDraw=" + lastSlotDraws
                + ":slotSkip=" + lastSlotSkips
                + ":ghost=" + (lastGhostAllowed ? 1 : 0);
    }

    // 转移面板各锚点/占位符/空态的渲染位置。
    public String transferLayoutProbe() {
        // Mixes fixed design constants with positions recorded by the last transfer-panel render.
        // The placeholder and empty-state fields read -1 and 0 when that text was not drawn.
        return "backY=" + TP_BACK_Y
                + ":backCenterY=" + (TP_BACK_Y + TP_BACK_H / 2)
                + ":searchCenterY=" + (TP_SEARCH_Y + TP_SEARCH_H / 2)
                + ":phX=" + lastPlaceholderX + ":phW=" + lastPlaceholderW
                + ":emptyX=" + lastEmptyX + ":emptyW=" + lastEmptyW
                + ":rowL=" + TP_ROW_X + ":rowR=" + TP_ROW_RIGHT
                + ":nameY=" + NAME_Y_OFF;
    }

    // 折扣货位的促销标相对卡框偏移。
    public String promotionOffset(int index) {
        // Returns none for an out-of-range or non-discounted frame. Otherwise it returns the badge
        // offset inside the frame, which with these constants is 24,3.
        if (index < 0 || index >= CardShopMenu.SHELF_SIZE || !menu.isDiscounted(index)) return "none";
        return (FACE_X_OFF + FACE_SIZE - PROMO_W) + "," + FACE_Y_OFF;
    }

    // E2E 证据：转移按钮是否可用。
    public boolean transferReady() {
        return canOpenTransfer();
    }

    // E2E 证据：沙漏帧（0=无冷却，1-4 按剩余秒数）。
    public int hourglassFrame() {
        return hourglassFrameOf(menu.transferCooldownSeconds());
    }

    /**
     * Maps remaining cooldown seconds to frames 1 to 4 in 15-second steps, and to 0 when the
     * cooldown is over. 1..15 gives 1, 16..30 gives 2, 31 gives ceil(31 / 15.0) = 3, and 46 or
     * more gives 4, the cap.
     */
    private static int hourglassFrameOf(int remainSeconds) {
        if (remainSeconds <= 0) return 0;
        return Math.max(1, Math.min(4, (int) Math.ceil(remainSeconds / 15.0)));
    }

    // E2E 证据：该货位卡框纹理种类（soldout/select/cursor/normal）。
    public String shelfTextureKind(int index) {
        // A frame that has not been drawn yet has a null entry and reports normal, as does an
        // out-of-range index.
        if (index < 0 || index >= shelfTexKind.length || shelfTexKind[index] == null) {
            return SHELF_TEX_NORMAL;
        }
        return shelfTexKind[index];
    }

    // E2E 证据：主界面图标实际使用的贴图名。
    public String mainIconTextures() {
        return "exchange=" + lastExchangeTex + ":transfer=" + lastTransferTex + ":hourglass=" + hourglassFrame();
    }

    public boolean exchangeReady() {
        return canExchangeNow();
    }

    // E2E 证据：光标悬停命中。
    public String hoverState() {
        return "ex=" + (lastHoverExchange ? 1 : 0) + ":tp=" + (lastHoverTransfer ? 1 : 0)
                + ":card=" + lastHoverCard;
    }

    public String mouseArgs() {
        return lastMouseX + "," + lastMouseY;
    }

    // E2E 证据：星光数量、转移冷却与交换就绪状态；base 恒为 0。
    public String starlightState() {
        // Without a client player every field reads -1. spendable repeats get, and ready uses the
        // same check as the exchange button.
        if (minecraft == null || minecraft.player == null) {
            return "get=-1:base=-1:spendable=-1:cd=-1:ready=-1";
        }
        int get = StarLightManager.get(minecraft.player);
        return "get=" + get + ":base=0" + ":spendable=" + get + ":cd=" + menu.transferCooldownSeconds()
                + ":ready=" + (canExchangeNow() ? 1 : 0);
    }

    // E2E 证据：转移面板渲染的文本键。
    public String transferTextKeysCsv() {
        return transferTextKeys.isEmpty() ? "none" : String.join(",", transferTextKeys);
    }

    // E2E 证据：交换按钮被拒绝的点击次数。
    public int exchangeRejectClicks() {
        return exchangeRejectClicks;
    }

    public int transferSelectedIndex() {
        return transferSelectedOriginal;
    }

    // E2E 证据：当前焦点控件种类。
    public String transferFocusKind() {
        net.minecraft.client.gui.components.events.GuiEventListener focused = getFocused();
        if (focused == null) return "none";
        if (focused == transferSearchBox) return "search";
        // Any other focused listener is reported by its simple class name.
        return "other:" + focused.getClass().getSimpleName();
    }

    public int transferAmountValue() {
        return transferAmount;
    }

    // E2E 证据：转移面板几何（绝对坐标与相对 GUI 原点坐标）。
    public String transferGeometry() {
        // Reports centre points of the panel controls twice: in screen coordinates, then relative
        // to the GUI origin by offsetting with -leftPos and -topPos. With leftPos 100, the back
        // button centre x is 100 + 73 + 109 + 8 = 290 absolute and 190 relative.
        return transferGeometryAt(0, 0) + ":rel=" + transferGeometryAt(-leftPos, -topPos);
    }

    private String transferGeometryAt(int ox, int oy) {
        StringBuilder sb = new StringBuilder();
        sb.append("scale=").append(TP_SCALE);
        sb.append(":panel=").append(TP_X).append(',').append(TP_Y);
        sb.append(":back=").append(tpX(TP_BACK_X + TP_BACK_W / 2) + ox).append(',').append(tpY(TP_BACK_Y + TP_BACK_H / 2) + oy);
        sb.append(":confirm=").append(tpX(TP_CONFIRM_X + TP_CONFIRM_W / 2) + ox).append(',').append(tpY(TP_CONFIRM_Y + TP_CONFIRM_H / 2) + oy);
        sb.append(":limit0=").append(tpX(TP_LIMIT_X + TP_LIMIT_W / 2) + ox).append(',').append(tpY(TP_LIMIT_Y0 + TP_LIMIT_H / 2) + oy);
        sb.append(":limit3=").append(tpX(TP_LIMIT_X + TP_LIMIT_W / 2) + ox).append(',').append(tpY(TP_LIMIT_Y0 + 3 * TP_LIMIT_PITCH + TP_LIMIT_H / 2) + oy);
        // row0 and search use fixed offsets into the first row and the search bar rather than
        // exact centres; refresh reports the left edge of the refresh zone.
        sb.append(":row0=").append(tpX(TP_ROW_X + 45) + ox).append(',').append(tpY(TP_ROW_Y0 + 9) + oy);
        sb.append(":search=").append(tpX(TP_SEARCH_X + 35) + ox).append(',').append(tpY(TP_SEARCH_Y + 7) + oy);
        sb.append(":refresh=").append(tpX(TP_SEARCH_REFRESH_X) + ox).append(',').append(tpY(TP_SEARCH_Y + 7) + oy);
        sb.append(":amount=").append(tpX(TP_AMOUNT_X + TP_AMOUNT_W / 2) + ox).append(',').append(tpY(TP_AMOUNT_Y + TP_AMOUNT_H / 2) + oy);
        sb.append(":slide=").append(tpX(TP_SLIDE_X + TP_SLIDE_W / 2) + ox).append(',').append(tpY(TP_RAIL_Y + TP_SLIDE_H / 2) + oy);
        sb.append(":bg=").append(TP_BG_W).append('x').append(TP_BG_H);
        return sb.toString();
    }

    /**
     * The transfer button works only when the client wallet holds at least MIN_TRANSFER coins and
     * no transfer has been made in this menu session.
     */
    private boolean canOpenTransfer() {
        return StarCoinWalletState.balance() >= CardShopMenu.MIN_TRANSFER
                && !menu.isTransferUsedThisSession();
    }

    /**
     * Exchange needs at least 2 spendable starlight; with no client player the check passes.
     */
    private boolean canExchange() {
        if (minecraft == null || minecraft.player == null) return true;
        int spendable = StarLightManager.get(minecraft.player);
        return spendable >= 2;
    }

    // 星光足够且转移冷却结束才可交换。
    private boolean canExchangeNow() {
        return canExchange() && menu.transferCooldownSeconds() <= 0;
    }

    /**
     * Exchange texture: the unavailable texture when canExchangeNow fails, using its push variant
     * while hover-pressed. When ready, a press shows the push texture, or the _push_2 variant
     * while the Parunan sign is equipped; otherwise the normal texture is used. The chosen name is
     * saved for mainIconTextures.
     */
    private void renderMainButtons(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        boolean exchangeHover = isHovering(mouseX, mouseY, EXCHANGE_X, EXCHANGE_Y, BUTTON_SIZE, BUTTON_SIZE);
        boolean transferHover = isHovering(mouseX, mouseY, TRANSFER_X, TRANSFER_Y, BUTTON_SIZE, BUTTON_SIZE);
        lastHoverExchange = exchangeHover;
        lastHoverTransfer = transferHover;

        boolean parunan = minecraft != null && minecraft.player != null
                && ParunanSignItem.isEquipped(minecraft.player);
        boolean exchangePressed = exchangeHover && exchangePressTicks > 0;
        boolean exchangeReady = canExchangeNow();
        String exchangeTex = !exchangeReady
                ? exchangePressed ? "starlight_exchange_unavailable_push.png" : "starlight_exchange_unavailable.png"
                : exchangePressed
                ? parunan ? "starlight_exchange_push_2.png" : "starlight_exchange_push.png"
                : "starlight_exchange.png";
        lastExchangeTex = exchangeTex;
        blit(g, tex(exchangeTex), EXCHANGE_X, EXCHANGE_Y, BUTTON_SIZE, BUTTON_SIZE);

        // The transfer button uses the same ready and pressed split, with its own four textures.
        boolean ready = canOpenTransfer();
        boolean pressed = transferHover && transferPressTicks > 0;
        String transferTex = ready
                ? pressed ? "shop_transfer_button_push.png" : "shop_transfer_button.png"
                : pressed ? "shop_transfer_button_unavailable_push.png" : "shop_transfer_button_unavailable.png";
        lastTransferTex = transferTex;
        blit(g, tex(transferTex), TRANSFER_X, TRANSFER_Y, BUTTON_SIZE, BUTTON_SIZE);

        // 沙漏按剩余冷却秒数取帧。
        int remain = menu.transferCooldownSeconds();
        int hourglassFrame = hourglassFrameOf(remain);
        // The file name is built from the frame, so frames 0 to 4 read transfer_cooling_0.png to
        // transfer_cooling_4.png.
        blit(g, tex("transfer_cooling_" + hourglassFrame + ".png"), HOURGLASS_X, HOURGLASS_Y, HOURGLASS_W, HOURGLASS_H);
    }

    /**
     * The filter is refreshed first, so candidates.get(original) indexes the same list the
     * filtered indices came from. The pose is then moved to leftPos + 73, topPos + 2 and scaled,
     * so every blit and text call before popMatrix uses panel design coordinates.
     */
    private void renderTransferPanel(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        refreshTransferFilterIfNeeded();
        transferTextKeys.clear();
        var candidates = CardShopClientState.transferCandidates();
        g.pose().pushMatrix();
        g.pose().translate(leftPos + TP_X, topPos + TP_Y);
        g.pose().scale(TP_SCALE, TP_SCALE);
        blitAbs(g, tex("shop_transfer_bg.png"), 0, 0, TP_BG_W, TP_BG_H);
        blitAbs(g, tex("shop_transfer_search.png"), TP_SEARCH_X, TP_SEARCH_Y, TP_SEARCH_W, TP_SEARCH_H);
        // 搜索框为空时自绘占位提示。
        if (transferSearchBox != null && transferSearchBox.getValue().isEmpty()) {
            Component hint = Component.translatable("gui.astral_dice.card_shop.transfer_search_hint");
            lastPlaceholderX = TP_SEARCH_FIELD_X + 4;
            lastPlaceholderW = font.width(hint);
            // The placeholder sits 4px inside the text field, at panel x 7, y 6.
            g.text(font, hint, lastPlaceholderX, 6, COLOR_WHITE);
        } else {
            lastPlaceholderX = -1;
            lastPlaceholderW = 0;
        }
        boolean backHover = tpHover(mouseX, mouseY, TP_BACK_X, TP_BACK_Y, TP_BACK_W, TP_BACK_H);
        blitAbs(g, tex("shop_transfer_button_back.png"), TP_BACK_X, TP_BACK_Y, TP_BACK_W, TP_BACK_H);
        if (backHover) g.fill(TP_BACK_X, TP_BACK_Y, TP_BACK_X + TP_BACK_W, TP_BACK_Y + TP_BACK_H, 0x33FFFFFF);

        // When no row survives the filter, a non-empty candidate list means the query matched
        // nothing, and an empty list means there is no one to pick. The matching key is also
        // recorded for transferTextKeysCsv.
        if (transferFiltered.isEmpty()) {
            boolean noMatch = !candidates.isEmpty();
            Component empty = Component.translatable(noMatch
                    ? "gui.astral_dice.card_shop.transfer_no_match"
                    : "gui.astral_dice.card_shop.transfer_empty");
            transferTextKeys.add(noMatch
                    ? "gui.astral_dice.card_shop.transfer_no_match"
                    : "gui.astral_dice.card_shop.transfer_empty");
            // 空态提示在行区水平居中。
            lastEmptyX = (TP_ROW_X + TP_ROW_RIGHT) / 2;
            lastEmptyW = font.width(empty);
            g.centeredText(font, empty, lastEmptyX, 97, COLOR_GRAY);
        }
        // Shows up to 8 rows starting at transferScroll. With 11 matches and transferScroll 3, the
        // rows show filtered entries 3 to 10.
        for (int row = 0; row < TP_ROWS; row++) {
            int filteredRow = transferScroll + row;
            if (filteredRow >= transferFiltered.size()) break;
            int original = transferFiltered.get(filteredRow);
            renderTransferRow(g, row, original, candidates.get(original), mouseX, mouseY);
        }

        boolean confirmable = canConfirmTransfer();
        boolean confirmHover = tpHover(mouseX, mouseY, TP_CONFIRM_X, TP_CONFIRM_Y, TP_CONFIRM_W, TP_CONFIRM_H);
        String confirmTex = confirmHover && transferConfirmPressTicks > 0 ? "shop_transfer_export_push.png" : "shop_transfer_export.png";
        blitAbs(g, tex(confirmTex), TP_CONFIRM_X, TP_CONFIRM_Y, TP_CONFIRM_W, TP_CONFIRM_H);
        // When the transfer cannot be confirmed, the button is only dimmed and stays clickable;
        // confirmTransfer explains the reason on click.
        if (!confirmable) g.fill(TP_CONFIRM_X, TP_CONFIRM_Y, TP_CONFIRM_X + TP_CONFIRM_W, TP_CONFIRM_Y + TP_CONFIRM_H, 0x99000000);

        blitAbs(g, tex("shop_transfer_limit.png"), TP_AMOUNT_X, TP_AMOUNT_Y, TP_AMOUNT_W, TP_AMOUNT_H);
        g.centeredText(font, String.valueOf(transferAmount), TP_AMOUNT_X + TP_AMOUNT_W / 2, TP_AMOUNT_Y + (TP_AMOUNT_H - 8) / 2, COLOR_WHITE);
        for (int i = 0; i < LIMITS.length; i++) {
            int y = TP_LIMIT_Y0 + i * TP_LIMIT_PITCH;
            boolean hover = tpHover(mouseX, mouseY, TP_LIMIT_X, y, TP_LIMIT_W, TP_LIMIT_H);
            boolean pressed = hover && transferLimitPressTicks > 0 && transferLimitPressIndex == i;
            // Preset i uses shop_transfer_button_limit_<i+1>.png, with a _1 suffix while that same
            // preset is hover-pressed.
            blitAbs(g, tex("shop_transfer_button_limit_" + (i + 1) + (pressed ? "_1" : "") + ".png"), TP_LIMIT_X, y, TP_LIMIT_W, TP_LIMIT_H);
        }
        g.pose().popMatrix();

        // The search box and scroll bar are drawn after popMatrix because their own positions are
        // already screen coordinates.
        renderWidgetScaled(g, transferSearchBox, mouseX, mouseY);
        if (transferScrollBar != null) transferScrollBar.extractRenderState(g, mouseX, mouseY, 0.0F);
    }

    /**
     * Row y is 29 + 18 * row in panel coordinates. The selected row gets no hover wash and instead
     * gets the select marker at x 78. The name is clipped to 52px and scrolls through
     * marqueeOffset. The balance uses grouping separators in the root locale, so 12345 shows as
     * 12,345.
     */
    private void renderTransferRow(GuiGraphicsExtractor g, int row, int originalIndex,
                                   CardShopTransferListPayload.Entry entry, int mouseX, int mouseY) {
        int rowY = TP_ROW_Y0 + row * TP_ROW_H;
        boolean selected = originalIndex == transferSelectedOriginal;
        if (!selected && tpHover(mouseX, mouseY, TP_ROW_X, rowY, TP_ROW_RIGHT - TP_ROW_X, TP_ROW_H)) {
            g.fill(TP_ROW_X, rowY, TP_ROW_RIGHT, rowY + TP_ROW_H, COLOR_ROW_HOVER);
        }
        PlayerFaceExtractor.extractRenderState(g, transferSkin(entry.id()), TP_FACE_X, rowY + TP_FACE_Y_OFF, TP_FACE_SIZE);
        Component name = Component.literal(entry.name());
        int nameWidth = font.width(name);
        int nameOffset = marqueeOffset(Math.max(0, nameWidth - TP_NAME_MAX_W));
        g.enableScissor(TP_NAME_X, rowY, TP_NAME_X + TP_NAME_MAX_W, rowY + TP_ROW_H);
        g.text(font, name, TP_NAME_X - nameOffset, rowY, COLOR_WHITE, false);
        g.disableScissor();
        blitSubAbs(g, tex("star_coin_small.png"), TP_COIN_X, rowY + TP_COIN_Y_OFF, TP_COIN_U, TP_COIN_U, TP_COIN_SIZE, TP_COIN_SIZE, TP_COIN_SRC);
        g.text(font, String.format(java.util.Locale.ROOT, "%,d", entry.balance()), TP_BALANCE_X,
                rowY + TP_BALANCE_Y_OFF, COLOR_GOLD, false);
        if (selected) {
            blitAbs(g, tex("shop_transfer_select.png"), TP_SELECT_X, rowY + TP_SELECT_Y_OFF, TP_SELECT_W, TP_SELECT_H);
        }
    }

    /**
     * Uses the skin from the connection's player list when the UUID is listed there; otherwise it
     * uses the default skin derived from the UUID, so every row still gets a face.
     */
    private PlayerSkin transferSkin(java.util.UUID id) {
        if (minecraft != null && minecraft.getConnection() != null) {
            PlayerInfo info = minecraft.getConnection().getPlayerInfo(id);
            if (info != null) return info.getSkin();
        }
        return net.minecraft.client.resources.DefaultPlayerSkin.get(id);
    }

    /**
     * Main view: only the first hovered frame counts, and a sold or empty frame ends tooltip
     * handling without showing anything, button hints included. A card tooltip is the displayed
     * stack's usual lines, plus an optional gold discount line and a price line that is green when
     * discounted and gold otherwise.
     */
    private void renderShopTooltips(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        if (!transferView) {
            for (int i = 0; i < CardShopMenu.SHELF_SIZE; i++) {
                ItemStack stack = menu.getSlot(i).getItem();
                int x = leftPos + FRAME_X0 + FRAME_PITCH * i;
                int y = topPos + FRAME_Y;
                if (!isHoveringAbs(mouseX, mouseY, x, y, FRAME_W, FRAME_H)) continue;
                if (menu.isSold(i)) return;
                if (!stack.isEmpty()) {
                    stack = displayStack(stack);
                    java.util.List<Component> lines = new java.util.ArrayList<>(getTooltipFromContainerItem(stack));
                    boolean discounted = menu.isDiscounted(i);
                    if (discounted) {
                        lines.add(Component.translatable("gui.astral_dice.card_shop.discount").withStyle(ChatFormatting.GOLD));
                    }
                    lines.add(Component.translatable("gui.astral_dice.card_shop.price", menu.priceOf(i))
                            .withStyle(discounted ? ChatFormatting.GREEN : ChatFormatting.GOLD));
                    g.setTooltipForNextFrame(font, lines, Optional.empty(), mouseX, mouseY);
                }
                return;
            }
            if (isHovering(mouseX, mouseY, EXCHANGE_X, EXCHANGE_Y, BUTTON_SIZE, BUTTON_SIZE)) {
                g.setTooltipForNextFrame(font, Component.translatable("gui.astral_dice.card_shop.exchange_hint"), mouseX, mouseY);
            } else if (isHovering(mouseX, mouseY, TRANSFER_X, TRANSFER_Y, BUTTON_SIZE, BUTTON_SIZE)) {
                g.setTooltipForNextFrame(font, Component.translatable("gui.astral_dice.card_shop.transfer_hint"), mouseX, mouseY);
            }
            return;
        }
        if (tpHover(mouseX, mouseY, TP_SEARCH_X, TP_SEARCH_Y, TP_SEARCH_W, TP_SEARCH_H)) {
            // mouseX - tpX(0) gives the panel design x at scale 1. At 92 or beyond, the cursor is
            // over the refresh zone, which matches the click test in mouseClicked.
            boolean refreshZone = mouseX - tpX(0) >= TP_SEARCH_REFRESH_X;
            g.setTooltipForNextFrame(font, Component.translatable(refreshZone
                    ? "gui.astral_dice.card_shop.transfer_refresh"
                    : "gui.astral_dice.card_shop.transfer_search_hint"), mouseX, mouseY);
        } else if (tpHover(mouseX, mouseY, TP_BACK_X, TP_BACK_Y, TP_BACK_W, TP_BACK_H)) {
            g.setTooltipForNextFrame(font, Component.translatable("gui.astral_dice.card_shop.transfer_back"), mouseX, mouseY);
        } else if (tpHover(mouseX, mouseY, TP_CONFIRM_X, TP_CONFIRM_Y, TP_CONFIRM_W, TP_CONFIRM_H)) {
            g.setTooltipForNextFrame(font, Component.translatable("gui.astral_dice.card_shop.transfer_confirm_hint"), mouseX, mouseY);
        }
    }

    /**
     * Only the left button is handled here; other buttons go straight to the superclass. In the
     * transfer view every left click is consumed. In the main view a press on a shelf frame takes
     * priority over the buttons, and anything else falls through to the superclass for normal slot
     * handling.
     */
    @Override
    public boolean mouseClicked(net.minecraft.client.input.MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        int mx = (int) mouseX;
        int my = (int) mouseY;
        if (button != 0) return super.mouseClicked(event, doubleClick);
        leftDragHeld = true; // 记录左键按住，供 containerTick 检测松开丢失

        if (transferView) {
            // Rebuilt first, so row clicks map through indices that match the current candidate
            // list.
            refreshTransferFilterIfNeeded();
            if (tpHover(mx, my, TP_BACK_X, TP_BACK_Y, TP_BACK_W, TP_BACK_H)) {
                closeTransferView();
                return true;
            }
            if (tpHover(mx, my, TP_SEARCH_X, TP_SEARCH_Y, TP_SEARCH_W, TP_SEARCH_H)) {
                // The right end of the search bar sends a refresh as a container button id; the
                // rest of the bar focuses the text field and forwards the click to it.
                if (mx >= tpX(TP_SEARCH_REFRESH_X)) {
                    sendButton(CardShopMenu.BUTTON_REFRESH_TRANSFER);
                } else if (transferSearchBox != null) {
                    setFocused(transferSearchBox);
                    transferSearchBox.mouseClicked(event, doubleClick);
                }
                return true;
            }
            if (transferScrollBar != null && transferScrollBar.mouseClicked(event, doubleClick)) {
                // Screen focus is cleared after the scroll bar takes a click.
                setFocused(null);
                return true;
            }
            if (tpHover(mx, my, TP_CONFIRM_X, TP_CONFIRM_Y, TP_CONFIRM_W, TP_CONFIRM_H)) {
                // Press feedback is set before confirming, so the button animates even when the
                // transfer is refused.
                transferConfirmPressTicks = 6;
                confirmTransfer();
                return true;
            }
            for (int i = 0; i < LIMITS.length; i++) {
                if (tpHover(mx, my, TP_LIMIT_X, TP_LIMIT_Y0 + i * TP_LIMIT_PITCH, TP_LIMIT_W, TP_LIMIT_H)) {
                    // A preset click sets the amount (clamped) and remembers which preset to draw
                    // pressed.
                    setTransferAmount(LIMITS[i]);
                    transferLimitPressIndex = i;
                    transferLimitPressTicks = 6;
                    return true;
                }
            }
            for (int row = 0; row < TP_ROWS; row++) {
                int filteredRow = transferScroll + row;
                if (filteredRow >= transferFiltered.size()) break;
                if (tpHover(mx, my, TP_ROW_X, TP_ROW_Y0 + row * TP_ROW_H, TP_ROW_RIGHT - TP_ROW_X, TP_ROW_H)) {
                    // Stores the clicked row's original candidate index, not its on-screen row.
                    transferSelectedOriginal = transferFiltered.get(filteredRow);
                    return true;
                }
            }
            // A click on empty panel space only drops focus and is still consumed.
            blurTransferWidgets();
            return true;
        }

        // 按下当帧即判定货架卡框。
        int cardIndex = cardFrameIndexAt(mx, my);
        if (cardIndex >= 0) {
            onCardFramePressed(cardIndex, mouseX, mouseY);
            return true;
        }
        if (isHovering(mx, my, EXCHANGE_X, EXCHANGE_Y, BUTTON_SIZE, BUTTON_SIZE)) {
            // The press animation shows even for a refused click. A refused click is only counted,
            // and no button id is sent.
            exchangePressTicks = 6;
            if (!canExchangeNow()) {
                exchangeRejectClicks++; // E2E 证据：被拒绝的点击不发送请求
                return true;
            }
            sendButton(CardShopMenu.BUTTON_EXCHANGE);
            return true;
        }
        if (isHovering(mx, my, TRANSFER_X, TRANSFER_Y, BUTTON_SIZE, BUTTON_SIZE)) {
            // A disabled transfer button animates and explains why. An enabled one switches views
            // instead, so no press ticks are set.
            if (!canOpenTransfer()) {
                transferPressTicks = 6;
                showTransferDisabledHint();
                return true;
            }
            openTransferView();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    // 光标所在货架卡框序号，不在任何卡框上时返回 -1。
    private int cardFrameIndexAt(int mouseX, int mouseY) {
        for (int i = 0; i < CardShopMenu.SHELF_SIZE; i++) {
            // Frames are tested in GUI-relative coordinates, left to right, and the first hit
            // wins.
            if (isHovering(mouseX, mouseY, FRAME_X0 + FRAME_PITCH * i, FRAME_Y, FRAME_W, FRAME_H)) return i;
        }
        return -1;
    }

    /**
     * Converts screen coordinates to a player inventory index: hotbar cells give 0 to 8, and main
     * rows give 9 + row * 9 + col, so row 1, column 4 gives 22. Anything outside the four rows
     * returns -1.
     */
    private int inventoryCellIndexAt(int mouseX, int mouseY) {
        int guiX = mouseX - leftPos;
        int guiY = mouseY - topPos;
        for (int row = 0; row < 4; row++) {
            // Rows 0–2 are main-inventory rows at GUI y 102, 120 and 138. Row 3 is the hotbar at y
            // 160. Cell x is INVENTORY_X + col * GRID_PITCH, i.e. 117, 135, … Both bounds are inclusive
            // over the 16px cell, so the 2px gaps between cells return -1.
            int cellY = row == 3 ? CardShopMenu.INVENTORY_HOTBAR_Y : CardShopMenu.INVENTORY_Y + row * GRID_PITCH;
            if (guiY < cellY || guiY > cellY + CELL_SIZE - 1) continue;
            for (int col = 0; col < 9; col++) {
                int cellX = CardShopMenu.INVENTORY_X + col * GRID_PITCH;
                if (guiX >= cellX && guiX <= cellX + CELL_SIZE - 1) {
                    return row == 3 ? col : 9 + row * 9 + col;
                }
            }
        }
        return -1;
    }

    /**
     * Sold and empty frames ignore presses. A second press on the same frame within 280 ms buys at
     * once, sending the shelf index with the menu's quick-move target, and clears the click memory
     * so a third press starts a new pair. A first press selects the frame and arms pressedIndex
     * and the press point for a possible drag.
     */
    private void onCardFramePressed(int frame, double mouseX, double mouseY) {
        if (menu.isSold(frame) || menu.getSlot(frame).getItem().isEmpty()) return;
        dragGateWarned = false;
        long now = net.minecraft.util.Util.getMillis();
        if (frame == lastClickIndex && now - lastClickMillis <= DOUBLE_CLICK_MS) {
            lastClickIndex = -1;
            lastClickMillis = 0;
            pressedIndex = -1;
            selectedIndex = frame;
            net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(
                    new CardShopBuyPayload(frame, CardShopMenu.QUICK_MOVE_SLOT));
        } else {
            lastClickIndex = frame;
            lastClickMillis = now;
            selectedIndex = frame;
            pressedIndex = frame;
            pressX = mouseX;
            pressY = mouseY;
        }
    }

    /**
     * Turns the armed press into a drag only when the client wallet covers the frame's price. With
     * too few coins it shows one red overlay per press and leaves pressedIndex armed, so later
     * drag events check again. Starting a drag disarms the press and places the ghost at the
     * cursor.
     */
    private void elevateToDrag(double mouseX, double mouseY) {
        int frame = pressedIndex;
        if (frame < 0 || menu.isSold(frame) || menu.getSlot(frame).getItem().isEmpty()) return;
        int price = menu.priceOf(frame);
        if (StarCoinWalletState.balance() < price) {
            if (!dragGateWarned) {
                dragGateWarned = true;
                overlayMessage(Component.translatable("msg.astral_dice.card_shop_no_coin", price)
                        .withStyle(ChatFormatting.RED));
            }
            return;
        }
        dragIndex = frame;
        pressedIndex = -1;
        dragCenterX = mouseX;
        dragCenterY = mouseY;
    }

    /**
     * While the scroll handle is held, every drag event goes to the scroll bar. Otherwise a left
     * drag with an armed press becomes a card drag once the squared distance reaches 16: a 3px by
     * 3px move gives 9 + 9 = 18 and starts the drag, while 2 by 3 gives 13 and does not.
     */
    @Override
    public boolean mouseDragged(net.minecraft.client.input.MouseButtonEvent event, double dragX, double dragY) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        if (transferView && transferScrollBar != null && transferScrollBar.isHandleDragging()) {
            return transferScrollBar.mouseDragged(event, dragX, dragY);
        }
        if (button == 0 && !transferView && dragIndex < 0 && pressedIndex >= 0) {
            double dx = mouseX - pressX;
            double dy = mouseY - pressY;
            if (dx * dx + dy * dy >= DRAG_THRESHOLD * DRAG_THRESHOLD) {
                elevateToDrag(mouseX, mouseY);
            }
        }
        // An active card drag consumes left drag events and only moves the ghost.
        if (dragIndex >= 0 && button == 0) {
            dragCenterX = mouseX;
            dragCenterY = mouseY;
            return true;
        }
        return super.mouseDragged(event, dragX, dragY);
    }

    /**
     * A left release always disarms the press and clears the held flag. A card dropped over an
     * inventory cell in the main view sends a buy for that frame and cell if the local occupancy
     * check passes. A drop anywhere else sends nothing and just ends the drag, so the card shows
     * on its frame again.
     */
    @Override
    public boolean mouseReleased(net.minecraft.client.input.MouseButtonEvent event) {
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        if (transferView && transferScrollBar != null && transferScrollBar.isHandleDragging()) {
            return transferScrollBar.mouseReleased(event);
        }
        if (button == 0) {
            pressedIndex = -1;
            dragGateWarned = false;
            leftDragHeld = false;
        }
        if (button == 0 && dragIndex >= 0) {
            int frame = dragIndex;
            dragIndex = -1;
            if (!transferView) {
                int invIndex = inventoryCellIndexAt((int) mouseX, (int) mouseY);
                if (invIndex >= 0) {
                    // 目标格被不同卡占用且无可合并堆叠时拒绝并提示。
                    if (canAcceptDrop(frame, invIndex)) {
                        net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(
                                new CardShopBuyPayload(frame, invIndex));
                    } else {
                        overlayMessage(Component.translatable("msg.astral_dice.card_shop_slot_occupied")
                                .withStyle(ChatFormatting.RED));
                    }
                }
            }
            return true;
        }
        return super.mouseReleased(event);
    }

    // 目标格为空或为同卡时可放；被异卡占用时需背包中有可合并的堆叠。
    private boolean canAcceptDrop(int shelfIndex, int invIndex) {
        // The shelf card is first resolved through LinglingSignManager.resolvePlacedItem into the
        // stack to be placed; an empty result is accepted. The target is menu slot SHELF_SIZE +
        // playerSlotOffset(invIndex).
        net.minecraft.world.item.ItemStack incoming = LinglingSignManager.resolvePlacedItem(
                menu.getSlot(shelfIndex).getItem(), minecraft == null ? null : minecraft.player);
        if (incoming.isEmpty()) return true;
        net.minecraft.world.item.ItemStack target = menu.getSlot(CardShopMenu.SHELF_SIZE
                + CardShopMenu.playerSlotOffset(invIndex)).getItem();
        if (target.isEmpty() || sameCard(target, incoming)) {
            return true;
        }
        return hasMergeableStack(incoming);
    }

    /**
     * Scans all 36 player inventory indices for a matching card still below its max stack size. If
     * one exists, a drop onto a cell holding a different card is still allowed.
     */
    private boolean hasMergeableStack(net.minecraft.world.item.ItemStack incoming) {
        for (int inv = 0; inv < 36; inv++) {
            net.minecraft.world.item.ItemStack candidate = menu.getSlot(CardShopMenu.SHELF_SIZE
                    + CardShopMenu.playerSlotOffset(inv)).getItem();
            if (!candidate.isEmpty() && sameCard(candidate, incoming)
                    && candidate.getCount() < candidate.getItem().getMaxStackSize(candidate)) return true;
        }
        return false;
    }

    /**
     * Same item and same data components; an empty stack never matches.
     */
    private static boolean sameCard(net.minecraft.world.item.ItemStack a, net.minecraft.world.item.ItemStack b) {
        return !a.isEmpty() && !b.isEmpty() && net.minecraft.world.item.ItemStack.isSameItemSameComponents(a, b);
    }

    /**
     * In the transfer view, the wheel over the amount box changes the amount by 1 per notch
     * (scrolling up adds), clamped by setTransferAmount. Anywhere else it scrolls the list one
     * row, with up moving toward the first row. Every scroll in this view is consumed.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int mx = (int) mouseX;
        int my = (int) mouseY;
        if (transferView) {
            if (tpHover(mx, my, TP_AMOUNT_X, TP_AMOUNT_Y, TP_AMOUNT_W, TP_AMOUNT_H)) {
                setTransferAmount(transferAmount + (verticalAmount > 0 ? 1 : -1));
                return true;
            }
            scrollTransferBy(verticalAmount > 0 ? -1 : 1);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private void confirmTransfer() {
        // The selection is mapped back through the filtered list, so a selection without a visible
        // row counts as none and the player is asked to pick a recipient.
        int original = transferOriginalIndex(transferSelectedRow());
        if (original < 0) {
            overlayMessage(Component.translatable("gui.astral_dice.card_shop.transfer_select_hint").withStyle(ChatFormatting.RED));
            return;
        }
        if (!canConfirmTransfer()) {
            // An amount above the wallet balance gets a coin message naming that amount; every
            // other refusal reuses the transfer-disabled hint.
            if (!menu.isTransferUsedThisSession() && transferAmount > StarCoinWalletState.balance()) {
                overlayMessage(Component.translatable("msg.astral_dice.card_shop_no_coin", transferAmount).withStyle(ChatFormatting.RED));
            } else {
                showTransferDisabledHint();
            }
            return;
        }
        // Sends the original candidate index and the clamped amount.
        net.neoforged.neoforge.client.network.ClientPacketDistributor.sendToServer(new CardShopTransferPayload(original, transferAmount));
    }

    /**
     * Sends a container button click with this id for the current menu through the game mode;
     * nothing is sent while there is no game mode.
     */
    private void sendButton(int id) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    /**
     * Explains why transfer is blocked: the session's transfer is used up, or otherwise there are
     * too few coins for MIN_TRANSFER.
     */
    private void showTransferDisabledHint() {
        Component message;
        if (menu.isTransferUsedThisSession()) {
            message = Component.translatable("msg.astral_dice.card_shop_transfer_used");
        } else {
            message = Component.translatable("msg.astral_dice.card_shop_no_coin", CardShopMenu.MIN_TRANSFER);
        }
        overlayMessage(message.copy().withStyle(ChatFormatting.RED));
    }

    /**
     * Shows the message as the overlay message; nothing happens while the client or its GUI is
     * absent.
     */
    private void overlayMessage(Component message) {
        if (minecraft != null && minecraft.gui != null) minecraft.gui.setOverlayMessage(message, false);
    }

    /**
     * Hit test relative to the GUI origin. Both hit tests include the left and top edges and
     * exclude the right and bottom edges.
     */
    private boolean isHovering(int mouseX, int mouseY, int x, int y, int w, int h) {
        return isHoveringAbs(mouseX, mouseY, leftPos + x, topPos + y, w, h);
    }

    private boolean isHoveringAbs(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    // 转移面板设计坐标换算为屏幕坐标。
    private int tpX(int designX) {
        return leftPos + TP_X + designX * TP_SCALE;
    }

    private int tpY(int designY) {
        return topPos + TP_Y + designY * TP_SCALE;
    }

    /**
     * Scales a design width or height to screen pixels.
     */
    private int tpS(int designSize) {
        return designSize * TP_SCALE;
    }

    /**
     * Hover test in panel design coordinates; the mouse doubles are truncated to ints first.
     */
    private boolean tpHover(double mouseX, double mouseY, int designX, int designY, int designW, int designH) {
        return isHoveringAbs((int) mouseX, (int) mouseY, tpX(designX), tpY(designY), tpS(designW), tpS(designH));
    }

    // 以控件原点按面板比例缩放绘制控件。
    private void renderWidgetScaled(GuiGraphicsExtractor g, net.minecraft.client.gui.components.AbstractWidget widget, int mouseX, int mouseY) {
        if (widget == null || !widget.visible) return;
        g.pose().pushMatrix();
        // Translate, scale, translate back: the widget's own top-left corner stays fixed while its
        // content is scaled.
        g.pose().translate(widget.getX(), widget.getY());
        g.pose().scale(TP_SCALE, TP_SCALE);
        g.pose().translate(-widget.getX(), -widget.getY());
        widget.extractRenderState(g, mouseX, mouseY, 0.0F);
        g.pose().popMatrix();
    }

    /**
     * Creates both transfer widgets at screen positions computed from the current leftPos and
     * topPos, so init must have set them first. The search box is borderless, holds at most 16
     * characters and refilters on every edit.
     */
    private void buildTransferWidgets() {
        transferSearchBox = new EditBox(font, tpX(TP_SEARCH_X + TP_SEARCH_FIELD_X), tpY(TP_SEARCH_Y + TP_SEARCH_FIELD_Y),
                tpS(TP_SEARCH_FIELD_W), tpS(TP_SEARCH_FIELD_H), Component.translatable("gui.astral_dice.card_shop.transfer_search_hint"));
        transferSearchBox.setBordered(false);
        transferSearchBox.setMaxLength(16);
        transferSearchBox.setResponder(text -> refreshTransferFilter());
        // 滚动条控件覆盖整条滑轨（宽同滑块，高同滑轨）。
        transferScrollBar = new TransferScrollBar(this, tpX(TP_SLIDE_X), tpY(TP_RAIL_Y));
        // Re-clamps the amount, and emptying the query resets the search after each init. The
        // filter and widget visibility are then brought in line with transferView.
        setTransferAmount(transferAmount);
        transferSearchBox.setValue("");
        refreshTransferFilter();
        updateTransferWidgets();
    }

    /**
     * Before showing the panel, resets selection, scroll, marquee, focus, query and amount (to the
     * first preset), then sends the transfer button id to the server.
     */
    private void openTransferView() {
        transferView = true;
        transferSelectedOriginal = -1;
        transferScroll = 0;
        nameMarqueeTick = 0;
        setFocused(null);
        if (transferSearchBox != null) {
            transferSearchBox.setValue("");
            transferSearchBox.setFocused(false);
        }
        setTransferAmount(LIMITS[0]);
        refreshTransferFilter();
        updateTransferWidgets();
        sendButton(CardShopMenu.BUTTON_TRANSFER);
    }

    /**
     * Leaves the panel without touching the selection or query; the next open resets them.
     */
    private void closeTransferView() {
        transferView = false;
        nameMarqueeTick = 0;
        blurTransferWidgets();
        updateTransferWidgets();
    }

    /**
     * Widgets are visible and active only in the transfer view, and the scroll bar is also
     * inactive when every match fits in eight rows. Leaving the view unfocuses both.
     */
    private void updateTransferWidgets() {
        if (transferSearchBox == null || transferScrollBar == null) return;
        transferSearchBox.visible = transferView;
        transferSearchBox.active = transferView;
        transferScrollBar.visible = transferView;
        transferScrollBar.active = transferView && transferMaxScroll() > 0;
        if (!transferView) {
            transferSearchBox.setFocused(false);
            transferScrollBar.setFocused(false);
        }
        syncTransferScrollBar();
    }

    private void refreshTransferFilterIfNeeded() {
        // Compares by identity, so only a new list object from the client state triggers a
        // rebuild.
        if (CardShopClientState.transferCandidates() != transferFilteredFrom) refreshTransferFilter();
    }

    /**
     * Case-insensitive substring match of the trimmed query against each candidate name,
     * lowercased in the root locale; an empty query keeps every candidate. For example, the query
     * " Ali" keeps names containing "ali", such as "Kalina".
     */
    private void refreshTransferFilter() {
        var candidates = CardShopClientState.transferCandidates();
        String query = transferSearchBox == null ? "" : transferSearchBox.getValue().trim().toLowerCase(java.util.Locale.ROOT);
        transferFiltered.clear();
        for (int i = 0; i < candidates.size(); i++) {
            if (query.isEmpty() || candidates.get(i).name().toLowerCase(java.util.Locale.ROOT).contains(query)) {
                transferFiltered.add(i);
            }
        }
        transferFilteredFrom = candidates;
        // If the selected candidate was filtered out, the selection is dropped and the list
        // returns to the top; the scroll is then clamped to the new length.
        if (transferSelectedOriginal >= 0 && !transferFiltered.contains(transferSelectedOriginal)) {
            transferSelectedOriginal = -1;
            transferScroll = 0;
        }
        setTransferScroll(transferScroll);
        updateTransferWidgets();
    }

    // 走马灯：两端各停留 HOLD 刻，往返均为每 STEP 刻移动 1px。
    private int marqueeOffset(int overflow) {
        // Example with overflow 10: travel is 20 ticks and the cycle is (20 + 20) * 2 = 80. Ticks
        // 0 to 19 give 0, 20 to 39 give 0 to 9, 40 to 59 hold at 10, and 60 to 79 come back from
        // 10 to 1 before the cycle restarts at 0.
        if (overflow <= 0) return 0;
        int travel = overflow * TP_NAME_STEP_TICKS;
        int cycle = (TP_NAME_HOLD_TICKS + travel) * 2; // 一去一回，每程停留 HOLD
        int t = nameMarqueeTick % cycle;
        if (t < TP_NAME_HOLD_TICKS) return 0;
        t -= TP_NAME_HOLD_TICKS;
        if (t < travel) return t / TP_NAME_STEP_TICKS;
        t -= travel;
        if (t < TP_NAME_HOLD_TICKS) return overflow;
        t -= TP_NAME_HOLD_TICKS;
        return overflow - t / TP_NAME_STEP_TICKS;
    }

    /**
     * -1 when nothing is selected or the selection is not in the current filtered list.
     */
    private int transferSelectedRow() {
        return transferSelectedOriginal < 0 ? -1 : transferFiltered.indexOf(transferSelectedOriginal);
    }

    private int transferOriginalIndex(int filteredRow) {
        if (filteredRow < 0 || filteredRow >= transferFiltered.size()) return -1;
        return transferFiltered.get(filteredRow);
    }

    /**
     * The top row can go no further than size minus 8: 11 matches allow 0 to 3, and 8 or fewer
     * allow only 0.
     */
    private int transferMaxScroll() {
        return Math.max(0, transferFiltered.size() - TP_ROWS);
    }

    /**
     * Clamps the row, then pushes the new position to the scroll bar so the handle follows wheel
     * and page scrolling.
     */
    private void setTransferScroll(int row) {
        transferScroll = Math.max(0, Math.min(transferMaxScroll(), row));
        syncTransferScrollBar();
    }

    private void scrollTransferBy(int delta) {
        setTransferScroll(transferScroll + delta);
    }

    private void syncTransferScrollBar() {
        if (transferScrollBar != null) transferScrollBar.syncFromScreen(transferScroll, transferMaxScroll());
    }

    /**
     * Keeps the amount within the menu's MIN_TRANSFER..MAX_TRANSFER range for every caller.
     */
    private void setTransferAmount(int amount) {
        transferAmount = Math.max(CardShopMenu.MIN_TRANSFER, Math.min(CardShopMenu.MAX_TRANSFER, amount));
    }

    private void blurTransferWidgets() {
        if (transferSearchBox != null) transferSearchBox.setFocused(false);
        setFocused(null);
    }

    /**
     * Requires a visible selection, an unused session transfer, and an amount within the allowed
     * range that the client wallet can cover.
     */
    private boolean canConfirmTransfer() {
        if (transferSelectedRow() < 0) return false;
        // 每会话仅可转移一次。
        if (menu.isTransferUsedThisSession()) return false;
        return transferAmount >= CardShopMenu.MIN_TRANSFER && transferAmount <= CardShopMenu.MAX_TRANSFER && transferAmount <= StarCoinWalletState.balance();
    }

    @Override
    public boolean keyPressed(net.minecraft.client.input.KeyEvent event) {
        int keyCode = event.key();
        int scanCode = event.scancode();
        int modifiers = event.modifiers();
        // While the search box has focus, every key except codes 256 and 258 goes only to the
        // focused widget and is reported handled, so the container screen's own key handling never
        // sees typed text. Those two codes fall through to the superclass.
        boolean textFocused = transferView && transferSearchBox != null && transferSearchBox.isFocused();
        if (textFocused && keyCode != 256 && keyCode != 258) {
            if (getFocused() != null) getFocused().keyPressed(event);
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * blit is GUI-relative; blitAbs uses coordinates in the current pose. Both pass the draw size
     * as the texture size, so the whole image is stretched onto the rectangle.
     */
    private void blit(GuiGraphicsExtractor g, Identifier texture, int x, int y, int w, int h) {
        blitAbs(g, texture, leftPos + x, topPos + y, w, h);
    }

    private void blitSub(GuiGraphicsExtractor g, Identifier texture, int x, int y, int u, int v, int w, int h, int src) {
        g.blit(RenderPipelines.GUI_TEXTURED, texture, leftPos + x, topPos + y, u, v, w, h, src, src);
    }

    private static void blitAbs(GuiGraphicsExtractor g, Identifier texture, int x, int y, int w, int h) {
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, 0, 0, w, h, w, h);
    }

    /**
     * Cuts a w by h region at (u, v) out of a square source texture of size src.
     */
    private static void blitSubAbs(GuiGraphicsExtractor g, Identifier texture, int x, int y, int u, int v, int w, int h, int src) {
        g.blit(RenderPipelines.GUI_TEXTURED, texture, x, y, u, v, w, h, src, src);
    }

    /**
     * Vertical scroll bar built on the slider widget: value 0..1 stands for the top row from 0 to
     * maxRow. The screen pushes its scroll in through syncFromScreen, and clicks or handle drags
     * push back through setTransferScroll, which keeps the two in step.
     */
    private static final class TransferScrollBar extends net.minecraft.client.gui.components.AbstractSliderButton {
        private final CardShopScreen screen;
        private int maxRow;
        private boolean handleDragging;

        private TransferScrollBar(CardShopScreen screen, int x, int y) {
            // Width is the 12px slider and height the full 154px rail, so a click anywhere along
            // the rail reaches onClick.
            super(x, y, CardShopScreen.TP_SLIDE_W, CardShopScreen.TP_RAIL_H, Component.empty(), 0.0);
            this.screen = screen;
        }

        /**
         * Example: 12 matches give maxRow 4, and row 2 gives value 0.5. With nothing to scroll,
         * the value is 0 and the bar is inactive.
         */
        private void syncFromScreen(int row, int maxRow) {
            this.maxRow = maxRow;
            this.value = maxRow <= 0 ? 0.0 : Math.max(0.0, Math.min(1.0, row / (double) maxRow));
            this.active = maxRow > 0;
            this.visible = screen.transferView;
        }

        private boolean isHandleDragging() {
            return handleDragging;
        }

        /**
         * The bar shows no label, so there is nothing to update.
         */
        @Override
        protected void updateMessage() {
        }

        /**
         * Converts the value back to a row by rounding: with maxRow 4, value 0.6 gives 2.4, which
         * is row 2.
         */
        @Override
        protected void applyValue() {
            if (maxRow > 0) screen.setTransferScroll((int) Math.round(value * maxRow));
        }

        /**
         * Draws the 6px rail centred in the 12px width and the handle round(137 * value) below the
         * top, both relative to the widget origin; value 0.5 puts the handle 69px down.
         */
        @Override
        public void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
            if (!visible) return;
            g.pose().pushMatrix();
            g.pose().translate(getX(), getY());
            g.pose().scale(CardShopScreen.TP_SCALE, CardShopScreen.TP_SCALE);
            blitAbs(g, tex("shop_transfer_slide_rail.png"),
                    (CardShopScreen.TP_SLIDE_W - CardShopScreen.TP_RAIL_W) / 2, 0,
                    CardShopScreen.TP_RAIL_W, CardShopScreen.TP_RAIL_H);
            int travel = CardShopScreen.TP_RAIL_H - CardShopScreen.TP_SLIDE_H;
            blitAbs(g, tex("shop_transfer_slide_button.png"), 0, (int) Math.round(travel * value),
                    CardShopScreen.TP_SLIDE_W, CardShopScreen.TP_SLIDE_H);
            g.pose().popMatrix();
        }

        /**
         * Replaces the slider's horizontal click handling. A click on the handle starts a handle
         * drag, and a click above or below it pages the list by 8 rows.
         */
        @Override
        public void onClick(net.minecraft.client.input.MouseButtonEvent event, boolean giveFocus) {
            double mouseY = event.y();
            int handleH = CardShopScreen.TP_SLIDE_H;
            int handleY = getY() + (int) Math.round((getHeight() - handleH) * value);
            if (mouseY >= handleY && mouseY < handleY + handleH) {
                handleDragging = true;
            } else {
                screen.scrollTransferBy(mouseY < handleY ? -TP_ROWS : TP_ROWS);
            }
        }

        /**
         * Only handle drags move the list. The handle centre follows the cursor: y is measured
         * from the rail top plus 8.5, divided by 137, clamped to 0..1, and applied as a row.
         */
        @Override
        protected void onDrag(net.minecraft.client.input.MouseButtonEvent event, double dx, double dy) {
            double mouseY = event.y();
            if (!handleDragging) return;
            double handleH = CardShopScreen.TP_SLIDE_H;
            double ratio = (mouseY - (getY() + handleH / 2.0)) / (getHeight() - handleH);
            value = Math.max(0.0, Math.min(1.0, ratio));
            applyValue();
            updateMessage();
        }

        /**
         * Ending the press ends handle dragging, so the screen's mouseDragged and mouseReleased
         * stop forwarding to the bar.
         */
        @Override
        public void onRelease(net.minecraft.client.input.MouseButtonEvent event) {
            handleDragging = false;
        }
    }
}
