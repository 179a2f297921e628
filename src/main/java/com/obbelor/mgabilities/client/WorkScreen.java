/*
 * Draws a shared workbench-style container screen and keeps a column of clickable rows in step
 * with the enchantments on the upper slot's stack. init calls layout, and so does any container
 * tick that finds either slot differing from its stored copy; layout clears the widgets and
 * rebuilds up to six rows from EnchantWork.listed. A row click sends an ENCHANT_WORK action
 * carrying that row's index to the server. Rendering paints the backdrop, panel, frames and slot
 * backings before handing over to the superclass. Subclasses supply only the colour, labels, hint,
 * tooltips, row mark and the ready check.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.block.WorkMenu;
import com.obbelor.mgabilities.client.widget.RuneRow;
import com.obbelor.mgabilities.feature.EnchantWork;
import com.obbelor.mgabilities.network.ActionPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * 工作台类界面的共同部分：面板、上下两只工作槽、物品栏，以及右侧按上槽物品的附魔排出的一列符文行。
 *
 * <p>子类只给主色、两只槽的标签、列表为空时的说明、每行的记号与提示语。
 */
public abstract class WorkScreen<T extends WorkMenu> extends AbstractContainerScreen<T> {

    /** 界面尺寸。 */
    protected static final int WIDTH = 256;
    protected static final int HEIGHT = 226;

    /** 面板渐变的底色与顶色。 */
    private static final int PANEL = 0xF41A1528;
    private static final int PANEL_TOP = 0xF4241C38;
    private static final int SLOT_BG = 0xFF120E1E;
    /** 整屏压暗的半透明底。 */
    private static final int DIM = 0xC00A0812;
    /** 面板框线的内线色。 */
    private static final int GOLD_DIM = 0xFF8A6B2E;
    protected static final int TEXT = 0xFFF0ECFF;
    protected static final int TEXT_DIM = 0xFF9A93B8;

    /** 列表区左上角。 */
    private static final int LIST_X = 76;
    private static final int LIST_Y = 30;
    /** 列表宽度。 */
    private static final int LIST_W = 164;
    private static final int ROW_H = 14;
    private static final int GAP = 2;
    private static final int LABEL_GAP = 15;
    /** 纹路柱的位置。 */
    private static final int PILLAR_X = 66, PILLAR_TOP = 24, PILLAR_BOTTOM = 128;
    /** 列表最多显示的行数。 */
    private static final int MAX_ROWS = 6;

    /** 上次排列表时两只槽里的物品；变了才重列。 */
    private ItemStack shown = ItemStack.EMPTY;
    private ItemStack shownSecond = ItemStack.EMPTY;

    protected WorkScreen(T menu, Inventory inventory, Component title) {
        super(menu, inventory, title, WIDTH, HEIGHT);
        // Places the inventory title at y 133, just above the first inventory row backing at 144;
        // extractLabels reads this field.
        inventoryLabelY = 133;
    }

    /** 顶线、纹路柱与工作槽描边的主色。 */
    protected abstract int accent();

    /** 上槽上方的标签。 */
    protected abstract Component firstLabel();

    /** 下槽上方的标签。 */
    protected abstract Component secondLabel();

    /** 列表为空时在列表区显示的说明。 */
    protected abstract Component hint();

    /** 可点时每行的提示。 */
    protected abstract Component rowTip();

    /** 不可点时每行的提示。 */
    protected abstract Component whyNot();

    /** 每行的记号。 */
    protected abstract RuneRow.Mark mark();

    /** 符文行是否点得动。 */
    protected abstract boolean ready();

    @Override
    protected void init() {
        super.init();
        // Copies are kept so that a slot stack changed in place still mismatches on the next tick,
        // instead of being compared with itself.
        shown = menu.first().copy();
        shownSecond = menu.second().copy();
        layout();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // 槽里的东西变了才重列。
        if (!ItemStack.matches(menu.first(), shown) || !ItemStack.matches(menu.second(), shownSecond)) {
            shown = menu.first().copy();
            shownSecond = menu.second().copy();
            layout();
        }
    }

    /** 按上槽物品的附魔重排列表：每个附魔一行，最多 MAX_ROWS 行。 */
    private void layout() {
        // Removes every widget on the screen, so the rows are rebuilt from scratch and no stale
        // row survives a slot change.
        clearWidgets();
        var list = EnchantWork.listed(shown);
        // Read once per layout, so a change in ready() shows only when a slot change triggers the
        // next layout.
        boolean can = ready();
        for (int i = 0; i < list.size() && i < MAX_ROWS; i++) {
            Holder<Enchantment> e = list.get(i);
            int level = EnchantmentHelper.getEnchantmentsForCrafting(shown).getLevel(e);
            // Copied into an effectively final local so each click lambda keeps its own row
            // position.
            int index = i;
            // Rows stack at a 16-pixel pitch, 14 tall plus a 2-pixel gap: row 0 sits at y 30 and
            // row 5 at 110, relative to the panel.
            RuneRow row = addRenderableWidget(new RuneRow(
                    leftPos + LIST_X, topPos + LIST_Y + i * (ROW_H + GAP), LIST_W, ROW_H,
                    Enchantment.getFullname(e, level), Component.empty(), mark(), can,
                    () -> send(index)));
            // 可点时给提示，不可点时说明缘由。
            row.setTooltip(Tooltip.create(can ? rowTip() : whyNot()));
        }
    }

    private void send(int index) {
        // Only the row index and an empty string go to the server, so the index stands for a
        // position in the order EnchantWork.listed gives.
        ClientPacketDistributor.sendToServer(new ActionPayload(ActionPayload.ENCHANT_WORK, "", index));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, DIM);
        int left = leftPos;
        int top = topPos;
        int right = left + WIDTH;
        int bottom = top + HEIGHT;
        graphics.fillGradient(left, top, right, bottom, PANEL_TOP, PANEL);
        // 两道边：外深内亮。
        frame(graphics, left, top, right, bottom, GOLD_DIM, 0xFF0C0916);
        graphics.fill(left + 3, top + 3, right - 3, top + 4, accent());

        // 纹路柱：一道暗线加一道主色的暗线。
        graphics.fill(left + PILLAR_X, top + PILLAR_TOP, left + PILLAR_X + 1, top + PILLAR_BOTTOM, SLOT_BG);
        graphics.fill(left + PILLAR_X + 1, top + PILLAR_TOP, left + PILLAR_X + 2, top + PILLAR_BOTTOM, dim(accent()));

        // 两只工作槽。
        workSlot(graphics, 30, 50);
        workSlot(graphics, 30, 88);

        // 物品栏三排与快捷栏。
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                slot(graphics, 47 + col * 18, 144 + row * 18);
        for (int col = 0; col < 9; col++)
            slot(graphics, 47 + col * 18, 202);

        // Called last so the superclass content is drawn over the backdrop painted above.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** 标题、物品栏标题与两只槽位的标签。 */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, 8, 8, TEXT, false);
        graphics.text(font, playerInventoryTitle, 47, inventoryLabelY, TEXT_DIM, false);
        graphics.text(font, firstLabel(), 24, 35, TEXT_DIM, false);
        graphics.text(font, secondLabel(), 24, 73, TEXT_DIM, false);
        // 列表为空时在列表区写说明。
        if (EnchantWork.listed(shown).isEmpty()) {
            int y = 36;
            // The hint wraps to the list width less 8 and is written from x 80 in 11-pixel steps,
            // starting at y 36.
            for (FormattedText line : font.getSplitter().splitLines(hint(), LIST_W - 8, Style.EMPTY)) {
                graphics.text(font, line.getString(), LIST_X + 4, y, TEXT_DIM, false);
                y += 11;
            }
        }
    }

    /**
     * Backs an 18-pixel square one pixel up and to the left of the item position: a dark edge, a
     * 16-pixel inner fill and a lighter one-pixel strip along the top.
     */
    private void slot(GuiGraphicsExtractor graphics, int x, int y) {
        int left = leftPos + x - 1;
        int top = topPos + y - 1;
        graphics.fill(left, top, left + 18, top + 18, 0xFF0E0B18);
        graphics.fill(left + 1, top + 1, left + 17, top + 17, SLOT_BG);
        graphics.fill(left + 1, top + 1, left + 17, top + 2, 0xFF1E1830);
    }

    /** 工作槽：外框内线取主色的暗色。 */
    private void workSlot(GuiGraphicsExtractor graphics, int x, int y) {
        int left = leftPos + x;
        int top = topPos + y;
        graphics.fill(left - 5, top - 5, left + 21, top + 21, 0xFF160F26);
        frame(graphics, left - 5, top - 5, left + 21, top + 21, dim(accent()), 0xFF0C0916);
        graphics.fill(left - 1, top - 1, left + 17, top + 17, 0xFF0E0B18);
        graphics.fill(left, top, left + 16, top + 16, SLOT_BG);
    }

    /** 各通道减半，得不透明的暗色。 */
    private static int dim(int color) {
        // Example: gold 0xFFD6AD54 halves 0xD6, 0xAD and 0x54 to 0x6B, 0x56 and 0x2A, giving
        // 0xFF6B562A. The input alpha is dropped and full opacity is set.
        int r = ((color >> 16) & 0xFF) / 2;
        int g = ((color >> 8) & 0xFF) / 2;
        int b = (color & 0xFF) / 2;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private void frame(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int inner, int outer) {
        // Draws a one-pixel outer ring on the box edges, then an inner ring one pixel inside it.
        // Right and bottom are exclusive, and inner comes before outer in the parameters.
        graphics.fill(left, top, right, top + 1, outer);
        graphics.fill(left, bottom - 1, right, bottom, outer);
        graphics.fill(left, top, left + 1, bottom, outer);
        graphics.fill(right - 1, top, right, bottom, outer);
        graphics.fill(left + 1, top + 1, right - 1, top + 2, inner);
        graphics.fill(left + 1, bottom - 2, right - 1, bottom - 1, inner);
        graphics.fill(left + 1, top + 1, left + 2, bottom - 1, inner);
        graphics.fill(right - 2, top + 1, right - 1, bottom - 1, inner);
    }
}
