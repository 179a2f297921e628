// Stand-in for Minecraft's Packet: marks what a connection sends.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
