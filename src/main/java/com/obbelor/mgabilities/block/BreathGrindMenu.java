/*
 * Menu for the Breath Grind block. The two-argument constructor is the one the registered menu
 * type uses, and it passes ContainerLevelAccess.NULL because it has no block position. The block()
 * override supplies the Breath Grind block to WorkMenu.
 */
package com.obbelor.mgabilities.block;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.level.block.Block;

public class BreathGrindMenu extends WorkMenu {
  public BreathGrindMenu(int id, Inventory playerInv) {
    this(id, playerInv, ContainerLevelAccess.NULL);
  }

  public BreathGrindMenu(int id, Inventory playerInv, ContainerLevelAccess levelAccess) {
    super(ModMenus.BREATH_GRIND.get(), id, playerInv, levelAccess);
  }

  @Override
  protected Block block() {
    return ModBlocks.BREATH_GRIND.get();
  }
}
