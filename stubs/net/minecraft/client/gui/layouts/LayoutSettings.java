// Stand-in for Minecraft's LayoutSettings: how a child sits across its row or column.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    /** 0 left, 0.5 centre, 1 right. */
    float xAlign;

    public LayoutSettings alignHorizontallyCenter() {
        xAlign = 0.5f;
        return this;
    }

    LayoutSettings copy() {
        LayoutSettings copy = new LayoutSettings();
        copy.xAlign = xAlign;
        return copy;
    }
}
