// Stand-in for Minecraft's GuiGraphicsExtractor: draws nothing, keeps the texts drawn and counts shapes.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** Host-internal: every text drawn, in order; count of fills, outlines, images and items. */
    public final List<String> texts = new ArrayList<>();
    public int shapes;

    /**
     * Drawing calls here only bump shapes or record text, ignoring position, colour and texture;
     * the real class submits them for rendering.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        shapes++;
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
        shapes++;
    }

    public void outline(int x, int y, int width, int height, int color) {
        shapes++;
    }

    public void blit(RenderPipelines pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        shapes++;
    }

    public void item(ItemStack stack, int x, int y) {
        shapes++;
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        texts.add(text.getString());
    }

    public void text(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        texts.add(text.text());
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(text.getString());
    }
}
