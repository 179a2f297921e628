// Stand-in for Minecraft's FluidState: only what this mod calls.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean is(Fluid type) {
        return fluid == type;
    }
}
