package com.obbelor.mgabilities.block;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu of the high table: one table slot for the item to enchant above the player's inventory.
 * HighTable works on the item in this slot while the menu is open.
 */
public class HighTableMenu extends AbstractContainerMenu {
  private final SimpleContainer table = new SimpleContainer(1);
  private final ContainerLevelAccess levelAccess;

  /** Client-side constructor used by the menu type; NULL means no block position to check. */
  public HighTableMenu(int id, Inventory playerInv) {
    this(id, playerInv, ContainerLevelAccess.NULL);
  }

  public HighTableMenu(int id, Inventory playerInv, ContainerLevelAccess levelAccess) {
    super(ModMenus.HIGH_TABLE.get(), id);
    this.levelAccess = levelAccess;
    // Matches HighTableScreen.runeSlot at (25, 73).
    addSlot(new Slot(table, 0, 25, 73));
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        addSlot(new Slot(playerInv, 9 + row * 9 + col, 47 + col * 18, 164 + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      addSlot(new Slot(playerInv, col, 47 + col * 18, 222));
    }
  }

  /** The live stack in the table slot (not a copy). */
  public ItemStack tableItem() {
    return slots.get(0).getItem();
  }

  @Override
  public boolean stillValid(Player player) {
    return stillValid(levelAccess, player, ModBlocks.HIGH_TABLE.get());
  }

  /** Shift-click: the table item goes to the inventory (hotbar first), an inventory stack to the table. */
  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    ItemStack stack = slot.getItem();
    ItemStack moved = stack.copy();
    boolean done = index == 0
        ? moveItemStackTo(stack, 1, slots.size(), true)
        : moveItemStackTo(stack, 0, 1, false);
    if (!done) return ItemStack.EMPTY;
    slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
    return moved;
  }

  @Override
  public void removed(Player player) {
    super.removed(player);
    levelAccess.execute((level, pos) -> clearContainer(player, table));
  }
}
