// Stand-in for Minecraft's MinecraftServer: only what this mod calls.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<TickTask> tasks = new ArrayList<>();
    private int tickCount;

    public MinecraftServer() {
        // Only the overworld exists here; the game also creates the Nether and the End.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.HOST;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public RecipeManager getRecipeManager() {
        return RecipeManager.HOST;
    }

    public int getTickCount() {
        return tickCount;
    }

    public void schedule(TickTask task) {
        tasks.add(task);
    }

    /** Host-internal: the server's command dispatcher. */
    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    /** Host-internal: a player logs in, into the overworld. */
    public void addPlayer(ServerPlayer player, boolean op) {
        playerList.add(player, op);
        overworld().addFreshEntity(player);
    }

    /** Host-internal: one server tick. */
    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        for (ServerLevel level : levels.values()) level.tick();
        for (TickTask task : new ArrayList<>(tasks)) {
            if (task.getTick() <= tickCount) {
                tasks.remove(task);
                task.run();
            }
        }
        for (ServerLevel level : levels.values()) level.tickTime();
        clockManager.tick();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Host-internal: the server stops. */
    public void stop() {
        // Only ServerStoppedEvent is posted here; NeoForge also posts ServerStoppingEvent before
        // it.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
