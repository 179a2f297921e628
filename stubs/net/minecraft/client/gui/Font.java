// Stand-in for Minecraft's Font: fixed width, every character the same number of pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.StringSplitter;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    /** Host-internal: pixels per character. */
    public static final int CHAR_WIDTH = 6;
    private final StringSplitter splitter = new StringSplitter(this);

    /**
     * Every code point counts CHAR_WIDTH pixels, formatting codes included; the real Font sums
     * each glyph's own advance.
     */
    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(FormattedText text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && width(text.substring(0, end + 1)) <= maxWidth) end++;
        return text.substring(0, end);
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (FormattedText line : splitter.splitLines(text, maxWidth, Style.EMPTY)) {
            out.add(FormattedCharSequence.forward(line.getString(), text.getStyle()));
        }
        return out;
    }

    public StringSplitter getSplitter() {
        return splitter;
    }
}
