/*
 * Client screen for a chip shop. It draws a 284×183 window: a top strip holds a confirm button,
 * three chip offers, a refresh button and a row of labels, and a player inventory panel sits below
 * it. Left clicks become chip selection, buy requests and refresh requests. Each container tick
 * copies the offers, tiers, price and refresh counts from the menu into the static
 * ChipShopClientState, and drawing and click handling read that state rather than the menu.
 * Strip-relative geometry is turned into screen coordinates by stripX/stripY, so drawing and hit
 * tests use the same rectangles. The shared state is cleared both when the screen is built and
 * when it is removed.
 */
package com.brinoren.astral_dice.screen;

import com.brinoren.astral_dice.client.ChipShopClientState;
import com.brinoren.astral_dice.network.ChipShopBuyPayload;
import com.brinoren.astral_dice.network.ChipShopRefreshPayload;
import com.brinoren.astral_dice.shop.ChipShopCatalog;
import com.brinoren.astral_dice.shop.ChipShopMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * 筹码商店客户端界面（284×183）：顶部横幅条含确认钮、3 格筹码报价与刷新钮，
 * 下方为玩家物品栏面板。
 */
public class ChipShopScreen extends AbstractContainerScreen<ChipShopMenu> {

    /**
     * Passed to the base container screen and used as the size of the full background blit.
     */
    private static final int GUI_WIDTH = 284;
    private static final int GUI_HEIGHT = 183;

    // ==================== 几何常量 ====================

    /** 横幅条在界面中的位置与尺寸。 */
    private static final int STRIP_X = 34;
    /**
     * Every strip-relative x/y is shifted by this offset plus leftPos/topPos before it is drawn or
     * hit-tested.
     */
    private static final int STRIP_Y = 6;
    private static final int STRIP_W = 216;
    private static final int STRIP_H = 78;
    /** 横幅 5 格的 x 起点：0 为确认，1~3 为筹码，4 为刷新。 */
    private static final int[] CELL_X = {3, 45, 88, 131, 174};
    /** 筹码格点击区宽度。 */
    private static final int CELL_W = 40;
    /** 按钮边长。 */
    private static final int BUTTON_SIZE = 24;
    /**
     * Both buttons are strip-relative squares of BUTTON_SIZE. The confirm button covers strip x
     * 11–34 and the refresh button covers 181–204, so neither overlaps a chip cell.
     */
    private static final int CONFIRM_X = 11;
    private static final int CONFIRM_Y = 36;
    private static final int REFRESH_X = 181;
    private static final int REFRESH_Y = 36;

    /** 品质底框尺寸与位置。 */
    private static final int QUALITY_SIZE = 28;
    /**
     * Indexed by chip (0–2), not by cell, unlike CELL_X and LABEL_X.
     */
    private static final int[] QUALITY_X = {51, 94, 137};
    private static final int QUALITY_Y = 31;

    /** 筹码图标尺寸，居中于品质底框。 */
    private static final int CHIP_ICON_SIZE = 24;
    /**
     * Works out to (28 − 24) / 2 = 2, so the icon sits 2 px inside each edge of the quality frame.
     */
    private static final int CHIP_ICON_OFF = (QUALITY_SIZE - CHIP_ICON_SIZE) / 2;
    /**
     * The whole 32×32 icon texture is drawn scaled down to CHIP_ICON_SIZE.
     */
    private static final int CHIP_ICON_SRC_SIZE = 32;

    /** 标签格尺寸与位置。 */
    private static final int LABEL_W = 42;
    /**
     * Indexed by cell (0–4), like CELL_X. The labels run from strip y 61 to 75, inside the 78 px
     * strip height.
     */
    private static final int LABEL_H = 15;
    private static final int LABEL_Y = 61;
    private static final int[] LABEL_X = {1, 44, 87, 130, 172};

    /** 筹码名称滚动参数（tick）。 */
    private static final int CHIP_NAME_HOLD_TICKS = 20;
    /**
     * A long name rests HOLD ticks at each end and moves 1 px every STEP ticks in between.
     */
    private static final int CHIP_NAME_STEP_TICKS = 2;
    /** 名称在标签格内的可视区 x 偏移与宽度。 */
    private static final int CHIP_NAME_INNER_X = 2;
    /**
     * 42 − 2·2 = 38 px of visible name width inside each label.
     */
    private static final int CHIP_NAME_INNER_W = LABEL_W - CHIP_NAME_INNER_X * 2;

    /** 价格标签中星币图标的尺寸、源 UV、源贴图边长与间距。 */
    private static final int COST_ICON_SIZE = 7;
    /**
     * A 7×7 region starting at (3,3) of a 13×13 coin texture is drawn at 1:1 scale.
     */
    private static final int COST_ICON_U = 3;
    private static final int COST_ICON_V = 3;
    private static final int COST_ICON_SRC = 13;
    private static final int COST_ICON_GAP = 2;

    /** 物品栏面板在界面中的位置与尺寸。 */
    private static final int PANEL_X = 56;
    private static final int PANEL_Y = 89;
    private static final int PANEL_W = 172;
    private static final int PANEL_H = 86;

    /** 物品栏槽位网格。 */
    private static final int SLOT_X0 = 61;
    private static final int SLOT_Y0 = 94;
    private static final int SLOT_PITCH = 18;
    private static final int SLOT_COLS = 9;
    private static final int SLOT_ROWS = 3;

    /** 快捷栏行 y。 */
    private static final int HOTBAR_Y = 152;

    static {
        // 物品栏槽位网格（含快捷栏）须落在面板贴图右下角 228,175 之内。
        int gridRight = SLOT_X0 + SLOT_COLS * SLOT_PITCH;
        // With the current constants the grid ends at x 61 + 9·18 = 223 and y max(94 + 54, 152 +
        // 18) = 170, both inside 228,175.
        int gridBottom = Math.max(SLOT_Y0 + SLOT_ROWS * SLOT_PITCH, HOTBAR_Y + SLOT_PITCH);
        if (gridRight > 228 || gridBottom > 175) {
            // A failure here aborts class initialisation, so a bad layout change is caught as soon
            // as the screen class loads.
            throw new IllegalStateException(
                "筹码商店物品栏格子网超出面板贴图: grid=" + gridRight + "," + gridBottom + " panel=228,175");
        }
    }

    /** 格子下标。 */
    private static final int CELL_CONFIRM = 0;
    /**
     * Cell 0 is the confirm column, cells 1–3 are chips (chip i is cell i + 1), and cell 4 is the
     * refresh column.
     */
    private static final int CELL_CHIP_FIRST = 1;
    private static final int CELL_REFRESH = 4;

    /** 筹码格数与筹码格点击区的 y、高。 */
    private static final int CHIP_COUNT = 3;
    /**
     * The chip click area spans the full strip height, so the quality frame, the icon and the
     * label all select the chip.
     */
    private static final int CELL_Y = 0;
    private static final int CELL_H = 78;

    /** 按钮按下态持续 tick 数。 */
    private static final int PRESS_TICKS = 2;

    /** 标签文字相对标签格的 y 偏移。 */
    private static final int LABEL_TEXT_DY = 4;
    /** 默认文字颜色。 */
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    /** 空槽文字颜色。 */
    private static final int COLOR_EMPTY = 0xFF808080;
    /** 拒绝提示闪红颜色。 */
    private static final int COLOR_DENY = 0xFFFF5555;
    /**
     * Black without shadow is used for the selected name, which is drawn over the selection frame.
     */
    private static final int COLOR_SELECTED_NAME = 0xFF000000;
    /**
     * ARGB with alpha 0x66, a light grey tint over the hovered icon.
     */
    private static final int COLOR_HOVER_OVERLAY = 0x66AAAAAA;

    /** 贴图文件名。 */
    private static final String TEX_BG = "chipshop_bg.png";
    private static final String TEX_STRIP_FRAME = "chipshop_frame.png";
    private static final String TEX_STRIP_FRAME_1 = "chipshop_frame_1.png";
    private static final String TEX_STRIP_FRAME_2 = "chipshop_frame_2.png";
    private static final String TEX_INVENTORY = "chipshop_inventory.png";
    private static final String TEX_CONFIRM = "chipshop_confirm.png";
    private static final String TEX_CONFIRM_PUSH = "chipshop_confirm_push.png";
    private static final String TEX_REFRESH = "chipshop_refresh.png";
    private static final String TEX_REFRESH_PUSH = "chipshop_refresh_push.png";
    private static final String TEX_QUALITY_1 = "chipshop_quality_1.png";
    private static final String TEX_QUALITY_2 = "chipshop_quality_2.png";
    private static final String TEX_QUALITY_3 = "chipshop_quality_3.png";
    private static final String TEX_SELECT = "chipshop_select.png";

    /**
     * Counts down once per container tick. While it is above zero, the pushed button texture is
     * drawn.
     */
    private int confirmPressTicks = 0;
    private int refreshPressTicks = 0;
    /**
     * Incremented only when a packet is actually sent. They are read by the probes and accessors
     * only.
     */
    private int buyRequestCount = 0;
    private int refreshRequestCount = 0;
    /**
     * Shared by all three chip names and advanced once per container tick, so their scrolling
     * phases stay in step.
     */
    private int chipNameMarqueeTick = 0;

    public ChipShopScreen(ChipShopMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, GUI_WIDTH, GUI_HEIGHT);
        // 隐藏默认标题与物品栏标签。
        this.titleLabelX = -10000;
        this.titleLabelY = -10000;
        this.inventoryLabelX = -10000;
        this.inventoryLabelY = -10000;
        // Clears leftover shared state so stale offers are not drawn before the first
        // containerTick fills it.
        ChipShopClientState.clear();
    }

    /**
     * Resolves a file name under the astral_dice namespace's textures/gui/shop/ folder.
     */
    private static Identifier tex(String name) {
        return Identifier.fromNamespaceAndPath("astral_dice", "textures/gui/shop/" + name);
    }

    // ==================== 渲染 ====================

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The tooltip is queued after the base rendering, using the same mouse position.
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
        renderChipTooltips(guiGraphics, mouseX, mouseY);
    }

    /**
     * 悬停筹码时显示物品提示；空槽与目录外物品不显示。
     */
    private void renderChipTooltips(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // Uses the same filters as renderHoverOverlay: not over a chip, an empty offer or an item
        // outside the catalog means no tooltip.
        int chip = chipIndexAt(mouseX, mouseY);
        if (chip < 0) {
            return;
        }
        ItemStack stack = ChipShopClientState.offer(chip);
        if (stack.isEmpty()) {
            return;
        }
        // 目录中没有的物品不显示提示。
        if (ChipShopCatalog.byStack(stack).isEmpty()) {
            return;
        }
        guiGraphics.setTooltipForNextFrame(this.font, stack, mouseX, mouseY);
    }

    // ==================== 整窗渲染 ====================

    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Layers are drawn in call order, so each later call paints over the earlier ones.
        this.extractTransparentBackground(guiGraphics);

        // 底层背景。
        blit(guiGraphics, tex(TEX_BG), 0, 0, GUI_WIDTH, GUI_HEIGHT);

        // 横幅条两层边框。
        blitStrip(guiGraphics, tex(TEX_STRIP_FRAME_2), 0, 0, STRIP_W, STRIP_H);
        // frame_1 is drawn after frame_2, so it lies on top of it.
        blitStrip(guiGraphics, tex(TEX_STRIP_FRAME_1), 0, 0, STRIP_W, STRIP_H);
        // 报价与悬停盖板。
        renderOffers(guiGraphics);
        renderHoverOverlay(guiGraphics, mouseX, mouseY);
        // 选中框画在文字之下。
        renderSelection(guiGraphics);
        // 标签文字。
        renderStripText(guiGraphics);
        // 确认 / 刷新钮。
        renderButtons(guiGraphics, mouseX, mouseY);
        // 物品栏面板。
        blit(guiGraphics, tex(TEX_INVENTORY), PANEL_X, PANEL_Y, PANEL_W, PANEL_H);
    }

    /** 三格报价：品质底框与筹码图标。 */
    private void renderOffers(GuiGraphicsExtractor guiGraphics) {
        // Empty offers get no frame, no icon and no overlay.
        for (int chip = 0; chip < CHIP_COUNT; chip++) {
            ItemStack stack = ChipShopClientState.offer(chip);
            if (stack.isEmpty()) {
                continue;
            }
            // 优先取菜单同步的品质，缺省时按物品本身推断。
            int frame = ChipShopClientState.qualityCode(chip);
            // A synced tier of zero or less is treated as missing. The stack-based fallback may
            // then return 0, meaning no frame is drawn.
            if (frame <= 0) {
                frame = ChipShopClientState.qualityFrameIndexOf(stack);
            }
            // Any non-zero frame draws something, because qualityTex sends every value except 1
            // and 2 to the third texture.
            if (frame != 0) {
                blitStrip(guiGraphics, tex(qualityTex(frame)), QUALITY_X[chip], QUALITY_Y,
                    QUALITY_SIZE, QUALITY_SIZE);
            }
            // 筹码图标。
            ChipShopCatalog.Entry entry = ChipShopCatalog.byStack(stack).orElse(null);
            // An item outside the catalog can still get a quality frame but has no icon.
            if (entry == null) {
                continue;
            }
            int iconX = stripX(QUALITY_X[chip] + CHIP_ICON_OFF);
            int iconY = stripY(QUALITY_Y + CHIP_ICON_OFF);
            // The icon's screen position is offset from the strip origin, not from the window
            // origin, because it passes through stripX/stripY.
            guiGraphics.blit(RenderPipelines.GUI_TEXTURED, entry.iconLocation(),
                iconX, iconY, 0.0F, 0.0F,
                CHIP_ICON_SIZE, CHIP_ICON_SIZE, CHIP_ICON_SRC_SIZE, CHIP_ICON_SRC_SIZE,
                CHIP_ICON_SRC_SIZE, CHIP_ICON_SRC_SIZE);
        }
    }

    /** 品质 → 贴图文件名：1 → chipshop_quality_1；2 → chipshop_quality_2；其余 → chipshop_quality_3。 */
    private static String qualityTex(int frame) {
        // Maps 1 and 2 to their own texture. Every other value, including 0 and negatives, falls
        // to quality 3.
        if (frame == 1) {
            return TEX_QUALITY_1;
        }
        if (frame == 2) {
            return TEX_QUALITY_2;
        }
        return TEX_QUALITY_3;
    }

    /** 悬停筹码图标上的半透明盖板：空槽与目录外物品不显示。 */
    private void renderHoverOverlay(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        int chip = chipIndexAt(mouseX, mouseY);
        if (chip < 0) {
            return;
        }
        ItemStack stack = ChipShopClientState.offer(chip);
        if (stack.isEmpty()) {
            return;
        }
        // 与悬停提示同口径：目录外物品不盖。
        if (ChipShopCatalog.byStack(stack).isEmpty()) {
            return;
        }
        // The tint covers exactly the icon square, not the whole quality frame.
        int iconX = stripX(QUALITY_X[chip] + CHIP_ICON_OFF);
        int iconY = stripY(QUALITY_Y + CHIP_ICON_OFF);
        guiGraphics.fill(iconX, iconY, iconX + CHIP_ICON_SIZE, iconY + CHIP_ICON_SIZE,
            COLOR_HOVER_OVERLAY);
    }

    /** 标签文字：价格、三格筹码名与刷新次数；被拒绝时相应标签闪红。 */
    private void renderStripText(GuiGraphicsExtractor guiGraphics) {
        boolean red = ChipShopClientState.denyBlinkRed();
        // The blink flag and the reason are read once per frame so the price and refresh labels
        // agree.
        int reason = ChipShopClientState.denyReason();
        // 价格：拒绝原因 0 或 2 时闪红。
        int costColor = (red && (reason == ChipShopMenu.DENY_NO_COIN || reason == ChipShopMenu.DENY_INVENTORY_FULL)) ? COLOR_DENY : COLOR_TEXT;
        // 刷新次数：拒绝原因 1 时闪红。
        int refreshColor = (red && reason == ChipShopMenu.DENY_NO_REFRESH) ? COLOR_DENY : COLOR_TEXT;

        // Chip names are drawn after renderSelection, so the black selected name appears on top of
        // the frame.
        drawCost(guiGraphics, costColor);
        for (int chip = 0; chip < CHIP_COUNT; chip++) {
            drawChipName(guiGraphics, chip);
        }
        // The refresh counter uses the label of cell 4, the refresh column.
        drawLabel(guiGraphics, CELL_REFRESH,
            Component.translatable("gui.astral_dice.chip_shop.refresh_counter", ChipShopClientState.remainingRefreshes()), refreshColor);
    }

    /**
     * 选中框：盖在选中筹码的标签格上；未选中时不画。
     */
    private void renderSelection(GuiGraphicsExtractor guiGraphics) {
        // Negative means nothing is selected. Any other value is used as chip 0–2 to index LABEL_X
        // at cell 1–3.
        int chip = ChipShopClientState.selectedIndex();
        if (chip < 0) {
            return;
        }
        blitStrip(guiGraphics, tex(TEX_SELECT), LABEL_X[CELL_CHIP_FIRST + chip], LABEL_Y, LABEL_W, LABEL_H);
    }

    /**
     * The press state is set in mouseClicked and counted down in containerTick. With PRESS_TICKS =
     * 2, the pushed texture shows for about two ticks.
     */
    private void renderButtons(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // 确认钮（购买）：按下态切换贴图。
        boolean confirmPush = confirmPressTicks > 0;
        blitStrip(guiGraphics, tex(confirmPush ? TEX_CONFIRM_PUSH : TEX_CONFIRM),
            CONFIRM_X, CONFIRM_Y, BUTTON_SIZE, BUTTON_SIZE);

        // 刷新钮：按下态切换贴图。
        boolean refreshPush = refreshPressTicks > 0;
        blitStrip(guiGraphics, tex(refreshPush ? TEX_REFRESH_PUSH : TEX_REFRESH),
            REFRESH_X, REFRESH_Y, BUTTON_SIZE, BUTTON_SIZE);

    }

    /** 在标签格内居中绘制文字（裁剪到标签格）。 */
    private void drawLabel(GuiGraphicsExtractor guiGraphics, int cell, Component text, int color) {
        // The scissor clips text to the 42×15 label, so wide text is cut off instead of spilling
        // into neighbouring cells.
        int x = stripX(LABEL_X[cell]);
        int y = stripY(LABEL_Y);
        guiGraphics.enableScissor(x, y, x + LABEL_W, y + LABEL_H);
        guiGraphics.centeredText(this.font, text, x + LABEL_W / 2, y + LABEL_TEXT_DY, color);
        guiGraphics.disableScissor();
    }

    /**
     * 筹码名称：裁剪到标签格可视区，过长时来回滚动，否则居中。
     * 选中时黑字无阴影；常态白字带阴影。
     */
    private void drawChipName(GuiGraphicsExtractor guiGraphics, int chip) {
        int cell = CELL_CHIP_FIRST + chip;
        int labelX = stripX(LABEL_X[cell]);
        int labelY = stripY(LABEL_Y);
        ItemStack stack = ChipShopClientState.offer(chip);
        // An empty offer shows a grey placeholder. It has no selection colouring and does not
        // scroll.
        if (stack.isEmpty()) {
            drawLabel(guiGraphics, cell, Component.translatable("gui.astral_dice.chip_shop.empty"), COLOR_EMPTY);
            return;
        }
        Component name = stack.getHoverName();
        int w = this.font.width(name);
        boolean selected = (chip == ChipShopClientState.selectedIndex());
        int color = selected ? COLOR_SELECTED_NAME : COLOR_TEXT;

        // For example, a 50 px name gives overflow 50 − 38 = 12, which turns on scrolling. A 30 px
        // name gives −8 and is centred.
        int overflow = w - CHIP_NAME_INNER_W;
        guiGraphics.enableScissor(labelX + CHIP_NAME_INNER_X, labelY,
            labelX + CHIP_NAME_INNER_X + CHIP_NAME_INNER_W, labelY + LABEL_H);
        int drawX;
        // A long name starts at the inner left edge and slides left by the marquee offset. A short
        // name is centred in the full 42 px label, not in the 38 px inner area.
        if (overflow > 0) {
            drawX = labelX + CHIP_NAME_INNER_X - chipNameOffset(overflow);
        } else {
            // 短名居中。
            drawX = labelX + (LABEL_W - w) / 2;
        }
        // 选中时无阴影，常态带阴影。
        guiGraphics.text(this.font, name, drawX, labelY + LABEL_TEXT_DY, color, !selected);
        guiGraphics.disableScissor();
    }

    /**
     * 名称滚动偏移（像素）：两端各停 HOLD tick，其间每 STEP tick 移 1 像素；
     * 周期 = 2 × (HOLD + STEP × overflow)。
     */
    private int chipNameOffset(int overflow) {
        // Example with overflow 12: travel = 24 and cycle = 88. Ticks 0–19 give 0, ticks 20–43
        // give 0..11, ticks 44–63 give 12, and ticks 64–87 give 12 down to 1, after which the
        // cycle wraps to 0.
        if (overflow <= 0) {
            return 0;
        }
        int travel = CHIP_NAME_STEP_TICKS * overflow;
        int cycle = 2 * (CHIP_NAME_HOLD_TICKS + travel);
        int t = chipNameMarqueeTick % cycle;
        if (t < CHIP_NAME_HOLD_TICKS) {
            return 0;
        }
        t -= CHIP_NAME_HOLD_TICKS;
        if (t < travel) {
            return t / CHIP_NAME_STEP_TICKS;
        }
        t -= travel;
        if (t < CHIP_NAME_HOLD_TICKS) {
            return overflow;
        }
        t -= CHIP_NAME_HOLD_TICKS;
        return overflow - t / CHIP_NAME_STEP_TICKS;
    }

    /** 价格标签：星币图标 + 价格文字，整体居中。 */
    private void drawCost(GuiGraphicsExtractor guiGraphics, int color) {
        // The coin and the amount are centred as one group. For example, a 20 px amount gives
        // groupW = 7 + 2 + 20 = 29 and groupX = x + (42 − 29) / 2 = x + 6.
        int x = stripX(LABEL_X[CELL_CONFIRM]);
        int y = stripY(LABEL_Y);
        Component amount = Component.translatable("gui.astral_dice.chip_shop.cost", ChipShopClientState.cost());
        int groupW = COST_ICON_SIZE + COST_ICON_GAP + this.font.width(amount);
        int groupX = x + (LABEL_W - groupW) / 2;
        guiGraphics.enableScissor(x, y, x + LABEL_W, y + LABEL_H);
        // Drawn at absolute coordinates because groupX already includes leftPos and the strip
        // offset.
        blitSubAbs(guiGraphics, tex("star_coin_small.png"),
            groupX, y + LABEL_TEXT_DY, COST_ICON_U, COST_ICON_V,
            COST_ICON_SIZE, COST_ICON_SIZE, COST_ICON_SRC);
        guiGraphics.text(this.font, amount,
            groupX + COST_ICON_SIZE + COST_ICON_GAP, y + LABEL_TEXT_DY, color, true);
        guiGraphics.disableScissor();
    }

    // ==================== 交互 ====================

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Clicks other than the left button go straight to the base screen, so slot handling for
        // those buttons is unchanged.
        double mouseX = event.x();
        double mouseY = event.y();
        int button = event.buttonInfo().button();
        if (button != 0) {
            return super.mouseClicked(event, doubleClick);
        }
        // Truncates to whole pixels to match the integer rectangles used by isHoveringStrip.
        int mx = (int) mouseX;
        int my = (int) mouseY;

        // 确认钮 -> 购买。
        if (isHoveringStrip(mx, my, CONFIRM_X, CONFIRM_Y, BUTTON_SIZE, BUTTON_SIZE)) {
            // The pressed look starts even when onConfirmPressed decides not to send anything.
            confirmPressTicks = PRESS_TICKS;
            onConfirmPressed();
            return true;
        }

        // 刷新钮 -> 刷新。
        if (isHoveringStrip(mx, my, REFRESH_X, REFRESH_Y, BUTTON_SIZE, BUTTON_SIZE)) {
            refreshPressTicks = PRESS_TICKS;
            onRefreshPressed();
            return true;
        }

        // 点击筹码格：选中该格。
        int chip = chipIndexAt(mx, my);
        if (chip >= 0) {
            ChipShopClientState.select(chip);
            return true;
        }

        // Clicks outside the strip controls fall through, which lets the inventory slots work as
        // usual.
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * 确认钮 → 购买：未选中或空槽不发包。
     */
    private void onConfirmPressed() {
        // The server receives only the selected chip index. Price and stock checks are not made
        // here.
        int chip = ChipShopClientState.selectedIndex();
        if (chip < 0 || ChipShopClientState.offer(chip).isEmpty()) {
            return;
        }
        buyRequestCount++;
        ClientPacketDistributor.sendToServer(new ChipShopBuyPayload(chip));
    }

    /** 刷新钮 → 刷新（剩余 0 时本地提示，不发包）。 */
    private void onRefreshPressed() {
        // When no refreshes remain, no packet is sent. Instead the local deny uses the same reason
        // code that makes the refresh label blink red.
        if (ChipShopClientState.remainingRefreshes() <= 0) {
            ChipShopClientState.notifyDeny(ChipShopMenu.DENY_NO_REFRESH);
            return;
        }
        refreshRequestCount++;
        ClientPacketDistributor.sendToServer(new ChipShopRefreshPayload());
    }

    /** 鼠标所在筹码格下标，不在任何筹码格上 = -1。 */
    private int chipIndexAt(int mouseX, int mouseY) {
        // A chip is hit through either its column rectangle or its label rectangle. The label is
        // 42 px wide against the column's 40 px and starts 1 px further left, so it adds one pixel
        // on each side.
        for (int chip = 0; chip < CHIP_COUNT; chip++) {
            int cell = CELL_CHIP_FIRST + chip;
            if (isHoveringStrip(mouseX, mouseY, CELL_X[cell], CELL_Y, CELL_W, CELL_H)
                || isHoveringStrip(mouseX, mouseY, LABEL_X[cell], LABEL_Y, LABEL_W, LABEL_H)) {
                return chip;
            }
        }
        return -1;
    }

    // ==================== Tick / 生命周期 ====================

    @Override
    public void containerTick() {
        // Menu data is copied into the client state every tick, so rendering always uses the
        // latest synced values.
        super.containerTick();
        // The three offers are always read from fixed menu indices 0–2, matching CHIP_COUNT.
        ChipShopClientState.setOffers(new ItemStack[]{menu.offerStack(0), menu.offerStack(1), menu.offerStack(2)});
        // 同步各报价的品质。
        ChipShopClientState.setQualityCodes(
            new int[]{menu.offerTier(0), menu.offerTier(1), menu.offerTier(2)});
        ChipShopClientState.setCost(menu.price());
        ChipShopClientState.setRefreshes(menu.remainingRefreshes(), menu.totalRefreshes());
        // Both press counters stop at zero, never going negative.
        if (confirmPressTicks > 0) {
            confirmPressTicks--;
        }
        if (refreshPressTicks > 0) {
            refreshPressTicks--;
        }
        // 名称滚动与拒绝提示计时。
        chipNameMarqueeTick++;
        // Advances the shared client state's own timers, such as the deny blink.
        ChipShopClientState.tick();
    }

    @Override
    public void removed() {
        // The press counters reset and the shared state is cleared, so the next shop screen starts
        // with nothing selected and no stale offers.
        super.removed();
        confirmPressTicks = 0;
        refreshPressTicks = 0;
        ChipShopClientState.clear();
    }

    // ==================== 工具 ====================

    private int stripX(int stripRelX) {
        // Converts a strip-relative x to screen space: window left + strip offset + relative x.
        return this.leftPos + STRIP_X + stripRelX;
    }

    private int stripY(int stripRelY) {
        return this.topPos + STRIP_Y + stripRelY;
    }

    /**
     * The rectangle is half-open: the left and top edges count as inside, the right and bottom
     * edges do not.
     */
    private boolean isHoveringStrip(int mouseX, int mouseY, int x, int y, int w, int h) {
        int absX = stripX(x);
        int absY = stripY(y);
        return mouseX >= absX && mouseX < absX + w && mouseY >= absY && mouseY < absY + h;
    }

    /**
     * Draws the whole texture 1:1 at a window-relative position, treating the texture size as w×h.
     */
    private void blit(GuiGraphicsExtractor guiGraphics, Identifier texture, int x, int y, int w, int h) {
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, this.leftPos + x, this.topPos + y,
            0.0F, 0.0F, w, h, w, h);
    }

    /** 以横幅条左上角为原点绘制整张贴图。 */
    private void blitStrip(GuiGraphicsExtractor guiGraphics, Identifier texture, int x, int y, int w, int h) {
        // Adds the strip offset to x and y, then defers to blit, which adds the window origin.
        blit(guiGraphics, texture, STRIP_X + x, STRIP_Y + y, w, h);
    }

    /** 按绝对坐标绘制贴图的子区域。 */
    private static void blitSubAbs(GuiGraphicsExtractor guiGraphics, Identifier texture,
                                   int x, int y, int u, int v, int w, int h, int src) {
        // The u/v region is taken from a square source texture with side src, drawn at 1:1 size.
        guiGraphics.blit(RenderPipelines.GUI_TEXTURED, texture, x, y,
            (float) u, (float) v, w, h, src, src);
    }

    // ==================== 只读观测 ====================

    public int selectedChipIndex() {
        // Reads the shared client state, not a field of this screen.
        return ChipShopClientState.selectedIndex();
    }

    /** 版面位置观测。 */
    public String chipShopLayoutProbe() {
        // Puts the cell x positions, label row, panel rectangle, hotbar row, selection and offer
        // count into one colon-separated string.
        return "cells=" + CELL_X[0] + "," + CELL_X[1] + "," + CELL_X[2] + "," + CELL_X[3] + "," + CELL_X[4]
            + ":labelY=" + LABEL_Y
            + ":panel=" + PANEL_X + "," + PANEL_Y + "," + PANEL_W + "," + PANEL_H
            + ":hotbarY=" + HOTBAR_Y
            + ":selected=" + selectedChipIndex()
            + ":offers=" + ChipShopClientState.offerCount();
    }

    /** 商店状态与请求计数观测。 */
    public String chipShopLogicProbe() {
        // Puts cost, refresh counts, the three synced tiers, the deny state and both request
        // counters into one colon-separated string.
        return "cost=" + ChipShopClientState.cost()
            + ":refreshes=" + ChipShopClientState.remainingRefreshes() + "/" + ChipShopClientState.totalRefreshes()
            + ":tiers=" + ChipShopClientState.qualityCode(0) + "," + ChipShopClientState.qualityCode(1) + "," + ChipShopClientState.qualityCode(2)
            + ":deny=" + ChipShopClientState.denyReason() + ":red=" + ChipShopClientState.denyBlinkRed()
            + ":buy=" + buyRequestCount
            + ":refresh=" + refreshRequestCount;
    }

    /**
     * Counts only buy packets that were actually sent. Confirm presses that were refused locally
     * are not included.
     */
    public int buyRequestCount() {
        return buyRequestCount;
    }

    /**
     * Counts only refresh packets that were sent. Presses with no refreshes left are excluded.
     */
    public int refreshRequestCount() {
        return refreshRequestCount;
    }

    /**
     * Stays above zero while the confirm button is drawn pressed.
     */
    public int confirmPressTicks() {
        return confirmPressTicks;
    }

}
