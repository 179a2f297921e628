// Stand-in for Minecraft's StringSplitter: wraps text into lines by the fixed-width font.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;

public class StringSplitter {
    private final Font font;

    public StringSplitter(Font font) {
        this.font = font;
    }

    /**
     * The style argument is ignored and widths come from the fixed-width stub Font; the real
     * splitter measures each glyph in its style.
     */
    public List<FormattedText> splitLines(FormattedText text, int maxWidth, Style style) {
        List<FormattedText> out = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < paragraph.length(); i++) {
                line.append(paragraph.charAt(i));
                if (line.length() > 1 && font.width(line.toString()) > maxWidth) {
                    int space = line.lastIndexOf(" ");
                    int cut = space > 0 ? space : line.length() - 1;
                    out.add(FormattedText.of(line.substring(0, cut)));
                    line.delete(0, space > 0 ? cut + 1 : cut);
                }
            }
            out.add(FormattedText.of(line.toString()));
        }
        return out;
    }
}
