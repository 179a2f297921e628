package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.block.HighTableMenu;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.HolderSet;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.jspecify.annotations.Nullable;

/**
 * The high enchanting table. A player can apply any one enchantment tagged {@code high} at
 * level 1 to an item — the item in an open high-table menu, or otherwise their held item.
 *
 * <p>Applying costs {@value #LEVELS} levels and {@value #DIAMONDS} diamonds; removing one
 * costs only {@value #REMOVE_LEVELS} levels and no items. Vanilla item compatibility and
 * enchantment conflicts are still respected.
 */
public final class HighTable {

    private HighTable() {}

    /** Cost to apply one enchantment. */
    public static final int LEVELS = 10;
    /**
     * Diamonds are counted and taken only from the non-equipment inventory, never from armour or
     * offhand slots.
     */
    public static final int DIAMONDS = 3;

    /** Cost to remove one enchantment — levels only, no items. */
    public static final int REMOVE_LEVELS = 3;

    /** Maximum number of rows. */
    public static final int MAX_ROWS = 5;

    /** The tag marking which enchantments are high-table eligible. */
    public static final TagKey<Enchantment> HIGH = TagKey.create(Registries.ENCHANTMENT,
            Identifier.fromNamespaceAndPath("mgabilities", "high"));

    /**
     * Applies {@code path} to the item on the player's open high-table menu, or their held
     * item, charging levels and diamonds when the player can afford it.
     */
    public static void apply(ServerPlayer player, String path) {
        // Any exception inside is contained by the guard, so a failure partway can leave diamonds
        // or levels already taken without the enchantment applied.
        MGErrors.guard("HighTable.apply", () -> {
            ItemStack stack = target(player);
            // Only enchantments in the high tag under the mgabilities namespace resolve; any other
            // path yields null and the call silently does nothing.
            Holder<Enchantment> ench = find(player, path);
            if (stack.isEmpty() || ench == null) return;

            if (!ench.value().canEnchant(stack)) { say(player, "mgabilities.high_table.not_supported"); return; }
            if (EnchantmentHelper.getItemEnchantmentLevel(ench, stack) > 0) { say(player, "mgabilities.high_table.already"); return; }
            if (!compatible(stack, ench)) { say(player, "mgabilities.high_table.conflicts"); return; }

            // Affordability is checked in full before anything is charged, so a player short of
            // either cost loses neither levels nor diamonds.
            if (player.experienceLevel < LEVELS || count(player, Items.DIAMOND) < DIAMONDS) {
                say(player, "mgabilities.high_table.cannot_afford"); return;
            }

            // take() assumes count() already confirmed enough diamonds; it stops early without
            // error if the inventory holds fewer.
            take(player, Items.DIAMOND, DIAMONDS);
            player.giveExperienceLevels(-LEVELS);
            // The level is always 1 regardless of the enchantment's maximum; a level-3 enchantment
            // is applied as level 1.
            EnchantmentHelper.updateEnchantments(stack, mutable -> mutable.set(ench, 1));
        });
    }

    /**
     * Strips {@code path} from the targeted item, charging levels only and no items.
     */
    public static void remove(ServerPlayer player, String path) {
        MGErrors.guard("HighTable.remove", () -> {
            ItemStack stack = target(player);
            Holder<Enchantment> ench = find(player, path);
            // Removing an enchantment the item does not carry returns quietly, with no message and
            // no cost.
            if (stack.isEmpty() || ench == null || EnchantmentHelper.getItemEnchantmentLevel(ench, stack) <= 0) return;

            if (player.experienceLevel < REMOVE_LEVELS) {
                say(player, "mgabilities.high_table.cannot_afford");
                return;
            }
            player.giveExperienceLevels(-REMOVE_LEVELS);
            // Every entry matching the holder is removed, whatever its level, including one
            // applied outside the table.
            EnchantmentHelper.updateEnchantments(stack, mutable -> mutable.removeIf(e -> e.equals(ench)));
        });
    }

    /**
     * The item the table works on: the in-menu item when the player has a high-table menu
     * open, otherwise their held item.
     */
    private static ItemStack target(ServerPlayer player) {
        // The open menu takes precedence, so with a high-table menu open the held item is never
        // touched even if the menu's slot is empty.
        if (player.containerMenu instanceof HighTableMenu menu) {
            return menu.tableItem();
        }
        return player.getMainHandItem();
    }

    // ---- shared ----

    /**
     * Every enchantment tagged high, ordered by path so the table reads the same each time.
     */
    public static List<Holder<Enchantment>> list(HolderLookup.Provider registries) {
        List<Holder<Enchantment>> out = new ArrayList<>();
        registries.lookupOrThrow(Registries.ENCHANTMENT).get(HIGH).ifPresent(holders -> holders.forEach(out::add));
        // Sorting by path gives a stable order across calls; keyless holders sort first because
        // their path is the empty string.
        out.sort(Comparator.comparing(HighTable::pathOf));
        return out;
    }

    /** The enchantment's path, empty if it has no key. */
    public static String pathOf(Holder<Enchantment> enchantment) {
        // A holder with no key maps to the empty string rather than throwing, so sorting never
        // sees null.
        return enchantment.getKey() == null ? "" : enchantment.getKey().identifier().getPath();
    }

    /** True when adding {@code want} would not conflict with anything already on the item. */
    public static boolean compatible(ItemStack stack, Holder<Enchantment> want) {
        // An empty item has no enchantments, so it counts as compatible with anything.
        for (Holder<Enchantment> existing : stack.getEnchantments().keySet()) {
            if (!Enchantment.areCompatible(existing, want)) return false;
        }
        return true;
    }

    /** The high-tagged enchantment with this path, or null if there is none. */
    private static @Nullable Holder<Enchantment> find(ServerPlayer player, String path) {
        Identifier want = Identifier.fromNamespaceAndPath("mgabilities", path);
        Registry<Enchantment> registry = player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Optional<HolderSet.Named<Enchantment>> high = registry.get(HIGH);
        if (high.isEmpty()) return null;
        for (Holder<Enchantment> holder : high.get()) {
            if (holder.getKey() != null && holder.getKey().identifier().equals(want)) return holder;
        }
        return null;
    }

    private static int count(ServerPlayer player, Item item) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.is(item)) total += stack.getCount();
        }
        return total;
    }

    private static void take(ServerPlayer player, Item item, int amount) {
        NonNullList<ItemStack> items = player.getInventory().getNonEquipmentItems();
        int left = amount;
        // Stacks are drained in inventory order until the amount is met; for example taking 3 from
        // stacks of 2 and 5 leaves 0 and 4.
        for (int i = 0; i < items.size() && left > 0; i++) {
            ItemStack stack = items.get(i);
            if (stack.is(item)) {
                int take = Math.min(left, stack.getCount());
                stack.shrink(take);
                left -= take;
            }
        }
    }

    private static void say(ServerPlayer player, String key) {
        player.sendSystemMessage(Component.translatable(key));
    }
}
