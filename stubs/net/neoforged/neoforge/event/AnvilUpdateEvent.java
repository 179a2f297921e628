// Stand-in for NeoForge's AnvilUpdateEvent: the level cost of an anvil result, open to change.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

public class AnvilUpdateEvent extends Event {
    private final Player player;
    private int xpCost;

    public AnvilUpdateEvent(Player player, int xpCost) {
        this.player = player;
        this.xpCost = xpCost;
    }

    public Player getPlayer() {
        return player;
    }

    public int getXpCost() {
        return xpCost;
    }

    public void setXpCost(int xpCost) {
        this.xpCost = xpCost;
    }
}
