// Stand-in for Minecraft's SoundEvents: only what this mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent ANVIL_USE = register("block.anvil.use").value();
    public static final SoundEvent BEACON_ACTIVATE = register("block.beacon.activate").value();
    public static final SoundEvent ENDERMAN_TELEPORT = register("entity.enderman.teleport").value();
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup").value();
    public static final SoundEvent GRINDSTONE_USE = register("block.grindstone.use").value();
    public static final SoundEvent PHANTOM_FLAP = register("entity.phantom.flap").value();
    public static final SoundEvent TOTEM_USE = register("item.totem.use").value();
    public static final SoundEvent TRIDENT_RETURN = register("item.trident.return").value();
    public static final Holder<SoundEvent> TRIDENT_RIPTIDE_1 = register("item.trident.riptide_1");

    private SoundEvents() {
    }

    private static Holder<SoundEvent> register(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, new SoundEvent(id));
    }
}
