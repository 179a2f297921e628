// Stand-in for Minecraft's MapColor: only what this mod calls.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor COLOR_RED = new MapColor();
    public static final MapColor COLOR_BLACK = new MapColor();
    public static final MapColor COLOR_PURPLE = new MapColor();
}
