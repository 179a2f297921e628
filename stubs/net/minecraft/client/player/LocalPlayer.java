// Stand-in for Minecraft's LocalPlayer: the client's player, sharing its server twin's Inventory.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientInput input = new ClientInput();
    public final ClientPacketListener connection = new ClientPacketListener();
    /** Host-internal: the server's player this client plays. */
    public final ServerPlayer twin;

    public LocalPlayer(ClientLevel level, ServerPlayer twin) {
        super(level, twin.getUUID(), twin.getName().getString());
        this.twin = twin;
        this.inventory = twin.getInventory();
        syncFromTwin();
    }

    /**
     * Host-internal, each client tick: what the server decides (position, abilities, xp) is copied from the
     * twin (inventory and equipment are shared); input, motion, rotation, on-ground, collision, gliding stay the client's.
     */
    public void syncFromTwin() {
        setPos(twin.getX(), twin.getY(), twin.getZ());
        getAbilities().mayfly = twin.getAbilities().mayfly;
        getAbilities().flying = twin.getAbilities().flying;
        experienceLevel = twin.experienceLevel;
    }

    /** Closing a container screen closes the menu on the server. */
    public void closeContainer() {
        // This closes the server menu directly, where Minecraft sends a close packet.
        twin.closeContainer();
    }
}
