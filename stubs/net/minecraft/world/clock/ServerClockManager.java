// Stand-in for Minecraft's ServerClockManager: only what this mod calls.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;

public class ServerClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public ServerClockManager() {
        ticks.put(RegistryAccess.HOST.lookupOrThrow(Registries.WORLD_CLOCK).getOrThrow(WorldClocks.OVERWORLD).value(), 0L);
    }

    public long getTotalTicks(Holder<WorldClock> clock) {
        return ticks.getOrDefault(clock.value(), 0L);
    }

    public void setTotalTicks(Holder<WorldClock> clock, long total) {
        ticks.put(clock.value(), total);
    }

    /** Host-internal: every clock advances one tick. */
    public void tick() {
        ticks.replaceAll((clock, t) -> t + 1);
    }
}
