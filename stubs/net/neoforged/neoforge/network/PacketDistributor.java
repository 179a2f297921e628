// Stand-in for NeoForge's PacketDistributor: server-to-client sends over the in-process loopback.
package net.neoforged.neoforge.network;

import host.Loopback;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        Loopback.toClient(player, payload);
    }

    /** Every player in the level sees every loaded chunk here, so all of them get it. */
    public static void sendToPlayersTrackingChunk(ServerLevel level, ChunkPos pos, CustomPacketPayload payload) {
        // pos is ignored; NeoForge sends only to players tracking that chunk.
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            if (player.level() == level) Loopback.toClient(player, payload);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        for (ServerPlayer player : Loopback.server().getPlayerList().getPlayers()) Loopback.toClient(player, payload);
    }
}
