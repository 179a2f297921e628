/*
 * Freezes the overworld clock and weather while any online player has Time stop active, and blocks
 * experience gain for those players. The tick listener recounts skill holders every CLOCK_INTERVAL
 * ticks. When a freeze starts, it captures the clock and weather into static fields and then
 * writes that snapshot back: the clock on each recount and the weather on every tick. The static
 * frozen flag is shared by the tick listener, the public frozen accessor and the stop listener
 * that clears it.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.ability.MGRegistry;
import com.obbelor.mgabilities.data.PlayerAbilities;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.WeatherData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * While at least one online player has Time stop active, the overworld clock and the weather are
 * pinned to the values captured when the freeze began. Whether anyone still holds the skill is
 * rechecked once a second; the clock is restored on that check and the weather every tick.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class TimeStop {

    /**
     * Ticks between recounts and clock restores; the clock runs freely in between and is set back
     * to the snapshot on each recount.
     */
    private static final int CLOCK_INTERVAL = 20;

    /**
     * True while a freeze is in effect; the captured fields below are only read while it is set.
     */
    private static boolean frozen;
    private static long clockTicks;
    private static boolean raining;
    private static boolean thundering;
    private static int rainTime;
    private static int thunderTime;
    private static int clearWeatherTime;

    private TimeStop() {
    }

    @SubscribeEvent
    static void onServerTick(ServerTickEvent.Post event) {
        MGErrors.guard("TimeStop.onServerTick", () -> {
            MinecraftServer server = event.getServer();
            if (server.getTickCount() % CLOCK_INTERVAL == 0) {
                // Recount runs before holdClock, so on the tick a freeze ends the clock is no
                // longer set back.
                recount(server);
                if (frozen) {
                    holdClock(server);
                }
            }
            if (frozen) {
                holdWeather(server);
            }
        });
    }

    private static void recount(MinecraftServer server) {
        boolean any = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (PlayerAbilities.skillActive(player, MGRegistry.TIME_STOP)) {
                any = true;
                break;
            }
        }
        // The snapshot is taken only when a freeze starts, so later recounts keep the original
        // values instead of overwriting them.
        if (any && !frozen) {
            capture(server);
        }
        frozen = any;
    }

    private static void capture(MinecraftServer server) {
        clockTicks = server.clockManager().getTotalTicks(overworldClock(server));
        WeatherData weather = weather(server);
        raining = weather.isRaining();
        thundering = weather.isThundering();
        rainTime = weather.getRainTime();
        thunderTime = weather.getThunderTime();
        clearWeatherTime = weather.getClearWeatherTime();
    }

    private static void holdClock(MinecraftServer server) {
        server.clockManager().setTotalTicks(overworldClock(server), clockTicks);
    }

    private static void holdWeather(MinecraftServer server) {
        WeatherData weather = weather(server);
        // Resetting the counters along with the flags each tick keeps rain and thunder from
        // switching during the freeze.
        weather.setRaining(raining);
        weather.setThundering(thundering);
        weather.setRainTime(rainTime);
        weather.setThunderTime(thunderTime);
        weather.setClearWeatherTime(clearWeatherTime);
    }

    private static Holder<WorldClock> overworldClock(MinecraftServer server) {
        return server.registryAccess().lookupOrThrow(Registries.WORLD_CLOCK)
                .getOrThrow(WorldClocks.OVERWORLD);
    }

    private static WeatherData weather(MinecraftServer server) {
        return server.overworld().getWeatherData();
    }

    /** Never carry a freeze into the next world. */
    @SubscribeEvent
    static void onServerStopped(ServerStoppedEvent event) {
        // Only the flag needs clearing: the next freeze captures fresh values before any are read.
        frozen = false;
    }

    // ---- a player with Time stop active cannot gain experience ----

    @SubscribeEvent
    static void onPickupXp(PlayerXpEvent.PickupXp event) {
        MGErrors.guard("TimeStop.onPickupXp", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            if (!PlayerAbilities.skillActive(player, MGRegistry.TIME_STOP)) {
                return;
            }
            // The orb is consumed without granting any experience.
            event.setCanceled(true);
            event.getOrb().discard();
        });
    }
    @SubscribeEvent
    static void onXpChange(PlayerXpEvent.XpChange event) {
        MGErrors.guard("TimeStop.onXpChange", () -> {
            // Losses and zero changes are never blocked; only gains are cancelled.
            if (event.getAmount() <= 0) {
                return;
            }
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            if (PlayerAbilities.skillActive(player, MGRegistry.TIME_STOP)) {
                event.setCanceled(true);
            }
        });
    }

    /** Whether the freeze is currently in effect. */
    public static boolean frozen() {
        return frozen;
    }

    /** The current overworld clock reading. */
    public static long clockTicks(MinecraftServer server) {
        // Reads the live clock, which during a freeze can run ahead of the snapshot by the ticks
        // since the last restore.
        return server.clockManager().getTotalTicks(overworldClock(server));
    }
}
