package com.obbelor.mgabilities.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** High table: opens the menu where one high enchantment is applied to or removed from an item. */
public class HighTableBlock extends StationBlock {
  public HighTableBlock(BlockBehaviour.Properties properties) {
    // Here the block's own name key doubles as the menu title.
    super(properties, "block.mgabilities.high_table", HighTableMenu::new);
  }
}
