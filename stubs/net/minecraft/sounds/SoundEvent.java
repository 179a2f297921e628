// Stand-in for Minecraft's SoundEvent: only what this mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/**
 * No fixed range here, unlike Minecraft's record.
 */
public record SoundEvent(Identifier location) {
}
