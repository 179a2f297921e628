// Stand-in for Minecraft's Style: the text colour set through withStyle.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jspecify.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);
    private final @Nullable ChatFormatting color;

    private Style(@Nullable ChatFormatting color) {
        this.color = color;
    }

    public Style applyFormat(ChatFormatting format) {
        // Unlike the game, bold too becomes the colour.
        return new Style(format);
    }

    public @Nullable ChatFormatting getColor() {
        return color;
    }
}
