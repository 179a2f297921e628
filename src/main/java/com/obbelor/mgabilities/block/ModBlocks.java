/*
 * Declares the mod's three work blocks and a matching block item for each, through two deferred
 * registers under the "mgabilities" namespace. Each block shares hardness 5 and blast resistance
 * 1200, gives off a fixed light level whatever its state, and uses noOcclusion. The holders return
 * real objects only after NeoForge has run these registers during registration, so get() must not
 * be called earlier.
 */
package com.obbelor.mgabilities.block;

import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Blocks (and their items) registered by the mod. */
public final class ModBlocks {
  private ModBlocks() {}

  public static final DeferredRegister.Blocks BLOCKS =
      DeferredRegister.createBlocks("mgabilities");
  /**
   * Block items go in their own item register. Each one takes its block's holder, so an item and
   * its block keep the same name.
   */
  public static final DeferredRegister.Items BLOCK_ITEMS = DeferredRegister.createItems("mgabilities");

  public static final DeferredBlock<HighTableBlock> HIGH_TABLE =
      BLOCKS.registerBlock(
          "high_table",
          HighTableBlock::new,
          p -> p.mapColor(MapColor.COLOR_RED).strength(5f, 1200f).lightLevel(s -> 7).noOcclusion());

  public static final DeferredBlock<StarForgeBlock> STAR_FORGE =
      BLOCKS.registerBlock(
          "star_forge",
          StarForgeBlock::new,
          p -> p.mapColor(MapColor.COLOR_BLACK).strength(5f, 1200f).lightLevel(s -> 9).noOcclusion());
  public static final DeferredItem<net.minecraft.world.item.BlockItem> STAR_FORGE_ITEM =
      BLOCK_ITEMS.registerSimpleBlockItem("star_forge", STAR_FORGE);

  public static final DeferredBlock<BreathGrindBlock> BREATH_GRIND =
      BLOCKS.registerBlock(
          "breath_grind",
          BreathGrindBlock::new,
          p -> p.mapColor(MapColor.COLOR_PURPLE).strength(5f, 1200f).lightLevel(s -> 5).noOcclusion());
  public static final DeferredItem<net.minecraft.world.item.BlockItem> BREATH_GRIND_ITEM =
      BLOCK_ITEMS.registerSimpleBlockItem("breath_grind", BREATH_GRIND);

  /**
   * Registered under the same "high_table" name as its block holder.
   */
  public static final DeferredItem<net.minecraft.world.item.BlockItem> HIGH_TABLE_ITEM =
      BLOCK_ITEMS.registerSimpleBlockItem("high_table", HIGH_TABLE);
}
