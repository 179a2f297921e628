// Stand-in for Minecraft's ChargedProjectiles: only what this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) {
        this.items = items;
    }

    public static ChargedProjectiles ofNonEmpty(List<ItemStack> stacks) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : stacks) if (!stack.isEmpty()) copies.add(stack.copy());
        return new ChargedProjectiles(List.copyOf(copies));
    }

    public List<ItemStack> getItems() {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : items) out.add(stack.copy());
        return out;
    }
}
