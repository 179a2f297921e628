// Stand-in for Minecraft's Blocks: the vanilla blocks this mod and its jobs name.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", new Block(props("air").noCollision()));
    public static final Block STONE = register("stone", new Block(props("stone").strength(1.5F, 6.0F)));
    public static final Block DIRT = register("dirt", new Block(props("dirt").strength(0.5F, 0.5F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(props("iron_ore").strength(3.0F, 3.0F)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(props("diamond_ore").strength(3.0F, 3.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(props("obsidian").strength(50.0F, 1200.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(props("crying_obsidian").strength(50.0F, 1200.0F)));
    /**
     * Water and lava are plain blocks here, not Minecraft's liquid blocks, and carry no fluid
     * level property.
     */
    public static final Block WATER = register("water", new Block(props("water").noCollision().strength(100.0F, 100.0F)));
    public static final Block LAVA = register("lava", new Block(props("lava").noCollision().strength(100.0F, 100.0F)));
    public static final Block WHEAT = register("wheat", new CropBlock(props("wheat").noCollision()));
    public static final Block NETHER_WART = register("nether_wart", new NetherWartBlock(props("nether_wart").noCollision()));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(props("dispenser").strength(3.5F, 3.5F)));

    private Blocks() {}

    private static BlockBehaviour.Properties props(String name) {
        return BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name)));
    }

    private static Block register(String name, Block block) {
        BuiltInRegistries.BLOCK.register(Identifier.withDefaultNamespace(name), block);
        return block;
    }
}
