/*
 * Draws the high table container screen: a panel with one item slot on the left, the player's
 * diamond and level totals beneath it, and a list of rune rows on the right. The list has one row
 * for each enchantment from HighTable.list that is either already on the placed item (removal
 * rows) or can go on it (application rows). The placed item is snapshotted into shown, and
 * containerTick compares it with the menu every tick. When the two differ it rebuilds the widgets,
 * which reruns init and so layout. Clicking a row only sends an ActionPayload to the server; the
 * screen does not change the item itself.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.block.HighTableMenu;
import com.obbelor.mgabilities.client.widget.RuneRow;
import com.obbelor.mgabilities.feature.HighTable;
import com.obbelor.mgabilities.network.ActionPayload;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

public class HighTableScreen extends AbstractContainerScreen<HighTableMenu> {
    private static final int WIDTH = 256;
    private static final int HEIGHT = 246;

    private static final int PANEL = 0xF41A1528;
    private static final int PANEL_TOP = 0xF4241C38;
    private static final int SLOT_BG = 0xFF120E1E;
    private static final int DIM = 0xC00A0812;
    private static final int GOLD = 0xFFD6AD54;
    private static final int GOLD_DIM = 0xFF8A6B2E;
    private static final int RUNE_DIM = 0xFF2E768A;

    private static final int LIST_X = 76;
    private static final int LIST_Y = 34;
    private static final int LIST_W = 164;
    private static final int ROW_H = 14;
    private static final int GAP = 2;
    private static final int HEAD_H = 13;
    private static final int RULE_DROP = 10;
    private static final int SECTION_GAP = 5;
    private static final int LABEL_GAP = 21;
    private static final int PILLAR_X = 66;
    private static final int PILLAR_TOP = 30;
    private static final int PILLAR_BOTTOM = 148;
    private static final int LEFT_CENTER = 33;
    private static final int HAVE_Y = 106;
    private static final int HAVE_GAP = 12;

    /**
     * Heading positions relative to topPos. layout writes them; rule adds leftPos and topPos
     * itself, and heading draws them as panel-relative label coordinates like the title.
     */
    private int currentHeadY = -1;
    private int availableHeadY = -1;
    /**
     * Copy of the menu's table item from the last layout. Because it is a copy, comparing it with
     * the live stack in containerTick detects changes made to that stack.
     */
    private ItemStack shown = ItemStack.EMPTY;
    /**
     * Pixel width above which fold breaks a tooltip line.
     */
    private static final int TIP_WIDTH = 150;

    public HighTableScreen(HighTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, WIDTH, HEIGHT);
        // Label positions are panel-relative; the inventory label sits just above the slot grid
        // that extractRenderState draws from y 164.
        this.inventoryLabelX = 47;
        this.inventoryLabelY = 153;
        this.titleLabelX = 8;
        this.titleLabelY = 14;
    }

    @Override
    protected void init() {
        super.init();
        // Snapshot taken before layout, because layout reads shown to decide which rows to build.
        shown = menu.tableItem().copy();
        layout();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        ItemStack current = menu.tableItem();
        // ItemStack.matches compares item, count and components, so a changed enchantment triggers
        // a rebuild as well as a swapped item. rebuildWidgets drops the old rows and runs init
        // again.
        if (!ItemStack.matches(current, shown)) {
            shown = current.copy();
            rebuildWidgets();
        }
    }

    /**
     * Lays out at most HighTable.MAX_ROWS rows in total, enchanted ones first, and records the y
     * of each heading; -1 means the heading and its rule are not drawn.
     */
    private void layout() {
        // Reset first so that a rebuild with an empty slot or no player leaves both headings and
        // both rules hidden.
        currentHeadY = -1;
        availableHeadY = -1;
        if (shown.isEmpty()) {
            return;
        }
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        // Enchantments already on the item at any level above zero become removal rows. Others go
        // to off only when canEnchant accepts the item, so enchantments that cannot apply get no
        // row at all.
        List<Holder<Enchantment>> on = new ArrayList<>();
        List<Holder<Enchantment>> off = new ArrayList<>();
        for (Holder<Enchantment> enchantment : HighTable.list(minecraft.player.registryAccess())) {
            if (EnchantmentHelper.getItemEnchantmentLevel(enchantment, shown) > 0) {
                on.add(enchantment);
            } else if (enchantment.value().canEnchant(shown)) {
                off.add(enchantment);
            }
        }

        // y is relative to topPos; rows get topPos added when they are created, while headings
        // keep the relative value. Example with two current enchantments: the current heading is
        // at 34 and the rows at 47 and 63, so y reaches 79. SECTION_GAP then puts the available
        // heading at 84 and its first row at 97.
        int y = LIST_Y;
        int left = HighTable.MAX_ROWS;
        if (!on.isEmpty()) {
            currentHeadY = y;
            y += HEAD_H;
            for (Holder<Enchantment> enchantment : on) {
                // Post-decrement: the check sees the old value, so exactly MAX_ROWS rows pass
                // before it breaks.
                if (left-- <= 0) {
                    break;
                }
                row(enchantment, true, topPos + y);
                y += ROW_H + GAP;
            }
            y += SECTION_GAP;
        }

        // The available section is skipped when nothing can be added or the current section used
        // every row. A break in the loop above leaves left at -1, and a full run leaves it at 0;
        // this check catches both.
        if (off.isEmpty() || left <= 0) {
            return;
        }
        availableHeadY = y;
        y += HEAD_H;
        for (Holder<Enchantment> enchantment : off) {
            // Same post-decrement limit as above, shared with the current section through left.
            if (left-- <= 0) {
                return;
            }
            row(enchantment, false, topPos + y);
            y += ROW_H + GAP;
        }
    }

    /**
     * Builds one RuneRow at absolute y. removing selects the removal price, mark and payload op;
     * otherwise the application ones are used.
     */
    private void row(Holder<Enchantment> enchantment, boolean removing, int y) {
        String path = HighTable.pathOf(enchantment);
        // Only application rows are checked with HighTable.compatible; removal rows never clash.
        boolean clashing = !removing && !HighTable.compatible(shown, enchantment);
        // Removal shows REMOVE_LEVELS with a zero second argument; application shows DIAMONDS and
        // LEVELS, the same values that canRemove and canApply test.
        Component price = Component.translatable(
                removing ? "screen.mgabilities.high_table.price_remove" : "screen.mgabilities.high_table.price_add",
                removing ? HighTable.REMOVE_LEVELS : HighTable.DIAMONDS, removing ? 0 : HighTable.LEVELS);

        // The boolean argument is false when the row clashes or the player cannot currently pay,
        // and it is evaluated once, at layout time. The action lambda captures path and removing,
        // so the server is told which enchantment and which operation.
        RuneRow row = new RuneRow(
                leftPos + LIST_X, y, LIST_W, ROW_H,
                name(enchantment), clashing ? Component.translatable("screen.mgabilities.high_table.clash") : price,
                removing ? RuneRow.Mark.REMOVE : RuneRow.Mark.ADD,
                !clashing && (removing ? canRemove() : canApply()),
                () -> ClientPacketDistributor.sendToServer(new ActionPayload(
                        removing ? ActionPayload.HIGH_REMOVE : ActionPayload.HIGH_APPLY,
                        path, 0)));
        // A clashing row is made inactive so it cannot be clicked, and its tooltip adds the clash
        // explanation below the normal details.
        row.active = !clashing;
        row.setTooltip(Tooltip.create(clashing
                ? details(enchantment).copy().append(Component.literal("\n"))
                .append(Component.translatable("screen.mgabilities.high_table.clash_why"))
                : details(enchantment)));
        addRenderableWidget(row);
    }

    private static Component name(Holder<Enchantment> enchantment) {
        // The row label and the tooltip title both use this key built from HighTable.pathOf.
        return Component.translatable("enchantment.mgabilities." + HighTable.pathOf(enchantment));
    }

    private static @Nullable Component targets(Holder<Enchantment> enchantment) {
        // Only a named tag yields text. The key is built from the tag's namespace and path with
        // slashes turned into dots; for example, tag minecraft:enchantable/sword gives
        // screen.mgabilities.high_table.on.minecraft.enchantable.sword. A direct holder list, or a
        // key with no translation in the current language, returns null.
        HolderSet<Item> supported = enchantment.value().definition().supportedItems();
        if (supported instanceof HolderSet.Named<Item> named) {
            String key = "screen.mgabilities.high_table.on."
                    + named.key().location().getNamespace()
                    + "."
                    + named.key().location().getPath().replace('/', '.');
            if (Language.getInstance().has(key)) {
                return Component.translatable(key);
            }
        }
        return null;
    }

    private static Component details(Holder<Enchantment> enchantment) {
        String path = HighTable.pathOf(enchantment);
        // Each description line is folded on its own and joined with newlines, so explicit line
        // breaks in the translation survive and the first line gets no leading newline.
        StringBuilder body = new StringBuilder();
        for (String line : Component.translatable("enchantment.mgabilities." + path + ".desc")
                .getString().split("\n")) {
            body.append(body.isEmpty() ? "" : "\n").append(fold(line));
        }

        Component out = name(enchantment).copy()
                .append(Component.literal("\n"))
                .append(Component.literal(body.toString()));
        // The targets line is appended only when targets found a translated key, and it is folded
        // like the description.
        Component where = targets(enchantment);
        if (where == null) {
            return out;
        }
        return out.copy()
                .append(Component.literal("\n"))
                .append(Component.literal(
                        fold(Component.translatable("screen.mgabilities.high_table.targets", where).getString())));
    }

    /**
     * Breaks a line wider than TIP_WIDTH pixels, measured with the client font, by greedily
     * packing the pieces from cut. A piece joins the current line unless that line is non-empty
     * and adding the piece would pass the limit. A single piece wider than the limit stays whole,
     * so text with no break marks comes back unchanged.
     */
    private static String fold(String line) {
        Font font = Minecraft.getInstance().font;
        if (font.width(line) <= TIP_WIDTH) {
            return line;
        }

        StringBuilder out = new StringBuilder();
        StringBuilder now = new StringBuilder();
        for (String piece : cut(line)) {
            if (now.length() > 0 && font.width(now.toString() + piece) > TIP_WIDTH) {
                out.append(now).append('\n');
                now.setLength(0);
            }
            now.append(piece);
        }
        return out.append(now).toString();
    }

    /**
     * Splits after each 。 or 、, keeping the mark on the piece it ends; for example, あ、い。う becomes
     * あ、 then い。 then う. A trailing run without a mark becomes the last piece, and an empty line
     * yields no pieces.
     */
    private static List<String> cut(String line) {
        List<String> parts = new ArrayList<>();
        StringBuilder now = new StringBuilder();
        for (int at = 0; at < line.length(); at++) {
            char letter = line.charAt(at);
            now.append(letter);
            if (letter == '。' || letter == '、') {
                parts.add(now.toString());
                now.setLength(0);
            }
        }
        if (!now.isEmpty()) {
            parts.add(now.toString());
        }
        return parts;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first and super last, so whatever super draws lands on top of
        // these fills.
        graphics.fill(0, 0, width, height, DIM);

        int left = leftPos;
        int top = topPos;
        int right = left + WIDTH;
        int bottom = top + HEIGHT;

        graphics.fillGradient(left, top, right, bottom, PANEL_TOP, PANEL);
        frame(graphics, left, top, right, bottom, GOLD_DIM, 0xFF0C0916);
        graphics.fill(left + 3, top + 3, right - 3, top + 4, GOLD);

        // Two one-pixel columns form the divider between the left column and the list.
        graphics.fill(left + PILLAR_X, top + PILLAR_TOP, left + PILLAR_X + 1, top + PILLAR_BOTTOM, SLOT_BG);
        graphics.fill(left + PILLAR_X + 1, top + PILLAR_TOP, left + PILLAR_X + 2, top + PILLAR_BOTTOM, RUNE_DIM);
        // rule draws nothing for a heading left at -1.
        rule(graphics, currentHeadY);
        rule(graphics, availableHeadY);

        // Panel-relative position passed to runeSlot; the frame it draws starts 7 pixels up and
        // left of this point.
        int cx = 25;
        int cy = 73;
        runeSlot(graphics, cx, cy);

        // Player inventory backgrounds: three rows of nine at an 18-pixel pitch from y 164, then
        // the hotbar row at y 222.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                slot(graphics, 47 + column * 18, 164 + row * 18);
            }
        }
        for (int column = 0; column < 9; column++) {
            slot(graphics, 47 + column * 18, 222);
        }

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * x and y are panel-relative. The 18-pixel box starts one pixel up and left, leaving a
     * one-pixel border around a 16-pixel interior with a lighter top line.
     */
    private void slot(GuiGraphicsExtractor graphics, int x, int y) {
        int left = leftPos + x - 1;
        int top = topPos + y - 1;
        graphics.fill(left, top, left + 18, top + 18, 0xFF0E0B18);
        graphics.fill(left + 1, top + 1, left + 17, top + 17, SLOT_BG);
        graphics.fill(left + 1, top + 1, left + 17, top + 2, 0xFF1E1830);
    }

    /**
     * Layered box around the rune slot: a 30-pixel framed square starting 7 pixels outside (cx,
     * cy), then an inner dark square, then corner brackets. Each loop step lights one pixel along
     * both arms of all four corners, giving five-pixel L shapes in GOLD at the top and GOLD_DIM at
     * the bottom.
     */
    private void runeSlot(GuiGraphicsExtractor graphics, int cx, int cy) {
        int left = leftPos + cx;
        int top = topPos + cy;
        graphics.fill(left - 7, top - 7, left + 23, top + 23, 0xFF160F26);
        frame(graphics, left - 7, top - 7, left + 23, top + 23, RUNE_DIM, 0xFF0C0916);
        graphics.fill(left - 4, top - 4, left + 20, top + 20, 0xFF0E0B18);
        graphics.fill(left - 3, top - 3, left + 19, top + 19, SLOT_BG);
        for (int step = 0; step < 5; step++) {
            graphics.fill(left - 4 + step, top - 4, left - 3 + step, top - 3, GOLD);
            graphics.fill(left + 19 - step, top - 4, left + 20 - step, top - 3, GOLD);
            graphics.fill(left - 4 + step, top + 19, left - 3 + step, top + 20, GOLD_DIM);
            graphics.fill(left + 19 - step, top + 19, left + 20 - step, top + 20, GOLD_DIM);
            graphics.fill(left - 4, top - 4 + step, left - 3, top - 3 + step, GOLD);
            graphics.fill(left + 19, top - 4 + step, left + 20, top - 3 + step, GOLD);
            graphics.fill(left - 4, top + 19 - step, left - 3, top + 20 - step, GOLD_DIM);
            graphics.fill(left + 19, top + 19 - step, left + 20, top + 20 - step, GOLD_DIM);
        }
    }

    /**
     * One-pixel border with light top and left edges and dark bottom and right edges. right and
     * bottom are exclusive, so the dark edges sit on the last column and row inside the box.
     */
    private void frame(GuiGraphicsExtractor graphics, int left, int top, int right, int bottom, int light, int dark) {
        graphics.fill(left, top, right, top + 1, light);
        graphics.fill(left, top, left + 1, bottom, light);
        graphics.fill(left, bottom - 1, right, bottom, dark);
        graphics.fill(right - 1, top, right, bottom, dark);
    }

    /**
     * Diamonds are summed across the inventory by count, so they need not be in one stack.
     */
    private boolean canApply() {
        return count(Items.DIAMOND) >= HighTable.DIAMONDS
                && levels() >= HighTable.LEVELS;
    }

    private boolean canRemove() {
        return levels() >= HighTable.REMOVE_LEVELS;
    }

    /**
     * Zero without a player, which fails any positive level cost.
     */
    private int levels() {
        return minecraft == null || minecraft.player == null ? 0 : minecraft.player.experienceLevel;
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(this.font, this.title, this.titleLabelX, this.titleLabelY, 0xFFF0F0F0, false);
        graphics.text(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, 0xFF9AA5AD, false);

        middle(graphics, Component.translatable("screen.mgabilities.high_table.slot"),
                52, 0xFF9AA5AD);

        // Both totals are panel-relative text centered under the slot. The level line is compared
        // against the application cost LEVELS, not REMOVE_LEVELS; each total switches to the
        // second color when it is below its cost.
        int diamonds = count(Items.DIAMOND);
        int levels = levels();
        middle(graphics, Component.translatable("screen.mgabilities.high_table.have_diamond", diamonds),
                HAVE_Y, diamonds >= HighTable.DIAMONDS ? 0xFF9AA5AD : 0xFFE2564B);
        middle(graphics, Component.translatable("screen.mgabilities.high_table.have_level", levels),
                HAVE_Y + HAVE_GAP, levels >= HighTable.LEVELS ? 0xFF9AA5AD : 0xFFE2564B);

        heading(graphics, currentHeadY, "screen.mgabilities.high_table.head_current");
        heading(graphics, availableHeadY, "screen.mgabilities.high_table.head_available");
        // With no item in the slot, layout built no rows, so the list area shows the hint.
        if (shown.isEmpty()) {
            hint(graphics);
        }
    }

    /**
     * Centers on LEFT_CENTER using integer halving; for example, a 41-pixel text starts at 33 - 20
     * = 13.
     */
    private void middle(GuiGraphicsExtractor graphics, Component text, int y, int color) {
        graphics.text(this.font, text, LEFT_CENTER - this.font.width(text) / 2, y, color, false);
    }

    private void heading(GuiGraphicsExtractor graphics, int y, String key) {
        if (y < 0) {
            return;
        }
        graphics.text(this.font, Component.translatable(key), LIST_X, y, 0xFF9AA5AD, false);
    }

    private void rule(GuiGraphicsExtractor graphics, int y) {
        if (y < 0) {
            return;
        }
        int at = topPos + y + RULE_DROP;
        graphics.fill(leftPos + LIST_X, at, leftPos + LIST_X + LIST_W, at + 1, 0xFF3A3054);
    }

    /**
     * Wraps both keys to LIST_W - 8 pixels, then centers the block vertically in the list area
     * with a 12-pixel line pitch: three lines start at 34 + (114 - 36) / 2 = 73. Each line is also
     * centered horizontally within LIST_W.
     */
    private void hint(GuiGraphicsExtractor graphics) {
        List<String> lines = new ArrayList<>();
        for (String key : new String[]{"screen.mgabilities.high_table.put", "screen.mgabilities.high_table.hint"}) {
            for (FormattedText line : this.font.getSplitter()
                    .splitLines(Component.translatable(key), LIST_W - 8, Style.EMPTY)) {
                lines.add(line.getString());
            }
        }
        int y = LIST_Y + ((PILLAR_BOTTOM - LIST_Y) - lines.size() * 12) / 2;
        for (String line : lines) {
            graphics.text(this.font, line, LIST_X + (LIST_W - this.font.width(line)) / 2, y, 0xFF6A7076, false);
            y += 12;
        }
    }

    /**
     * Sums the stack sizes of matching items in the non-equipment slots; returns zero without a
     * player.
     */
    private int count(Item item) {
        if (minecraft == null || minecraft.player == null) {
            return 0;
        }
        int total = 0;
        for (ItemStack stack : minecraft.player.getInventory().getNonEquipmentItems()) {
            if (stack.is(item)) {
                total += stack.getCount();
            }
        }
        return total;
    }
}
