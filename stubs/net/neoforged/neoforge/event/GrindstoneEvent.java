// Stand-in for NeoForge's GrindstoneEvent: the grindstone's inputs and the output a listener sets.
package net.neoforged.neoforge.event;

import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

public abstract class GrindstoneEvent extends Event {
    private final ItemStack top;
    private final ItemStack bottom;

    protected GrindstoneEvent(ItemStack top, ItemStack bottom) {
        this.top = top;
        this.bottom = bottom;
    }

    public ItemStack getTopItem() {
        return top;
    }

    public ItemStack getBottomItem() {
        return bottom;
    }

    /**
     * Not cancellable here; in NeoForge cancelling gives no output.
     */
    public static class OnPlaceItem extends GrindstoneEvent {
        private ItemStack output = ItemStack.EMPTY;

        public OnPlaceItem(ItemStack top, ItemStack bottom) {
            super(top, bottom);
        }

        /** Host-internal: the output a listener set, EMPTY for the grindstone's own. */
        public ItemStack getOutput() {
            return output;
        }

        public void setOutput(ItemStack output) {
            this.output = output;
        }
    }
}
