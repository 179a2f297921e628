// Stand-in for Minecraft's ScrollableLayout: shows its content up to a height cap (no scrolling).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.Layout;

public class ScrollableLayout implements Layout {
    private final Layout content;
    private int maxHeight;

    public ScrollableLayout(Minecraft minecraft, Layout content, int maxHeight) {
        this.content = content;
        this.maxHeight = maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void arrangeElements() {
        content.arrangeElements();
    }

    @Override public int getX() { return content.getX(); }
    @Override public int getY() { return content.getY(); }
    @Override public int getWidth() { return content.getWidth(); }
    /**
     * The height is only capped; content past maxHeight stays laid out and visible, where the real
     * layout clips and scrolls it.
     */
    @Override public int getHeight() { return Math.min(content.getHeight(), maxHeight); }
    @Override public void setX(int x) { content.setX(x); }
    @Override public void setY(int y) { content.setY(y); }

    @Override
    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        content.visitWidgets(visitor);
    }
}
