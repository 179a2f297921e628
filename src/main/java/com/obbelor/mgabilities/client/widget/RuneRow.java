package com.obbelor.mgabilities.client.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * One clickable row of a selection list: a name on the left, a cost
 * right-aligned, and an optional coloured mark on the left or right edge.
 */
public class RuneRow extends AbstractWidget {

    // resting background
    private static final int ROW = 0xFF241E38;
    // background under the cursor
    private static final int ROW_OVER = 0xFF352B52;
    // bottom rule
    private static final int LINE = 0xFF120E1E;

    // add mark, and the cost when it is affordable
    private static final int GOLD = 0xFFD6AD54;
    // top rule under the cursor
    private static final int GOLD_DIM = 0xFF8A6B2E;
    // remove mark
    private static final int RUNE = 0xFF78ECF4;
    // cost when it is not affordable
    private static final int SHORT = 0xFFE2564B;
    // name under the cursor
    private static final int TEXT = 0xFFF0ECFF;
    // name at rest
    private static final int TEXT_DIM = 0xFF9A93B8;

    /**
     * REMOVE marks the left edge in RUNE, ADD marks the right edge in GOLD, NONE draws no mark.
     */
    public enum Mark { REMOVE, ADD, NONE }

    private final Component cost;
    private final Mark mark;
    /**
     * Fixed when the row is built; a change in what the player can pay needs a new row.
     */
    private final boolean afford;
    private final Runnable action;

    /**
     * @param name   the row's main text
     * @param cost   what the row shows on its trailing edge
     * @param mark   which edge mark to draw, or none
     * @param afford false turns {@code cost} red
     * @param action run on click
     */
    public RuneRow(int x, int y, int width, int height, Component name, Component cost,
                   Mark mark, boolean afford, Runnable action) {
        super(x, y, width, height, name);
        this.cost = cost;
        this.mark = mark;
        this.afford = afford;
        this.action = action;
    }

    /**
     * Drawing order matters: background first, then the rules and mark on top, then the text.
     */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        Minecraft mc = Minecraft.getInstance();
        boolean over = isHovered();
        int x = getX(), y = getY(), w = width, h = height;
        // Background, brighter on hover
        g.fill(x, y, x + w, y + h, over ? ROW_OVER : ROW);

        // Top rule, brighter on hover
        g.fill(x, y, x + w, y + 1, over ? GOLD_DIM : 0xFF3A3054);
        // Bottom rule
        g.fill(x, y + h - 1, x + w, y + h, LINE);

        // 2px mark: on the left edge for remove, on the right edge for add
        if (mark != Mark.NONE) {
            // The mark is 2 px wide, so on the right it starts 2 px in from the edge.
            int mx = mark == Mark.REMOVE ? x : x + w - 2;
            g.fill(mx, y + 1, mx + 2, y + h - 1,
                    mark == Mark.REMOVE ? RUNE : GOLD);
        }

        // The name clears the left mark on remove rows
        int textX = x + (mark == Mark.REMOVE ? 6 : 4);
        // Centres 8 px high text; in a 20 px row the text starts 6 px down.
        int textY = y + (h - 8) / 2;
        g.text(mc.font, getMessage(), textX, textY, over ? TEXT : TEXT_DIM, false);

        // Cost right-aligned with a 6px inner margin
        int costW = mc.font.width(cost);
        // Right-aligned: in a 100 px row starting at 0, 30 px of cost text begins at 64.
        g.text(mc.font, cost, x + w - 6 - costW, textY,
                afford ? GOLD : SHORT, false);
    }

    /**
     * Any click runs the action; the button and doubleClick flag are not looked at.
     */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) { action.run(); }

    /**
     * Narrated like a button, from the row's name.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
