// Stand-in for Minecraft's RegistryOps: a data format plus the registries codecs may look entries up in.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;
import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final HolderLookup.Provider registries;

    /**
     * No underlying format here; Minecraft's RegistryOps wraps another DynamicOps.
     */
    public RegistryOps(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public HolderLookup.Provider registries() {
        return registries;
    }
}
