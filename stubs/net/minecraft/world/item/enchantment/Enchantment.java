// Stand-in for Minecraft's Enchantment: what the data pack's definition gives and the mod reads.
package net.minecraft.world.item.enchantment;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class Enchantment {
    private final Component description;
    private final EnchantmentDefinition definition;
    private final Supplier<HolderSet<Enchantment>> exclusiveSet;

    /** The exclusive set is read late, so it may name a tag bound after this enchantment is registered. */
    public Enchantment(Component description, EnchantmentDefinition definition, Supplier<HolderSet<Enchantment>> exclusiveSet) {
        this.description = description;
        this.definition = definition;
        this.exclusiveSet = exclusiveSet;
    }

    public Component description() {
        return description;
    }

    public EnchantmentDefinition definition() {
        return definition;
    }

    public HolderSet<Enchantment> exclusiveSet() {
        return exclusiveSet.get();
    }

    public int getMaxLevel() {
        return definition.maxLevel();
    }

    public boolean canEnchant(ItemStack stack) {
        return definition.supportedItems().contains(stack.getItemHolder());
    }

    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !first.value().exclusiveSet().contains(second)
                && !second.value().exclusiveSet().contains(first);
    }

    /**
     * Adds no colour to the name, where Minecraft styles curses red and other enchantments gray.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            name.append(Component.literal(" ")).append(Component.translatable("enchantment.level." + level));
        }
        return name;
    }

    /**
     * Minecraft's definition also holds weight, costs and slots; only these two are kept here.
     */
    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int maxLevel) {}
}
