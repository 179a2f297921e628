// Stand-in for Minecraft's WorldClock: only what this mod calls (a registry entry; its time lives in ServerClockManager).
package net.minecraft.world.clock;

public final class WorldClock {
}
