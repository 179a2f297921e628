// Stand-in for Minecraft's ClientPacketListener: keeps the packets the client sends.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener {
    /** Host-internal: every packet and payload sent, in order. */
    public final List<Object> sent = new ArrayList<>();
    /** Host-internal: every payload the server sent this client, in order. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public void send(Packet<?> packet) {
        sent.add(packet);
    }
}
