package com.obbelor.mgabilities.block;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Menu of the high table: one table slot for the item to enchant above the player's inventory.
 * HighTable works on the item in this slot while the menu is open.
 */
public class HighTableMenu extends StationMenu {

  /** Client-side constructor used by the menu type; NULL means no block position to check. */
  public HighTableMenu(int id, Inventory playerInv) {
    // With NULL access, stillValid always holds and closing gives nothing back.
    this(id, playerInv, ContainerLevelAccess.NULL);
  }

  public HighTableMenu(int id, Inventory playerInv, ContainerLevelAccess levelAccess) {
    // One own slot at index 0, which tableItem reads; the player's slots follow from index 1.
    super(ModMenus.HIGH_TABLE.get(), id, levelAccess, 1);
    // Matches HighTableScreen.runeSlot at (25, 73).
    addSlot(new Slot(own, 0, 25, 73));
    // Inventory rows sit at y 164, 182 and 200, with the hotbar at 222.
    addPlayerSlots(playerInv, 164);
  }

  /** The live stack in the table slot (not a copy). */
  public ItemStack tableItem() {
    return slots.get(0).getItem();
  }

  @Override
  protected Block block() {
    return ModBlocks.HIGH_TABLE.get();
  }
}
