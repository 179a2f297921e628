// Stand-in for Minecraft's DamageTypes: only what this mod calls; registers the types and their tag in the host's registry access.
package net.minecraft.world.damagesource;

import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;

public final class DamageTypes {
    /**
     * Only these seven types exist in this stub's registry, while Minecraft loads many more from
     * data.
     */
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> OUT_OF_WORLD = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> IN_WALL = register("in_wall", "inWall");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow");
    public static final ResourceKey<DamageType> THORNS = register("thorns", "thorns");

    static {
        // Only these types are bound here, while Minecraft's data puts more types in both tags,
        // such as generic_kill in bypasses_invulnerability.
        registry().bindTag(DamageTypeTags.BYPASSES_INVULNERABILITY, List.of(OUT_OF_WORLD.identifier()));
        registry().bindTag(DamageTypeTags.BYPASSES_ARMOR, List.of(OUT_OF_WORLD.identifier(), IN_WALL.identifier()));
    }

    private DamageTypes() {}

    static Registry<DamageType> registry() {
        return RegistryAccess.HOST.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    private static ResourceKey<DamageType> register(String name, String msgId) {
        Identifier id = Identifier.withDefaultNamespace(name);
        registry().register(id, new DamageType(msgId));
        return ResourceKey.create(Registries.DAMAGE_TYPE, id);
    }
}
