// Stand-in for Minecraft's GizmoStyle: only what this mod calls.
package net.minecraft.gizmos;

public record GizmoStyle(int fillColor) {
    public static GizmoStyle fill(int color) {
        return new GizmoStyle(color);
    }
}
