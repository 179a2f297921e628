// Stand-in for Minecraft's BuiltInRegistries: the built-in registries, held by RegistryAccess.HOST.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gameevent.GameEvent;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = RegistryAccess.HOST.lookupOrThrow(Registries.ITEM);
    public static final Registry<Block> BLOCK = RegistryAccess.HOST.lookupOrThrow(Registries.BLOCK);
    public static final Registry<MenuType<?>> MENU = RegistryAccess.HOST.lookupOrThrow(Registries.MENU);
    public static final Registry<MobEffect> MOB_EFFECT = RegistryAccess.HOST.lookupOrThrow(Registries.MOB_EFFECT);
    public static final Registry<Attribute> ATTRIBUTE = RegistryAccess.HOST.lookupOrThrow(Registries.ATTRIBUTE);
    public static final Registry<SoundEvent> SOUND_EVENT = RegistryAccess.HOST.lookupOrThrow(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = RegistryAccess.HOST.lookupOrThrow(Registries.PARTICLE_TYPE);
    public static final Registry<GameEvent> GAME_EVENT = RegistryAccess.HOST.lookupOrThrow(Registries.GAME_EVENT);

    private BuiltInRegistries() {}
}
