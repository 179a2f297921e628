// Stand-in for the host's network connection: server and client are in one process, payloads still pass through their codecs.
package host;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class Loopback {
    private static MinecraftServer server;

    private Loopback() {}

    static void connect(MinecraftServer running) {
        server = running;
    }

    public static MinecraftServer server() {
        return server;
    }

    public static void openOnClient(MenuType<?> type, int id, Component title) {
        Minecraft.getInstance().openMenu(type, id, title);
    }

    public static void closeOnClient() {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null) client.player.containerMenu = client.player.inventoryMenu;
        client.setScreenAndShow(null);
    }

    /** Copies the server menu's slot items into the client's copy of that menu (same container id). */
    public static void syncMenu(AbstractContainerMenu menu) {
        Player player = Minecraft.getInstance().player;
        if (player == null || player.containerMenu.containerId != menu.containerId) return;
        AbstractContainerMenu copy = player.containerMenu;
        for (int i = 0; i < menu.slots.size() && i < copy.slots.size(); i++) {
            Slot from = menu.slots.get(i);
            Slot to = copy.slots.get(i);
            // Items are copied straight into the client's menu instead of being sent as slot
            // packets.
            if (to.getItem() != from.getItem()) to.set(from.getItem().copy());
        }
    }

    /** Client to server: handled for the server player of the client's player. */
    public static void toServer(CustomPacketPayload payload) {
        Player local = Minecraft.getInstance().player;
        ServerPlayer sender = local == null || server == null ? null : server.getPlayerList().getPlayer(local.getUUID());
        if (local instanceof LocalPlayer client) client.connection.sent.add(payload);
        if (sender != null) deliver(payload, false, sender);
    }

    /** Server to client: only the player this process's client plays has a client to receive it. */
    public static void toClient(ServerPlayer to, CustomPacketPayload payload) {
        LocalPlayer local = Minecraft.getInstance().player;
        // Payloads for any player other than the local client's player are dropped here, whereas a
        // real server would send them over that player's connection.
        if (local == null || !local.getUUID().equals(to.getUUID())) return;
        local.connection.received.add(payload);
        deliver(payload, true, local);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, boolean toClient, Player receiver) {
        PayloadRegistrar.Registered<CustomPacketPayload> entry =
                (PayloadRegistrar.Registered<CustomPacketPayload>) PayloadRegistrar.REGISTERED.get(payload.type().id());
        if (entry == null || entry.toClient() != toClient) {
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                    + (toClient ? "client" : "server"));
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        entry.codec().encode(buf, payload);
        CustomPacketPayload received = entry.codec().decode(buf);
        // Each payload is encoded and decoded through its registered codec, then handled at once
        // on the calling thread, with no network in between.
        entry.handler().accept(received, () -> receiver);
    }
}
