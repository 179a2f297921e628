// Stand-in for Minecraft's Gui: holds the screen on show.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;
import org.jspecify.annotations.Nullable;

public class Gui {
    private @Nullable Screen screen;

    public @Nullable Screen screen() {
        return screen;
    }

    /** Host-internal: set by Minecraft.setScreenAndShow. */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
    }
}
