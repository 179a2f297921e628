/*
 * Lets a single item keep its high enchantments through the grindstone by replacing the output
 * with a copy that holds only those. Enchantments matching HighTable.HIGH count as high.
 */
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
     * Keeps only the high enchantments on a grindstone output, which otherwise strips them. Only a
     * single item is handled: with both slots filled the grindstone's own result stands.
     */
    @SubscribeEvent
    static void onTake(GrindstoneEvent.OnPlaceItem event) {
        MGErrors.guard("HighGrindstone.onTake", () -> {
            if (!event.getTopItem().isEmpty() && !event.getBottomItem().isEmpty()) return;
            ItemStack source = event.getTopItem().isEmpty() ? event.getBottomItem() : event.getTopItem();
            if (source.isEmpty()) return;
            ItemStack keep = ItemStack.EMPTY;
            for (Holder<Enchantment> holder : EnchantmentHelper.getEnchantmentsForCrafting(source).keySet()) {
                // The copy is made at most once, on the first high enchantment found.
                // getEnchantmentsForCrafting also reads stored enchantments, so enchanted books
                // are covered.
                if (holder.is(HighTable.HIGH) && keep.isEmpty()) keep = source.copy();
            }
            if (keep.isEmpty()) return;
            // Strips every non-high enchantment from the copy, which keeps everything else from
            // the source item.
            EnchantmentHelper.updateEnchantments(keep, mutable -> mutable.removeIf(holder -> !holder.is(HighTable.HIGH)));
            event.setOutput(keep);
        });
    }
}
