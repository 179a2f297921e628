// Stand-in for Minecraft's Fluids: only what this mod calls (a water or lava block holds its fluid, see Level.getFluidState).
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();
    public static final Fluid LAVA = new Fluid();

    private Fluids() {
    }
}
