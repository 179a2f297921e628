// Stand-in for Minecraft's ParticleType: only what this mod calls (the entry type of the particle registry).
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
}
