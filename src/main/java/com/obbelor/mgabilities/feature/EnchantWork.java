package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.block.BreathGrindMenu;
import com.obbelor.mgabilities.block.StarForgeMenu;
import com.obbelor.mgabilities.block.WorkMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Row presses on the Star Forge and Breath Grindstone work pages.
 *
 * <p>The pages list each enchantment on the first item and act on one per click: forging moves
 * it onto the second item for a level; grinding strips it off for dragon breath.
 *
 * <p>Authority is re-derived server-side from the open menu: a click is only a row index, never
 * a claim about cost or compatibility.
 */
public final class EnchantWork {

    /** Levels to move one enchantment. */
    public static final int MOVE_COST = 1;
    /** Dragon breath to strip one enchantment on the grindstone. */
    public static final int GRIND_COST = 1;

    private EnchantWork() {
    }

    /** Every enchantment on {@code stack}, in a stable order the buttons can index into. */
    public static List<Holder<Enchantment>> listed(ItemStack stack) {
        List<Holder<Enchantment>> out = new ArrayList<>();
        if (stack.isEmpty()) return out;
        for (Holder<Enchantment> enchant : EnchantmentHelper.getEnchantmentsForCrafting(stack).keySet()) {
            out.add(enchant);
        }
        // Sorting by identifier makes the row index mean the same enchantment on client and
        // server; unregistered holders sort first as "".
        out.sort((first, second) -> {
            String firstName = first.getKey() == null ? "" : first.getKey().identifier().toString();
            String secondName = second.getKey() == null ? "" : second.getKey().identifier().toString();
            return firstName.compareTo(secondName);
        });
        return out;
    }

    /** Apply a row press from a player with the matching menu open. */
    public static void press(ServerPlayer player, int index) {
        MGErrors.guard("EnchantWork.press", () -> {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu instanceof StarForgeMenu forge) {
            move(player, forge, index);
        } else if (menu instanceof BreathGrindMenu grind) {
            strip(player, grind, index);
        }
        });
    }

    /**
     * Move enchantment #{@code index} from page one to page two, on top of whatever the target
     * already carries, keeping its level.
     */
    private static void move(ServerPlayer player, WorkMenu menu, int index) {
        ItemStack source = menu.first();
        ItemStack target = menu.second();
        List<Holder<Enchantment>> moved = listed(source);
        // The index is rechecked against the server's own list, so a stale or forged row number
        // does nothing.
        if (index < 0 || index >= moved.size() || target.isEmpty()) return;

        Holder<Enchantment> enchant = moved.get(index);
        // A level of zero or less is refused by accepts.
        int level = EnchantmentHelper.getEnchantmentsForCrafting(source).getLevel(enchant);
        if (!accepts(target, enchant, level)) {
            tell(player, "message.mgabilities.forge.refuse");
            return;
        }
        // Creative-style players skip both the level check and the charge below.
        if (!player.hasInfiniteMaterials() && player.experienceLevel < MOVE_COST) {
            tell(player, "message.mgabilities.forge.level");
            return;
        }

        // The source loses the enchantment only after every check has passed, so a refused move
        // changes nothing.
        menu.setFirst(without(source, enchant));
        // One item takes the enchantment; the rest of a stack goes back to the player.
        menu.setSecond(with(target.copyWithCount(1), enchant, level));
        ItemStack rest = target.copyWithCount(target.getCount() - 1);
        if (!rest.isEmpty() && !player.addItem(rest)) player.drop(rest, false);
        if (!player.hasInfiniteMaterials()) player.giveExperienceLevels(-MOVE_COST);
        menu.broadcastChanges();
        player.level().playSound(null, player.blockPosition(), SoundEvents.ANVIL_USE,
                SoundSource.BLOCKS, 0.6F, 1.4F);
    }

    /** Can {@code target} take {@code enchant} at {@code level} — not already present, no conflicts. */
    private static boolean accepts(ItemStack target, Holder<Enchantment> enchant, int level) {
        if (target.isEmpty() || level <= 0) {
            return false;
        }
        ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(target);
        // Refuse an enchantment the target already has.
        if (existing.getLevel(enchant) > 0) {
            return false;
        }
        // Books take anything; other items must support the enchantment.
        if (!(target.is(Items.BOOK) || target.is(Items.ENCHANTED_BOOK))
                && !enchant.value().canEnchant(target)) {
            return false;
        }
        for (Holder<Enchantment> present : existing.keySet()) {
            if (!Enchantment.areCompatible(present, enchant)) {
                return false;
            }
        }
        return true;
    }

    /** Strip enchantment #{@code index} off the item, spending dragon breath. */
    private static void strip(ServerPlayer player, WorkMenu menu, int index) {
        ItemStack source = menu.first();
        ItemStack fuel = menu.second();
        List<Holder<Enchantment>> stripped = listed(source);
        // Grinding takes any listed enchantment, including curses, with no compatibility checks.
        if (index < 0 || index >= stripped.size()) return;

        // Fuel must be dragon breath with at least GRIND_COST items unless materials are infinite.
        if (!player.hasInfiniteMaterials() && (!fuel.is(Items.DRAGON_BREATH) || fuel.getCount() < GRIND_COST)) {
            tell(player, "message.mgabilities.grind.fuel");
            return;
        }

        menu.setFirst(without(source, stripped.get(index)));
        if (!player.hasInfiniteMaterials()) {
            fuel.shrink(GRIND_COST);
            // Written back through the menu because shrink changes the stack in place.
            menu.setSecond(fuel);
        }
        menu.broadcastChanges();
        player.level().playSound(null, player.blockPosition(), SoundEvents.GRINDSTONE_USE,
                SoundSource.BLOCKS, 0.7F, 0.8F);
    }

    // ---- Stack manipulation ----------------------------------------------

    /** {@code stack} with {@code enchant} removed; an emptied enchanted book reverts to a plain book. */
    private static ItemStack without(ItemStack stack, Holder<Enchantment> enchant) {
        ItemStack out = stack.copy();
        // Setting the level to 0 removes the entry rather than storing a zero level.
        EnchantmentHelper.updateEnchantments(out, mutable -> mutable.set(enchant, 0));
        if (out.is(Items.ENCHANTED_BOOK) && EnchantmentHelper.getEnchantmentsForCrafting(out).isEmpty()) {
            // Count is kept when an emptied enchanted book reverts to a plain book.
            return new ItemStack(Items.BOOK, out.getCount());
        }
        return out;
    }

    /** {@code stack} with {@code enchant} written at {@code level}; a plain book becomes an enchanted book first. */
    private static ItemStack with(ItemStack stack, Holder<Enchantment> enchant, int level) {
        ItemStack out = stack.copy();
        // A plain book becomes an enchanted book.
        if (out.is(Items.BOOK)) {
            ItemStack enchanted = new ItemStack(Items.ENCHANTED_BOOK, out.getCount());
            // Copies any stored enchantments across, so the new book keeps what the old stack
            // carried.
            enchanted.set(DataComponents.STORED_ENCHANTMENTS,
                    out.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                            ItemEnchantments.EMPTY));
            out = enchanted;
        }
        // Runs after the book conversion so the enchantment is written to the right component for
        // the new item.
        EnchantmentHelper.updateEnchantments(out, mutable -> mutable.set(enchant, level));
        return out;
    }

    private static void tell(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key));
    }
}
