// Stand-in for Minecraft's ConfirmScreen: a title, a message and yes/no buttons that answer the callback.
package net.minecraft.client.gui.screens;

import java.util.function.Consumer;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class ConfirmScreen extends Screen {
    private final Consumer<Boolean> callback;
    private final Component message, yes, no;

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message) {
        this(callback, title, message, Component.translatable("gui.yes"), Component.translatable("gui.no"));
    }

    public ConfirmScreen(Consumer<Boolean> callback, Component title, Component message, Component yes, Component no) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    protected void init() {
        int y = height / 6 + 96;
        addRenderableWidget(Button.builder(yes, b -> callback.accept(true)).bounds(width / 2 - 155, y, 150, 20).build());
        addRenderableWidget(Button.builder(no, b -> callback.accept(false)).bounds(width / 2 + 5, y, 150, 20).build());
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        drawTitleAndMessage(this, graphics, message);
    }

    /** Host-internal: the title centred, then the message wrapped below it; both dialogs draw so. */
    static void drawTitleAndMessage(Screen screen, GuiGraphicsExtractor graphics, Component message) {
        graphics.centeredText(screen.font, screen.title, screen.width / 2, 70, 0xFFFFFFFF);
        int y = 90;
        for (FormattedCharSequence line : screen.font.split(message, screen.width - 50)) {
            graphics.text(screen.font, line, 25, y, 0xFFFFFFFF);
            y += 9;
        }
    }
}
