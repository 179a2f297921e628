// Stand-in for Minecraft's FormattedCharSequence: one wrapped line of text as the font splits it.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text, Style style) {
        // The style is dropped here; Minecraft keeps it on each character.
        return () -> text;
    }
}
