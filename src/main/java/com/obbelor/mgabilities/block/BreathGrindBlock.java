package com.obbelor.mgabilities.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Breath grind: opens the menu that strips an enchantment for dragon's breath. */
public class BreathGrindBlock extends StationBlock {
  public BreathGrindBlock(BlockBehaviour.Properties properties) {
    // The title comes from a screen key, not from the block's name key.
    super(properties, "screen.mgabilities.breath_grind", BreathGrindMenu::new);
  }
}
