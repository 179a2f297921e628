/*
 * Draws a display-only bar: a text line of used over total capacity, and below it one cell per
 * capacity unit, coloured as used, previewed or free. The owner updates it through set, passing
 * the hovered tile's extra cost as the preview. A preview that overflows turns the previewed cells
 * red and prints the overflow amount at the top right.
 */
package com.obbelor.mgabilities.client.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * 容量条：一行「已用/总量」文字，其下一排方格。
 *
 * <p>已用、将占（超出总量时为红）与空余各用一色；超出时在右上角写出超出量。
 */
public class CapacityBar extends AbstractWidget {

    private static final int CELL = 7;
    private static final int GAP = 1;
    private static final int BAR_HEIGHT = 10;

    private int used;
    private int capacity;
    /** 悬停处将要多占的格数。 */
    private int preview;

    /** 宽度即整排方格可用的宽。 */
    public CapacityBar(int width) {
        super(0, 0, width, 22, Component.empty());
        // Marked inactive so the bar ignores clicks.
        this.active = false;
    }

    public void set(int used, int capacity, int preview) {
        this.used = used;
        this.capacity = capacity;
        this.preview = preview;
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) { }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int x = getX();
        int y = getY();

        Component label = Component.translatable("screen.mgabilities.capacity", used, capacity);
        graphics.text(font, label, x, y, 0xFFF0F0F0);

        int by = y + 12;
        int n = Math.max(1, capacity);
        // 格宽随容量缩放，整排不超出控件宽度。
        int cell = Math.max(3, Math.min(CELL, (getWidth() - n * GAP) / n));
        // Only capacity cells are drawn, so on overflow the red cells run to the end of the bar
        // and the excess appears only in the text.
        for (int i = 0; i < capacity; i++) {
            int cx = x + i * (cell + GAP);
            int color;
            if (i < used) color = 0xFF4FD2FF;
            else if (preview > 0 && i < used + preview)
                color = used + preview <= capacity ? 0xFF2E7E99 : 0xFFE2564B;
            else color = 0xFF23262A;
            graphics.fill(cx, by, cx + cell, by + BAR_HEIGHT, color);
        }
        // 超出量写在右上角
        if (preview > 0 && used + preview > capacity) {
            int over = used + preview - capacity;
            Component toll = Component.translatable("screen.mgabilities.over", over);
            graphics.text(font, toll, x + getWidth() - font.width(toll), y, 0xFFE2564B);
        }
    }
}
