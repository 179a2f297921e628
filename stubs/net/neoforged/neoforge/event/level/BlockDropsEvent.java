// Stand-in for NeoForge's BlockDropsEvent: the item entities a broken block is about to drop, open to change.
package net.neoforged.neoforge.event.level;

import java.util.List;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

/**
 * This is not cancellable and has no position, tool or experience, unlike NeoForge's event, where
 * cancelling drops nothing.
 */
public class BlockDropsEvent extends Event {
    private final ServerLevel level;
    private final BlockState state;
    private final List<ItemEntity> drops;
    private final @Nullable Entity breaker;

    public BlockDropsEvent(ServerLevel level, BlockState state, List<ItemEntity> drops, @Nullable Entity breaker) {
        this.level = level;
        this.state = state;
        this.drops = drops;
        this.breaker = breaker;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockState getState() {
        return state;
    }

    public List<ItemEntity> getDrops() {
        return drops;
    }

    public @Nullable Entity getBreaker() {
        return breaker;
    }
}
