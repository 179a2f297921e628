// Stand-in for Minecraft's ServerStatsCounter: only what this mod calls.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) {
        return values.getOrDefault(stat, 0);
    }

    public void setValue(Player player, Stat<?> stat, int value) {
        values.put(stat, value);
    }

    /**
     * There is no cap at Integer.MAX_VALUE here, unlike Minecraft.
     */
    public void increment(Player player, Stat<?> stat, int by) {
        setValue(player, stat, getValue(stat) + by);
    }
}
