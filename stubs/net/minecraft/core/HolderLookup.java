// Stand-in for Minecraft's HolderLookup: only what this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup {
    interface Provider {
        <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key);
    }

    interface RegistryLookup<T> {
        Optional<HolderSet.Named<T>> get(TagKey<T> tag);

        Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    }
}
