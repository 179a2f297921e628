// Stand-in for Minecraft's AbstractContainerMenu: slots over containers, kept in step with the client.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slots.add(slot);
        return slot;
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public void removed(Player player) {
    }

    /** Copies the slots to the client's copy of this menu. */
    public void broadcastChanges() {
        // Unlike Minecraft, whose Item.use can start eating, equipping or blocking from the
        // stack's components, every item here returns PASS.
        host.Loopback.syncMenu(this);
    }

    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> {
            if (!level.getBlockState(pos).is(block)) return false;
            double dx = player.getX() - (pos.getX() + 0.5), dy = player.getY() - (pos.getY() + 0.5), dz = player.getZ() - (pos.getZ() + 0.5);
            return dx * dx + dy * dy + dz * dz <= 64.0;
        }, true);
    }

    /** Puts stack into slots start..end-1 (merging first, then empty slots); shrinks it. True when any moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                ItemStack here = slot.getItem();
                if (pass == 0 && !here.isEmpty() && stack.isStackable() && ItemStack.isSameItemSameComponents(here, stack)) {
                    int room = Math.min(slot.getMaxStackSize(here) - here.getCount(), stack.getCount());
                    if (room > 0) {
                        here.grow(room);
                        stack.shrink(room);
                        slot.setChanged();
                        moved = true;
                    }
                } else if (pass == 1 && here.isEmpty() && slot.mayPlace(stack)) {
                    int count = Math.min(slot.getMaxStackSize(stack), stack.getCount());
                    slot.set(stack.split(count));
                    moved = true;
                }
            }
        }
        return moved;
    }

    /** Gives the container's items back to the player (dropping what does not fit). */
    protected void clearContainer(Player player, Container container) {
        // Unlike Minecraft, which drops every item when the player is dead or disconnected, this
        // stub always tries the player's inventory first and drops only what does not fit.
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }
}
