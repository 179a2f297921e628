package com.obbelor.mgabilities.client.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * One of the small tiles on the ability screen.
 *
 * <p>The shared parts live here, so a tile kind only has to say what it draws
 * and what clicking it does:
 *
 * <ul>
 *   <li>the width — {@link #WIDTH}, the same for every tile;
 *   <li>the seat — a square plate with the icon centred in it;
 *   <li>the look — one fill, one outline, and one way of saying "hovered".
 * </ul>
 */
public abstract class MGTile extends AbstractWidget {

    /** The footprint of one tile. */
    public static final int WIDTH = 40, HEIGHT = 33;

    /** The height of a tile without a pip strip below its seat. */
    public static final int FLAT_HEIGHT = 24;

    /** The icon's side. */
    protected static final int ICON = 16;

    /**
     * Room left for the icon's seat; the seat drawn by drawSeat is 20 px square, the icon 16 px,
     * so it sits 2 px in on each side.
     */
    protected static final int PAD = 20;

    /** Vertical position and height of the pip strip below the flat area. */
    protected static final int PIP_Y = FLAT_HEIGHT;
    /**
     * The strip runs from 24 to 31, which leaves 2 px of the 33 px tile below it.
     */
    protected static final int PIP_H = 7;

    /** Capacity free at the moment of the last {@code set(...)} call. */
    protected int free;

    /**
     * Width is fixed at WIDTH for every tile; only the height varies, FLAT_HEIGHT or HEIGHT.
     */
    protected MGTile(Component title, int height) {
        super(0, 0, WIDTH, height, title);
    }

    /** The icon to draw, by registry id. */
    protected abstract String iconId();

    /** Draws the contents on top of the tile — seat and icon, numbers, ticks. */
    protected abstract void drawContent(GuiGraphicsExtractor g, int mouseX, int mouseY);

    /**
     * The shared place for the icon: a 20 px square plate, 10 px in from the
     * left edge and {@code top} px down, filled with {@code seat} and outlined
     * in {@code glow}, with the icon centred in it.
     */
    protected void drawSeat(GuiGraphicsExtractor g, int top, int seat, int glow) {
        // 10 px in centres the 20 px seat in the 40 px width: 10 + 20 + 10.
        int x = getX() + 10, y = getY() + top;
        g.fill(x, y, x + PAD, y + PAD, seat);
        g.outline(x, y, PAD, PAD, glow);
        // A 16 px icon 2 px into a 20 px seat is centred: 2 + 16 + 2.
        Icons.draw(g, iconId(), x + 2, y + 2);
    }

    /* ===== the four answers a pane gives about one of its tiles ===== */

    public abstract Component paneTitle();

    /**
     * The text on the right of the pane's header, such as a cost.
     */
    public abstract Component paneRight();

    public abstract List<Component> paneBody();

    /** How much capacity a click on this tile would spend, while the pointer is on it. */
    public abstract int hoverDelta(int mouseX, int mouseY);

    /** The pointer is on this tile, not just somewhere on the screen. */
    protected boolean inside(int mouseX, int mouseY) {
        // Uses WIDTH, not the widget's own width; both are set from WIDTH in the constructor, so
        // they agree unless the width is changed later.
        return mouseX >= getX() && mouseX < getX() + WIDTH
                && mouseY >= getY() && mouseY < getY() + getHeight();
    }

    /** The backdrop, the border, and the contents — the same on every tile. */
    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY(), h = getHeight();
        // Hover colour is taken from isHovered, not from the mouse coordinates passed in.
        g.fill(x, y, x + WIDTH, y + h, isHovered() ? Palette.ROW_HOVER : Palette.ROW);
        g.outline(x, y, WIDTH, h, isHovered() ? Palette.READY : Palette.BORDER);
        drawContent(g, mouseX, mouseY);
    }

    /* ===== text helpers ===== */

    /**
     * Splits a description into one component per line at {@code \n} breaks;
     * blank lines are dropped.
     */
    protected static List<Component> split(Component description) {
        List<Component> out = new ArrayList<>();
        // A description with no line breaks comes back as a single line; an empty description
        // gives an empty list.
        for (String line : description.getString().split("\n")) {
            if (!line.isEmpty()) out.add(Component.literal(line));
        }
        return out;
    }

    /* ===== plumbing ===== */

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narration gives only the title; pane text and state are not read out.
        output.add(NarratedElementType.TITLE, getMessage());
    }
}
