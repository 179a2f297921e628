package com.obbelor.mgabilities.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Star forge: opens the menu that moves an enchantment from one item to another. */
public class StarForgeBlock extends StationBlock {
  public StarForgeBlock(BlockBehaviour.Properties properties) {
    // StarForgeMenu::new must take (id, inventory, access) to fit Menu.
    super(properties, "screen.mgabilities.star_forge", StarForgeMenu::new);
  }
}
