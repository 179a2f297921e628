// Stand-in for Minecraft's ServerboundPlayerCommandPacket: a player's movement command to the server.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public final class ServerboundPlayerCommandPacket implements Packet<Object> {
    private final Action action;

    public ServerboundPlayerCommandPacket(Entity entity, Action action) {
        // The entity is dropped here; Minecraft's packet keeps its id.
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public enum Action {
        START_FALL_FLYING
    }
}
