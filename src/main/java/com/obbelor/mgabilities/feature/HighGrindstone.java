package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.GrindstoneEvent;

@EventBusSubscriber(modid = "mgabilities")
public final class HighGrindstone {
    private HighGrindstone() {}

    /**
     * Keeps only the high enchantments on a grindstone output, which otherwise strips them. The
     * top slot is preferred and the bottom slot is used only when the top is empty.
     */
    @SubscribeEvent
    static void onTake(GrindstoneEvent.OnPlaceItem event) {
        MGErrors.guard("HighGrindstone.onTake", () -> {
            ItemStack source = event.getTopItem().isEmpty() ? event.getBottomItem() : event.getTopItem();
            if (source.isEmpty()) return;
            ItemStack keep = ItemStack.EMPTY;
            for (Holder<Enchantment> holder : source.getEnchantments().keySet()) {
                // Copies only once, on the first high enchantment. Items with no high enchantment
                // keep the normal grindstone result.
                if (holder.is(HighTable.HIGH) && keep.isEmpty()) keep = source.copy();
            }
            if (keep.isEmpty()) return;
            ItemStack output = keep;
            EnchantmentHelper.updateEnchantments(output, mutable -> mutable.removeIf(holder -> !holder.is(HighTable.HIGH)));
            event.setOutput(output);
        });
    }
}
