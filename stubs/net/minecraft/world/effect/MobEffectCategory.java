// Stand-in for Minecraft's MobEffectCategory: only what this mod calls.
package net.minecraft.world.effect;

/**
 * No NEUTRAL category, which Minecraft has.
 */
public enum MobEffectCategory { BENEFICIAL, HARMFUL }
