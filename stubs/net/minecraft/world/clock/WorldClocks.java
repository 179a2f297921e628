// Stand-in for Minecraft's WorldClocks: only what this mod calls.
package net.minecraft.world.clock;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class WorldClocks {
    public static final ResourceKey<WorldClock> OVERWORLD = register("overworld");

    private WorldClocks() {
    }

    private static ResourceKey<WorldClock> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        RegistryAccess.HOST.lookupOrThrow(Registries.WORLD_CLOCK).register(id, new WorldClock());
        return ResourceKey.create(Registries.WORLD_CLOCK, id);
    }
}
