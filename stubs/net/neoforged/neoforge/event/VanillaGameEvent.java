// Stand-in for NeoForge's VanillaGameEvent: a game event (step, splash...) with the entity that caused it.
package net.neoforged.neoforge.event;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import org.jspecify.annotations.Nullable;

public class VanillaGameEvent extends Event implements ICancellableEvent {
    private final @Nullable Entity cause;
    private final Holder<GameEvent> vanillaEvent;

    public VanillaGameEvent(@Nullable Entity cause, Holder<GameEvent> vanillaEvent) {
        this.cause = cause;
        this.vanillaEvent = vanillaEvent;
    }

    public @Nullable Entity getCause() {
        return cause;
    }

    public Holder<GameEvent> getVanillaEvent() {
        return vanillaEvent;
    }
}
