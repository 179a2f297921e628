// Stand-in for Minecraft's LayoutSettings: how a child sits across its row or column.
package net.minecraft.client.gui.layouts;

public class LayoutSettings {
    /** Host-internal: 0 left, 0.5 centre, 1 right. */
    public float xAlign;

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
