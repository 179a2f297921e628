// Stand-in for Minecraft's Fluid: only what this mod calls.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState state = new FluidState(this);

    public FluidState defaultFluidState() {
        return state;
    }
}
