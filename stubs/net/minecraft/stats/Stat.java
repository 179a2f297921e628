// Stand-in for Minecraft's Stat: only what this mod calls (one instance per type and value, see StatType.get).
package net.minecraft.stats;

public final class Stat<T> {
    Stat() {
    }
}
