/*
 * Menu for the Star Forge block, built the same way as the Breath Grind menu. The two-argument
 * constructor that the menu type uses passes ContainerLevelAccess.NULL, and block() returns the
 * Star Forge.
 */
package com.obbelor.mgabilities.block;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.block.Block;

public class StarForgeMenu extends WorkMenu {
  public StarForgeMenu(int id, Inventory playerInv) {
    this(id, playerInv, ContainerLevelAccess.NULL);
  }

  public StarForgeMenu(int id, Inventory playerInv, ContainerLevelAccess levelAccess) {
    super(ModMenus.STAR_FORGE.get(), id, playerInv, levelAccess);
  }

  @Override
  protected Block block() {
    return ModBlocks.STAR_FORGE.get();
  }
}
