// Stand-in for Minecraft's Gizmos: counts the shapes collected instead of drawing them.
package net.minecraft.gizmos;

import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    /** Host-internal: lines and rects collected since the last client tick began. */
    public static int lines, rects;
    private static int open;

    private Gizmos() {}

    public static void line(Vec3 from, Vec3 to, int color, float width) {
        if (open > 0) lines++;
    }

    public static void rect(Vec3 a, Vec3 b, Vec3 c, Vec3 d, GizmoStyle style) {
        if (open > 0) rects++;
    }

    /** Host-internal: called at the start of each client tick. */
    public static void clear() {
        lines = 0;
        rects = 0;
    }

    public static final class TemporaryCollection implements AutoCloseable {
        public TemporaryCollection() {
            open++;
        }

        @Override
        public void close() {
            open--;
        }
    }
}
