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
 * Menu of a station: its own slots come first, then the player's inventory rows and hotbar. It stays
 * valid near the station block and gives its items back when closed.
 */
public abstract class StationMenu extends AbstractContainerMenu {
  /** The station's own slots; the subclass places them before calling {@link #addPlayerSlots}. */
  protected final SimpleContainer own;
  private final ContainerLevelAccess levelAccess;

  protected StationMenu(MenuType<?> type, int id, ContainerLevelAccess levelAccess, int size) {
    super(type, id);
    // Each opened menu gets a fresh container; its items are given back when the menu closes.
    this.own = new SimpleContainer(size);
    this.levelAccess = levelAccess;
  }

  /** Three inventory rows from {@code top}, the hotbar 58 px below them, all from x 47. */
  protected void addPlayerSlots(Inventory playerInv, int top) {
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 9; col++) {
        // Inventory indices 9 to 35 are the three main rows. Row 1, column 2 is index 20, drawn at
        // (83, top + 18).
        addSlot(new Slot(playerInv, 9 + row * 9 + col, 47 + col * 18, top + row * 18));
      }
    }
    for (int col = 0; col < 9; col++) {
      // Indices 0 to 8 are the hotbar. The 58 px offset is three 18 px rows plus a 4 px gap.
      addSlot(new Slot(playerInv, col, 47 + col * 18, top + 58));
    }
  }

  /** The station block the player must stay near. */
  protected abstract Block block();

  @Override
  public boolean stillValid(Player player) {
    // The vanilla check passes while the block at the access position is still block() and the
    // player is within reach. NULL access always passes.
    return stillValid(levelAccess, player, block());
  }

  /** Shift-click: the station's items go to the inventory (hotbar first), inventory stacks to the station. */
  @Override
  public ItemStack quickMoveStack(Player player, int index) {
    Slot slot = slots.get(index);
    if (!slot.hasItem()) return ItemStack.EMPTY;
    ItemStack stack = slot.getItem();
    ItemStack moved = stack.copy();
    int size = own.getContainerSize();
    // Stacks moving out of the station fill the player slots from the end, so the hotbar, added
    // last, is filled first.
    boolean done = index < size
        ? moveItemStackTo(stack, size, slots.size(), true)
        : moveItemStackTo(stack, 0, size, false);
    // Returning EMPTY when nothing moved ends the shift-click loop.
    if (!done) return ItemStack.EMPTY;
    // moveItemStackTo shrank the stack in place; an emptied slot is set to EMPTY.
    slot.set(stack.isEmpty() ? ItemStack.EMPTY : stack);
    return moved;
  }

  /** Closing gives the station's items back; the client's copy (NULL access) has nothing to give. */
  @Override
  public void removed(Player player) {
    super.removed(player);
    // NULL access runs nothing. On the server, clearContainer moves the items to the player or
    // drops them.
    levelAccess.execute((level, pos) -> clearContainer(player, own));
  }
}
