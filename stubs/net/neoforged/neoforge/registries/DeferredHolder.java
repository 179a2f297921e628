// Stand-in for NeoForge's DeferredHolder: a registry entry that resolves when its register runs.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    public T get() {
        if (value == null) throw new IllegalStateException("Registry entry not present yet: " + key.identifier());
        return value;
    }

    ResourceKey<R> key() {
        return key;
    }

    /**
     * Only DeferredRegister fills this, while NeoForge's holder looks its key up in the registry.
     */
    void bind(T value) {
        this.value = value;
    }
}
