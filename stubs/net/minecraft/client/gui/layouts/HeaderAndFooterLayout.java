// Stand-in for Minecraft's HeaderAndFooterLayout: a header band, the contents below it and a footer band.
package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HeaderAndFooterLayout {
    /** Host-internal: band heights. */
    public static final int HEADER = 33, FOOTER = 33;
    private final Screen screen;
    private final List<LayoutElement> header = new ArrayList<>();
    private final List<LayoutElement> contents = new ArrayList<>();
    private final List<LayoutElement> footer = new ArrayList<>();
    private final List<LayoutSettings> footerSettings = new ArrayList<>();

    public HeaderAndFooterLayout(Screen screen) {
        this.screen = screen;
    }

    public void addTitleHeader(Component title, Font font) {
        header.add(new StringWidget(font.width(title), 9, title, font));
    }

    public <T extends LayoutElement> T addToContents(T child) {
        contents.add(child);
        return child;
    }

    /**
     * Only the horizontal alignment of the settings survives, since this stub's LayoutSettings
     * keeps nothing else; the real settings also carry padding and vertical alignment.
     */
    public <T extends LayoutElement> T addToFooter(T child, Consumer<LayoutSettings> settings) {
        LayoutSettings cell = new LayoutSettings();
        settings.accept(cell);
        footer.add(child);
        footerSettings.add(cell);
        return child;
    }

    public int getContentHeight() {
        return screen.height - HEADER - FOOTER;
    }

    public void arrangeElements() {
        for (LayoutElement child : header) place(child, 0.5f, (HEADER - child.getHeight()) / 2);
        for (LayoutElement child : contents) place(child, 0.5f, HEADER);
        for (int i = 0; i < footer.size(); i++) {
            LayoutElement child = footer.get(i);
            place(child, footerSettings.get(i).xAlign, screen.height - FOOTER + (FOOTER - child.getHeight()) / 2);
        }
    }

    private void place(LayoutElement child, float xAlign, int y) {
        if (child instanceof Layout layout) layout.arrangeElements();
        child.setX(Math.round(xAlign * (screen.width - child.getWidth())));
        child.setY(y);
    }

    public void visitWidgets(Consumer<AbstractWidget> visitor) {
        for (LayoutElement child : header) child.visitWidgets(visitor);
        for (LayoutElement child : contents) child.visitWidgets(visitor);
        for (LayoutElement child : footer) child.visitWidgets(visitor);
    }
}
