// Stand-in for NeoForge's ClientPacketDistributor: sends a payload through the in-process loopback.
package net.neoforged.neoforge.client.network;

import host.Loopback;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        Loopback.toServer(payload);
    }
}
