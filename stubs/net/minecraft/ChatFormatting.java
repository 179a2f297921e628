// Stand-in for Minecraft's ChatFormatting: the colours this mod names.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only eight values; Minecraft's enum also has the other colours, the styles and RESET.
     */
    DARK_GRAY, GRAY, GREEN, AQUA, RED, GOLD, YELLOW, WHITE
}
