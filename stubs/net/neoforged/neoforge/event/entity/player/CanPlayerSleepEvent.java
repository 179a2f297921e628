// Stand-in for NeoForge's CanPlayerSleepEvent: the reason a player may not sleep (null: may sleep), open to change.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public class CanPlayerSleepEvent extends PlayerEvent {
    private Player.@Nullable BedSleepingProblem problem;

    public CanPlayerSleepEvent(Player player, Player.@Nullable BedSleepingProblem problem) {
        super(player);
        this.problem = problem;
    }

    public Player.@Nullable BedSleepingProblem getProblem() {
        return problem;
    }

    public void setProblem(Player.@Nullable BedSleepingProblem problem) {
        this.problem = problem;
    }
}
