package com.obbelor.mgabilities.block;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shared menu of the work stations: two work slots (the item worked on, then the target or the
 * fuel) above the player's inventory. Slot positions match WorkScreen's drawing.
 */
public abstract class WorkMenu extends StationMenu {

  protected WorkMenu(MenuType<?> type, int id, Inventory playerInv, ContainerLevelAccess levelAccess) {
    // Two own slots: index 0 is first() and index 1 is second(). The player's slots start at index
    // 2.
    super(type, id, levelAccess, 2);
    addSlot(new Slot(own, 0, 30, 50));
    addSlot(new Slot(own, 1, 30, 88));
    // Inventory rows sit at y 144, 162 and 180, with the hotbar at 202.
    addPlayerSlots(playerInv, 144);
  }

  public ItemStack first() {
    return slots.get(0).getItem();
  }

  public ItemStack second() {
    return slots.get(1).getItem();
  }

  public void setFirst(ItemStack stack) {
    slots.get(0).set(stack);
  }

  public void setSecond(ItemStack stack) {
    slots.get(1).set(stack);
  }
}
