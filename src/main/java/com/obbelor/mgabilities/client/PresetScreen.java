/*
 * Lists the player's ability preset slots from ClientAbilities, one row per slot with buttons to
 * load, save, rename, delete and move it. Each action becomes a PresetPayload sent to the server
 * through send; the screen changes nothing locally. tick compares ClientAbilities.version with the
 * value read in init and rebuilds the widgets when it moves, so the list refreshes once the client
 * data updates. NameScreen is the text dialog used by save and rename, and it returns to this
 * screen when done.
 */
package com.obbelor.mgabilities.client;

import com.obbelor.mgabilities.data.AbilityPreset;
import com.obbelor.mgabilities.data.ClientAbilities;
import com.obbelor.mgabilities.data.PlayerAbilities;
import com.obbelor.mgabilities.network.PresetPayload;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.HeaderAndFooterLayout;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

public class PresetScreen extends Screen {
    private static final int NAME_WIDTH = 170;
    private static final int SMALL = 46;
    private static final int ARROW = 20;
    private static final int GAP = 4;

    private final Screen parent;

    /**
     * Replaced in init, because rebuildWidgets runs init again and the old layout would still hold
     * the previous widgets.
     */
    private HeaderAndFooterLayout layout = new HeaderAndFooterLayout(this);
    /**
     * Version of ClientAbilities that the current widgets were built from; -1 until the first
     * init.
     */
    private int seenVersion = -1;

    public PresetScreen(Screen parent) {
        super(Component.translatable("screen.mgabilities.presets"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        layout = new HeaderAndFooterLayout(this);
        layout.addTitleHeader(title, font);
        seenVersion = ClientAbilities.version();

        LinearLayout body = LinearLayout.vertical().spacing(GAP);
        body.defaultCellSetting().alignHorizontallyCenter();
        body.addChild(new StringWidget(340, 10,
                Component.translatable("screen.mgabilities.preset.note"), font));
        // One row per preset slot, each read fresh from ClientAbilities.
        for (int slot = 0; slot < PlayerAbilities.PRESET_SLOTS; slot++) {
            body.addChild(row(slot));
        }
        layout.addToContents(body);

        layout.addToFooter(Button.builder(CommonComponents.GUI_BACK, button -> onClose()).width(150).build(),
                settings -> settings.alignHorizontallyCenter());

        // Widgets are registered with the screen before arrangeElements positions them;
        // repositionElements later reruns only the arrangement.
        layout.visitWidgets(this::addRenderableWidget);
        layout.arrangeElements();
    }

    private LinearLayout row(int slot) {
        AbilityPreset preset = ClientAbilities.get().preset(slot);
        // An empty preset can still be saved into, but load, rename and delete are disabled for
        // it.
        boolean empty = preset.isEmpty();

        LinearLayout row = LinearLayout.horizontal().spacing(GAP);

        Button load = Button.builder(label(slot, preset), button -> load(slot)).width(NAME_WIDTH).build();
        load.active = !empty;
        load.setTooltip(Tooltip.create(empty ? Component.translatable("screen.mgabilities.preset.empty_tip")
                : Component.translatable("screen.mgabilities.preset.load_tip")));
        row.addChild(load);

        // Save and rename both open NameScreen prefilled with the displayed name. Only the flag
        // differs, and it chooses SAVE or RENAME on confirm.
        row.addChild(Button.builder(Component.translatable("screen.mgabilities.preset.save"),
                button -> minecraft.setScreenAndShow(new NameScreen(this, slot, name(slot, preset), true)))
                .width(SMALL).build());

        Button rename = Button.builder(Component.translatable("screen.mgabilities.preset.rename"),
                button -> minecraft.setScreenAndShow(new NameScreen(this, slot, name(slot, preset), false)))
                .width(SMALL).build();
        rename.active = !empty;
        row.addChild(rename);

        Button delete = Button.builder(Component.translatable("screen.mgabilities.preset.delete"),
                button -> confirmDelete(slot, preset)).width(SMALL).build();
        delete.active = !empty;
        row.addChild(delete);

        // The top and bottom rows disable the move that would leave the range.
        Button up = Button.builder(Component.literal("↑"), button -> send(PresetPayload.MOVE_UP, slot, ""))
                .width(ARROW).build();
        up.active = slot > 0;
        row.addChild(up);
        Button down = Button.builder(Component.literal("↓"), button -> send(PresetPayload.MOVE_DOWN, slot, ""))
                .width(ARROW).build();
        down.active = slot < PlayerAbilities.PRESET_SLOTS - 1;
        row.addChild(down);

        return row;
    }

    /**
     * Falls back to a translated default built from the 1-based slot number; for example, slot 0
     * shows as 1.
     */
    private static Component name(int slot, AbilityPreset preset) {
        return preset.name().isEmpty()
                ? Component.translatable("screen.mgabilities.preset.default", slot + 1)
                : Component.literal(preset.name());
    }

    /**
     * A filled row shows the name, the preset count, the capacity it needs and the player's
     * current capacity.
     */
    private Component label(int slot, AbilityPreset preset) {
        if (preset.isEmpty()) {
            return Component.translatable("screen.mgabilities.preset.empty", slot + 1);
        }
        return Component.translatable("screen.mgabilities.preset.filled",
                name(slot, preset), preset.count(), preset.capacityNeeded(), ClientAbilities.get().capacity());
    }

    private void load(int slot) {
        AbilityPreset preset = ClientAbilities.get().preset(slot);
        if (preset.isEmpty()) {
            return;
        }
        // Positive over means the preset needs more capacity than the player has; loading then
        // asks for confirmation and sends LOAD_FORCE instead of LOAD.
        int over = preset.capacityNeeded() - ClientAbilities.get().capacity();
        // For example, needing 12 with capacity 10 gives over = 2 and the confirmation. Needing 10
        // loads at once and returns to the parent screen.
        if (over <= 0) {
            send(PresetPayload.LOAD, slot, "");
            minecraft.setScreenAndShow(parent);
            return;
        }
        minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                send(PresetPayload.LOAD_FORCE, slot, "");
                minecraft.setScreenAndShow(parent);
            } else {
                // Cancelling comes back to this list rather than to the parent.
                minecraft.setScreenAndShow(this);
            }
        }, Component.translatable("screen.mgabilities.preset.short.title"),
                Component.translatable("screen.mgabilities.preset.short.body",
                        name(slot, preset), preset.capacityNeeded(), ClientAbilities.get().capacity(), over),
                Component.translatable("screen.mgabilities.preset.short.yes"), CommonComponents.GUI_CANCEL));
    }

    private void confirmDelete(int slot, AbilityPreset preset) {
        // Either answer returns to this list; a deleted row updates later, when tick sees the new
        // version.
        minecraft.setScreenAndShow(new ConfirmScreen(confirmed -> {
            if (confirmed) {
                send(PresetPayload.DELETE, slot, "");
            }
            minecraft.setScreenAndShow(this);
        }, Component.translatable("screen.mgabilities.preset.delete.title"),
                Component.translatable("screen.mgabilities.preset.delete.body", name(slot, preset))));
    }

    /** Sends one of the {@link PresetPayload} op codes. */
    void send(int op, int slot, String value) {
        // Used both by this screen's rows and by NameScreen.confirm through its parent reference.
        ClientPacketDistributor.sendToServer(new PresetPayload(op, slot, value));
    }

    @Override
    public void tick() {
        // init stores the new version, so each change causes one rebuild.
        if (seenVersion != ClientAbilities.version()) {
            rebuildWidgets();
        }
    }

    @Override
    protected void repositionElements() {
        // On resize only positions are recomputed; the widgets keep their state.
        layout.arrangeElements();
    }

    @Override
    public void onClose() {
        minecraft.setScreenAndShow(parent);
    }

    /**
     * Text dialog for a preset name; save selects between the SAVE and RENAME ops, and every exit
     * returns to the PresetScreen that opened it.
     */
    public static class NameScreen extends Screen {
        private final PresetScreen parent;
        private final int slot;
        private final Component initial;
        private final boolean save;
        /**
         * Null until init creates it; confirm and setInitialFocus both guard for that.
         */
        private @Nullable EditBox box;

        NameScreen(PresetScreen parent, int slot, Component initial, boolean save) {
            super(Component.translatable(save ? "screen.mgabilities.preset.save.title"
                    : "screen.mgabilities.preset.rename.title"));
            this.parent = parent;
            this.slot = slot;
            this.initial = initial;
            this.save = save;
        }

        @Override
        protected void init() {
            int left = width / 2 - 100;
            int top = height / 2 - 20;

            EditBox edit = new EditBox(font, left, top, 200, 20, title);
            // The box limits names to 24 characters.
            edit.setMaxLength(24);
            // Prefilled with the displayed name, so for an unnamed preset the box holds the
            // translated default text, and confirming it unchanged sends that text.
            edit.setValue(initial.getString());
            box = edit;
            addRenderableWidget(edit);

            addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> confirm())
                    .bounds(left, top + 26, 98, 20).build());
            addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                    .bounds(left + 102, top + 26, 98, 20).build());
        }

        @Override
        protected void setInitialFocus() {
            if (box != null) {
                setInitialFocus(box);
            }
        }

        private void confirm() {
            // Trimmed before sending; whitespace-only input goes out as an empty string.
            String value = box == null ? "" : box.getValue().trim();
            parent.send(save ? PresetPayload.SAVE : PresetPayload.RENAME, slot, value);
            onClose();
        }

        @Override
        public boolean keyPressed(KeyEvent event) {
            // Return and numpad enter confirm before the key reaches the focused box.
            if (event.key() == com.mojang.blaze3d.platform.InputConstants.KEY_RETURN
                    || event.key() == com.mojang.blaze3d.platform.InputConstants.KEY_NUMPADENTER) {
                confirm();
                return true;
            }
            return super.keyPressed(event);
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractRenderState(graphics, mouseX, mouseY, partialTick);
            // The title sits 44 pixels above the center, 24 above the edit box at height / 2 - 20.
            graphics.centeredText(font, title, width / 2, height / 2 - 44, 0xFFFFFFFF);
        }

        @Override
        public void onClose() {
            // Escape, Cancel and confirm all end here, going back to the list.
            minecraft.setScreenAndShow(parent);
        }
    }
}
