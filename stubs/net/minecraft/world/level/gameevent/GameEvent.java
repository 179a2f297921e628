// Stand-in for Minecraft's GameEvent: only what this mod calls. Entries of BuiltInRegistries.GAME_EVENT; a holder is(KEY).
package net.minecraft.world.level.gameevent;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class GameEvent {
    /**
     * These constants are resource keys here, while Minecraft's are registry holders.
     */
    public static final ResourceKey<GameEvent> STEP = register("step");
    public static final ResourceKey<GameEvent> SWIM = register("swim");
    public static final ResourceKey<GameEvent> FLAP = register("flap");
    public static final ResourceKey<GameEvent> HIT_GROUND = register("hit_ground");
    public static final ResourceKey<GameEvent> ELYTRA_GLIDE = register("elytra_glide");

    private static ResourceKey<GameEvent> register(String name) {
        return BuiltInRegistries.GAME_EVENT.register(Identifier.withDefaultNamespace(name), new GameEvent()).getKey();
    }
}
