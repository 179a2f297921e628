/*
 * Runs once the server has started and checks the enchantments in the HighTable.HIGH tag against
 * WANTED, a fixed table from enchantment path to the items each one should apply to. check walks
 * the tag and records every path it meets. It flags paths that WANTED lacks and wanted items the
 * enchantment cannot enchant. It then calls fits to flag any item that more tag entries can
 * enchant than HighTable.MAX_ROWS allows, and finally flags WANTED keys the tag never contained.
 * Every problem is logged on its own line, and one summary exception goes to MGErrors.record; when
 * there are none, a single info line gives the number of checks.
 */
package com.obbelor.mgabilities.selftest;

/**
 * high タグ（台帳）の中身と、付ける先の見張り（{@link #WANTED}）を突き合わせる。
 */
@net.neoforged.fml.common.EventBusSubscriber(modid = "mgabilities")
public final class EnchantTargets {

    private EnchantTargets() {}

    private static final org.slf4j.Logger LOG = com.mojang.logging.LogUtils.getLogger();

    /**
     * 取り分ごとに、付くはずの道具を書いた見張り。
     */
    private static final java.util.Map<String, net.minecraft.world.item.Item[]> WANTED =
            new java.util.LinkedHashMap<>();
    static {
        // Keys are enchantment paths only, without a namespace, matched against getPath() in
        // check; the LinkedHashMap keeps this insertion order, so fits visits items and check
        // reports missing keys in this order.
        WANTED.put("high_fast_eat", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_HELMET});
        WANTED.put("high_sleep", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_HELMET});
        WANTED.put("high_gaze", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_HELMET});
        WANTED.put("high_full", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_CHESTPLATE});
        WANTED.put("high_ward", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_CHESTPLATE});
        WANTED.put("high_cargo", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.ELYTRA});
        WANTED.put("high_regrow", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.SHEARS});
        WANTED.put("high_double_jump", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_LEGGINGS});
        WANTED.put("high_perch", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.ELYTRA});
        WANTED.put("high_soft_landing", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_BOOTS});
        WANTED.put("high_silent", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.DIAMOND_BOOTS});
        // Multi-item entries are tested item by item, so this entry adds 2 to the looked count and
        // can produce up to 2 problems.
        WANTED.put("high_combo", new net.minecraft.world.item.Item[]{
                net.minecraft.world.item.Items.DIAMOND_SWORD, net.minecraft.world.item.Items.DIAMOND_AXE});
        WANTED.put("high_wave", new net.minecraft.world.item.Item[]{
                net.minecraft.world.item.Items.DIAMOND_SWORD, net.minecraft.world.item.Items.DIAMOND_AXE});
        WANTED.put("high_bundle", new net.minecraft.world.item.Item[]{
                net.minecraft.world.item.Items.DIAMOND_AXE, net.minecraft.world.item.Items.DIAMOND_PICKAXE});
        WANTED.put("high_smelt", new net.minecraft.world.item.Item[]{
                net.minecraft.world.item.Items.DIAMOND_PICKAXE, net.minecraft.world.item.Items.DIAMOND_SHOVEL});
        WANTED.put("high_quickdraw", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.BOW});
        WANTED.put("high_snipe", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.BOW});
        WANTED.put("high_autoload", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.CROSSBOW});
        WANTED.put("high_pin", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.CROSSBOW});
        WANTED.put("high_sky", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.TRIDENT});
        WANTED.put("high_dive", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.TRIDENT});
        WANTED.put("high_reflect", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.SHIELD});
        WANTED.put("high_soothe", new net.minecraft.world.item.Item[]{net.minecraft.world.item.Items.SHIELD});
        WANTED.put("high_rest", new net.minecraft.world.item.Item[]{
                net.minecraft.world.item.Items.DIAMOND_PICKAXE, net.minecraft.world.item.Items.ELYTRA});
    }

    @net.neoforged.bus.api.SubscribeEvent
    static void onServerStarted(net.neoforged.neoforge.event.server.ServerStartedEvent event) {
        // Using the server's registry access after start means the tag contents reflect the loaded
        // data packs, not only built-in data.
        com.obbelor.mgabilities.MGErrors.guard("EnchantTargets.onServerStarted", () -> check(event.getServer().registryAccess()));
    }

    /**
     * looked counts checks made, not passes: one per (tag enchantment, wanted item) pair plus one
     * per distinct item from fits. For example, a tag holding only high_combo gives 2 from the
     * pair loop plus the 14 distinct items in WANTED, so 16, and the other 23 WANTED keys are each
     * reported as absent from the tag.
     */
    private static void check(net.minecraft.core.HolderLookup.Provider registries) {
        java.util.List<String> problems = new java.util.ArrayList<>();

        net.minecraft.core.HolderLookup.RegistryLookup<net.minecraft.world.item.enchantment.Enchantment> lookup =
                registries.lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT);
        java.util.Optional<net.minecraft.core.HolderSet.Named<net.minecraft.world.item.enchantment.Enchantment>> high =
                lookup.get(com.obbelor.mgabilities.feature.HighTable.HIGH);
        // Without the tag nothing can be compared, so only this one error is logged and nothing is
        // passed to MGErrors.record.
        if (high.isEmpty()) {
            LOG.error("[MG-Abilities] 付ける先の点検: high タグが読めない");
            return;
        }

        int looked = 0;
        java.util.List<String> seen = new java.util.ArrayList<>();
        for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> holder : high.get()) {
            // A holder with no resource key can't be matched by path, so it is skipped, kept out
            // of seen, and not counted in fits either.
            if (holder.getKey() == null) continue;
            // Only the path is compared, so an enchantment with the same path in another namespace
            // would match the same WANTED entry.
            String id = holder.getKey().identifier().getPath();
            seen.add(id);
            net.minecraft.world.item.Item[] wanted = WANTED.get(id);
            if (wanted == null) {
                problems.add(id + " は台帳にあるが、付ける先の見張りに書かれていない");
                continue;
            }
            for (net.minecraft.world.item.Item item : wanted) {
                looked++;
                // A fresh one-item stack has no existing enchantments or components, so the result
                // depends only on the item type being among the enchantment's supported items.
                if (!holder.value().canEnchant(new net.minecraft.world.item.ItemStack(item))) {
                    problems.add(id + " が " + name(item) + " に付けられない（supported_items のタグに入っていない）");
                }
            }
        }
        // 道具ごとに、画面の 5 行に収まるかも見る。
        looked += fits(high.get(), problems);
        // This runs after the tag loop so that seen is complete; each WANTED key never met in the
        // tag becomes one problem.
        for (String id : WANTED.keySet()) {
            if (!seen.contains(id)) {
                problems.add(id + " は付ける先の見張りにあるが、台帳（high タグ）に無い");
            }
        }

        // The count in the success line is the number of checks made, which includes the per-item
        // checks from fits.
        if (problems.isEmpty()) {
            LOG.info("[MG-Abilities] 付ける先の点検 {} 件すべて通った", looked);
            return;
        }
        for (String problem : problems) {
            LOG.error("[MG-Abilities] 付ける先の点検: {}", problem);
        }
        // The exception text carries only the total and the first problem; the full list is in the
        // error log lines just above.
        com.obbelor.mgabilities.MGErrors.record("EnchantTargets",
                new IllegalStateException("付ける先の点検で " + problems.size() + " 件。1件目: " + problems.get(0)));
    }

    /**
     * 画面は5行。1つの道具にその5行に収まらぬほどの取り分が付くなら、付けられるのに
     * 出てこない品が出来るので、その道具を問題に挙げる。
     *
     * @return 調べた道具の数
     */
    private static int fits(Iterable<net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment>> high,
                            java.util.List<String> problems) {
        // Builds the distinct items of WANTED in first-seen order; the List contains() check
        // removes duplicates, so the current table gives 14 items.
        java.util.List<net.minecraft.world.item.Item> items = new java.util.ArrayList<>();
        for (net.minecraft.world.item.Item[] wanted : WANTED.values()) {
            for (net.minecraft.world.item.Item item : wanted) {
                if (!items.contains(item)) items.add(item);
            }
        }
        for (net.minecraft.world.item.Item item : items) {
            int count = 0;
            // The count covers the whole tag, not just entries listed in WANTED, so a tag entry
            // WANTED doesn't mention still takes a row; for example, DIAMOND_PICKAXE appears under
            // high_bundle, high_smelt and high_rest, so it counts at least 3 when each really
            // supports it.
            for (net.minecraft.core.Holder<net.minecraft.world.item.enchantment.Enchantment> holder : high) {
                if (holder.value().canEnchant(new net.minecraft.world.item.ItemStack(item))) count++;
            }
            // MAX_ROWS is the number of rows on the screen. One more fitting enchantment on an
            // item leaves one that can never be shown.
            if (count > com.obbelor.mgabilities.feature.HighTable.MAX_ROWS) {
                problems.add(name(item) + " に付けられるものが " + count + " 個あり、画面の 5 行に収まらない（付けられるのに出てこない）");
            }
        }
        // Returns the number of distinct items examined, not the number of problems; check adds
        // this to looked.
        return items.size();
    }

    /**
     * Returns the translation key, such as item.minecraft.diamond_helmet, rather than a localized
     * name, so log messages read the same whatever the server's language.
     */
    private static String name(net.minecraft.world.item.Item item) {
        return item.getDescriptionId();
    }
}
