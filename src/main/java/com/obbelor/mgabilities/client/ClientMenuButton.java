package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.MGErrors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * "Abilities" button on the inventory screen. With the collection mod loaded
 * it sits in a narrow column right of the panel; otherwise it spans the panel's
 * width just below it, kept on screen.
 */
@EventBusSubscriber(modid = "mgabilities", value = Dist.CLIENT)
public final class ClientMenuButton {

    private ClientMenuButton() {}

    private static final int HEIGHT = 20;
    private static final int GAP = 4;
    private static final int SCREEN_WIDTH = 176;

    /**
     * Declared but unused in this class.
     */
    private static final int COLLECTION_COLUMN_ROWS = 2;
    /** Button width in the column beside the panel. */
    private static final int COLUMN_WIDTH = 52;
    @SubscribeEvent
    static void onScreenInit(ScreenEvent.Init.Post event) {
        MGErrors.guard("ClientMenuButton.onScreenInit", () -> {
        if (!(event.getScreen() instanceof InventoryScreen screen)) return;

        int x, y, width;
        // The layout depends only on whether the collection mod is loaded at the moment the screen
        // is built.
        if (ModList.get().isLoaded("mgcollection")) {
            // Column to the right of the panel.
            x = screen.getGuiLeft() + screen.getXSize() + GAP;
            // The column sits 48 pixels below the panel top.
            y = screen.getGuiTop() + 48;
            width = COLUMN_WIDTH;
        } else {
            // Below the panel, clamped so it stays inside the screen.
            x = screen.getGuiLeft();
            // The panel bottom plus GAP is the preferred top edge of the button.
            int below = screen.getGuiTop() + screen.getYSize() + GAP;
            // On a short window the button moves up to keep a 4-pixel margin above the screen
            // bottom, and may then overlap the panel.
            y = Math.min(below, screen.height - HEIGHT - 4);
            // The 176 here matches the usual inventory panel width, so the button spans the panel.
            width = SCREEN_WIDTH;
        }

        // The button is added anew on each Init.Post, which also fires on resize, so positions
        // follow the new layout.
        event.addListener(Button.builder(Component.translatable("screen.mgabilities.open"),
                b -> Minecraft.getInstance().setScreenAndShow(new AbilityScreen()))
            .bounds(x, y, width, HEIGHT)
            .tooltip(Tooltip.create(Component.translatable("screen.mgabilities.open.desc")))
            .build());
        });
    }
}
