// Stand-in for Minecraft's LinearLayout: children in one plain row or column.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.components.AbstractWidget;

public class LinearLayout implements Layout {
    private final boolean vertical;
    private final LayoutSettings defaults = new LayoutSettings();
    private final List<LayoutElement> children = new ArrayList<>();
    private final List<LayoutSettings> settings = new ArrayList<>();
    private int spacing, x, y, width, height;

    private LinearLayout(boolean vertical) {
        this.vertical = vertical;
    }

    public static LinearLayout vertical() {
        return new LinearLayout(true);
    }

    public static LinearLayout horizontal() {
        return new LinearLayout(false);
    }

    public LinearLayout spacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    public LayoutSettings defaultCellSetting() {
        return defaults;
    }

    public <T extends LayoutElement> T addChild(T child) {
        children.add(child);
        settings.add(defaults.copy());
        return child;
    }

    @Override
    public void arrangeElements() {
        width = 0;
        height = 0;
        for (LayoutElement child : children) {
            if (child instanceof Layout layout) layout.arrangeElements();
            if (vertical) width = Math.max(width, child.getWidth());
            else height = Math.max(height, child.getHeight());
        }
        int along = 0;
        for (int i = 0; i < children.size(); i++) {
            LayoutElement child = children.get(i);
            if (i > 0) along += spacing;
            if (vertical) {
                child.setX(x + Math.round(settings.get(i).xAlign * (width - child.getWidth())));
                child.setY(y + along);
                along += child.getHeight();
            } else {
                child.setX(x + along);
                // Horizontal rows ignore cell settings and top-align every child, unlike
                // Minecraft, which honours each child's vertical alignment.
                child.setY(y);
                along += child.getWidth();
            }
        }
        if (vertical) height = along;
        else width = along;
    }

    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getWidth() { return width; }
    @Override public int getHeight() { return height; }

    @Override
    public void setX(int x) {
        for (LayoutElement child : children) child.setX(child.getX() + x - this.x);
        this.x = x;
    }

    @Override
    public void setY(int y) {
        for (LayoutElement child : children) child.setY(child.getY() + y - this.y);
        this.y = y;
    }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (LayoutElement child : children) child.visitWidgets(visitor);
    }
}
