/*
 * Shows the title, right-hand value and wrapped body text of whichever MGTile the owner passes to
 * show, or an idle line when none is set. Its height is fixed at construction from the body line
 * count, and linesFor derives that count from the space left below a grid.
 */
package com.obbelor.mgabilities.client.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/**
 * 悬停详情面板：首行左为标题、右为数值，其下按给定行数显示正文。
 */
public class DetailPane extends AbstractWidget {

    /** 行距。 */
    private static final int LINE = 10;

    private final int bodyLines;
    private @Nullable MGTile shown;

    public DetailPane(int width, int bodyLines) {
        // 12 pixels for the header plus LINE per body line; for example, 3 lines give 42.
        super(0, 0, width, 12 + bodyLines * LINE, Component.empty());
        this.bodyLines = bodyLines;
        this.active = false;
    }

    /** 设定要显示的格子；{@code null} 则显示一句默认提示。 */
    public void show(@Nullable MGTile tile) {
        shown = tile;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) { }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int x = getX();
        int y = getY();
        graphics.fill(x, y, x + getWidth(), y + getHeight(), 0x40000000);
        graphics.fill(x, y, x + getWidth(), y + 1, 0xFF14161A);

        if (shown == null) {
            graphics.text(font, Component.translatable("screen.mgabilities.pane.idle"), x + 4, y + 4, 0xFF6A7076);
            return;
        }

        // 标题在左，数值在右，同一行。
        Component title = shown.paneTitle();
        Component right = shown.paneRight();
        int rw = font.width(right);
        // The value is measured and drawn first, so the title can be trimmed to the width left
        // over, less 12 pixels.
        graphics.text(font, right, x + getWidth() - rw - 4, y + 4, 0xFFE8BE4A);
        graphics.text(font, trim(font, title, getWidth() - rw - 12), x + 4, y + 4, 0xFFF0F0F0);

        // 正文按宽度折行，写满行数即止。
        int line = 0;
        for (Component piece : shown.paneBody()) {
            for (FormattedCharSequence shard : font.split(piece, getWidth() - 8)) {
                // The line limit counts wrapped lines across all pieces, so later pieces are
                // dropped once the pane is full.
                if (line >= bodyLines) return;
                graphics.text(font, shard, x + 4, y + 4 + LINE + line * LINE, 0xFF9AA5AD);
                line++;
            }
        }
    }

    /** 标题过长时截断并加省略号，免得压住右侧的数值。 */
    private static Component trim(Font font, Component text, int width) {
        if (width <= 0 || font.width(text) <= width) return text;
        return Component.literal(font.plainSubstrByWidth(text.getString(),
                Math.max(0, width - font.width("…"))) + "…");
    }

    /** 按网格下方剩余的高度算正文行数，限 1 到 3 行。 */
    public static int linesFor(int contentHeight, int gridHeight) {
        // Example: content height 200 and grid height 150 leave 200 - 150 - 10 - 2 = 38, which
        // gives 3 lines. A room of 15 gives 1, and a negative room also gives 1.
        int room = contentHeight - gridHeight - LINE - 2;
        return Math.max(1, Math.min(3, room / LINE));
    }
}
