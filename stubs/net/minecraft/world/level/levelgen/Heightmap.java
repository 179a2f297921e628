// Stand-in for Minecraft's Heightmap: only what this mod calls (Level.getHeight scans the column).
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    /**
     * Only one type here; Minecraft defines several.
     */
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
