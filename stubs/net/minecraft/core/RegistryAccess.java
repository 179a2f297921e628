// Stand-in for Minecraft's RegistryAccess: the host's one set of registries, built-in and data-pack alike.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess HOST = new RegistryAccess();
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    private RegistryAccess() {}

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public synchronized <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        // An unknown key gets a new empty registry here, whereas Minecraft throws for a registry
        // it does not hold.
        return (Registry<T>) registries.computeIfAbsent(key, k -> new Registry((ResourceKey) k));
    }

    public <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) {
        return new RegistryOps<>(this);
    }
}
