// Stand-in for Minecraft's Items: the vanilla items this mod and its jobs name.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = block(Blocks.AIR);
    /**
     * Anvil and the other block-placing entries made by register, such as hopper, ladder,
     * cobblestone and smooth stone, are plain items in this stub, so Item.BY_BLOCK lacks them and
     * their name key starts with item., whereas Minecraft makes them block items named by their
     * block's key.
     */
    public static final Item ANVIL = register("anvil", new Item.Properties());
    public static final Item BONE_MEAL = register("bone_meal", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item CHORUS_FRUIT = register("chorus_fruit", new Item.Properties());
    public static final Item CLOCK = register("clock", new Item.Properties());
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item DRAGON_BREATH = register("dragon_breath", new Item.Properties());
    public static final Item ECHO_SHARD = register("echo_shard", new Item.Properties());
    public static final Item EMERALD = register("emerald", new Item.Properties());
    /**
     * Stacks to 64 in this stub; Minecraft's ender pearl stacks to 16.
     */
    public static final Item ENDER_PEARL = register("ender_pearl", new Item.Properties());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item.Properties());
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item.Properties());
    public static final Item GOLDEN_CARROT = register("golden_carrot", new Item.Properties());
    public static final Item HAY_BLOCK = register("hay_block", new Item.Properties());
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", new Item.Properties());
    public static final Item HOPPER = register("hopper", new Item.Properties());
    public static final Item LADDER = register("ladder", new Item.Properties());
    public static final Item LILY_PAD = register("lily_pad", new Item.Properties());
    public static final Item MAGMA_CREAM = register("magma_cream", new Item.Properties());
    public static final Item PACKED_ICE = register("packed_ice", new Item.Properties());
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item.Properties());
    public static final Item PRISMARINE_CRYSTALS = register("prismarine_crystals", new Item.Properties());
    public static final Item RABBIT_FOOT = register("rabbit_foot", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item SCAFFOLDING = register("scaffolding", new Item.Properties());
    public static final Item SLIME_BLOCK = register("slime_block", new Item.Properties());
    public static final Item SMALL_AMETHYST_BUD = register("small_amethyst_bud", new Item.Properties());
    public static final Item SOUL_SAND = register("soul_sand", new Item.Properties());
    public static final Item SPYGLASS = register("spyglass", new Item.Properties());
    public static final Item SUGAR = register("sugar", new Item.Properties());
    public static final Item WHEAT = register("wheat", new Item.Properties());
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item RAW_IRON = register("raw_iron", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item COBBLESTONE = register("cobblestone", new Item.Properties());
    public static final Item SMOOTH_STONE = register("smooth_stone", new Item.Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item.Properties().stacksTo(1));
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item ELYTRA = register("elytra", new Item.Properties().durability(432));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item.Properties().durability(1561));
    public static final Item DIAMOND_AXE = register("diamond_axe", new Item.Properties().durability(1561));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item.Properties().durability(1561));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item.Properties().durability(1561));
    public static final Item IRON_SWORD = register("iron_sword", new Item.Properties().durability(250));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Item.Properties().durability(250));
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item.Properties().durability(32));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item.Properties().durability(363));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item.Properties().durability(528));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item.Properties().durability(495));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item.Properties().durability(429));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item.Properties().durability(240));
    public static final Item LEATHER_BOOTS = register("leather_boots", new Item.Properties().durability(65));
    public static final Item TURTLE_HELMET = register("turtle_helmet", new Item.Properties().durability(275));
    public static final Item BOW = register("bow", new Item.Properties().durability(384).animation(ItemUseAnimation.BOW));
    /**
     * The crossbow starts without a charged-projectiles component here; Minecraft's crossbow
     * carries an empty one from the start.
     */
    public static final Item CROSSBOW = register("crossbow", new Item.Properties().durability(465).animation(ItemUseAnimation.CROSSBOW));
    public static final Item TRIDENT = register("trident", new Item.Properties().durability(250).animation(ItemUseAnimation.SPEAR));
    public static final Item SHIELD = register("shield", new Item.Properties().durability(336).animation(ItemUseAnimation.BLOCK));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item.Properties().stacksTo(1)
            .component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY));
    /**
     * These carry only an eating animation; Minecraft's food items also hold food and consumable
     * components, which are absent here.
     */
    public static final Item COOKED_BEEF = register("cooked_beef", new Item.Properties().animation(ItemUseAnimation.EAT));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item.Properties().animation(ItemUseAnimation.EAT));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item.Properties().animation(ItemUseAnimation.EAT));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item.Properties().stacksTo(1).animation(ItemUseAnimation.DRINK));
    /**
     * No potion contents component is set here, unlike Minecraft's potion, which starts with empty
     * potion contents.
     */
    public static final Item POTION = register("potion", new Item.Properties().stacksTo(1).animation(ItemUseAnimation.DRINK));
    public static final Colored BED = new Colored(register("red_bed", new Item.Properties().stacksTo(1)));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item CRYING_OBSIDIAN = block(Blocks.CRYING_OBSIDIAN);
    public static final Item DISPENSER = block(Blocks.DISPENSER);
    public static final Item NETHER_WART = block(Blocks.NETHER_WART);

    private Items() {}

    /** The colours of an item that comes in colours (only the one named here). */
    public record Colored(Item red) {}

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item item = new Item(properties.setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }

    private static Item block(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        Item item = new BlockItem(block, new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
        BuiltInRegistries.ITEM.register(id, item);
        return item;
    }
}
