/*
 * Registers the book and the three bottle items under the "mgabilities" namespace in one
 * DeferredRegister. The entries only become real items once ITEMS is attached to the mod event
 * bus.
 */
package com.obbelor.mgabilities.item;

import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("mgabilities");

    /**
     * The book stacks to 1; the bottles keep the default stack size.
     */
    public static final DeferredItem<AbilityBookItem> ABILITY_BOOK = ITEMS.registerItem(
            "ability_book", AbilityBookItem::new, properties -> properties.stacksTo(1));

    /**
     * The three bottles share BottleItem and differ only in the Kind passed to the constructor.
     */
    public static final DeferredItem<BottleItem> ABILITY_DROP = ITEMS.registerItem(
            "ability_drop", properties -> new BottleItem(properties, BottleItem.Kind.DROP));

    public static final DeferredItem<BottleItem> SKILL_CRYSTAL = ITEMS.registerItem(
            "skill_crystal", properties -> new BottleItem(properties, BottleItem.Kind.CRYSTAL));

    public static final DeferredItem<BottleItem> CAPACITY_CORE = ITEMS.registerItem(
            "capacity_core", properties -> new BottleItem(properties, BottleItem.Kind.CORE));
}
