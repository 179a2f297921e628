package com.obbelor.mgabilities.block;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * Shared menu of the work stations: two work slots (the item worked on, then the target or the
 * fuel) above the player's inventory. Slot positions match WorkScreen's drawing.
 */
public abstract class WorkMenu extends AbstractContainerMenu {
  /** The two work slots come first; the player's 36 slots follow. */
  private static final int WORK_SLOTS = 2;

  private final SimpleContainer work = new SimpleContainer(WORK_SLOTS);
  private final ContainerLevelAccess levelAccess;

  protected WorkMenu(MenuType<?> type, int id, Inventory playerInv, ContainerLevelAccess levelAccess) {
    super(type, id);
    this.levelAccess = levelAccess;
    addSlot(new Slot(work, 0, 30, 50));
    addSlot(new Slot(work, 1, 30, 88));
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        addSlot(new Slot(playerInv, 9 + row * 9 + col, 47 + col * 18, 144 + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      addSlot(new Slot(playerInv, col, 47 + col * 18, 202));
    }
  }

  /** The station block the player must stay near. */
  protected abstract Block block();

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

  @Override
  public boolean stillValid(Player player) {
    return stillValid(levelAccess, player, block());
  }

  /** Shift-click: work slots go to the inventory (hotbar first), inventory stacks to the work slots. */
  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    ItemStack stack = slot.getItem();
    ItemStack moved = stack.copy();
    boolean done = index < WORK_SLOTS
        ? moveItemStackTo(stack, WORK_SLOTS, slots.size(), true)
        : moveItemStackTo(stack, 0, WORK_SLOTS, false);
    if (!done) return ItemStack.EMPTY;
    slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
    return moved;
  }

  /** Closing gives the work items back; the client's copy (NULL access) has nothing to give. */
  @Override
  public void removed(Player player) {
    super.removed(player);
    levelAccess.execute((level, pos) -> clearContainer(player, work));
  }
}
