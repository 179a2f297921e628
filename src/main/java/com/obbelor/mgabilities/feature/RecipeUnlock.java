/*
 * Unlocks every recipe whose id uses the mgabilities namespace for a player who has crafted a
 * crafting table. The craft handler triggers this the moment a table is crafted. The login handler
 * reads the crafting statistic, so a player who crafted one in an earlier session gets the recipes
 * again. Both feed unlockAll, which scans the server recipe manager and awards all matches in one
 * call.
 */
package com.obbelor.mgabilities.feature;

import com.obbelor.mgabilities.MGErrors;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Once a player has made a crafting table, every recipe in this mod is unlocked for them.
 *
 * <p>This happens when they craft one, and again on login when their stats show they have
 * crafted one before.
 */
@EventBusSubscriber(modid = "mgabilities")
public final class RecipeUnlock {

    private RecipeUnlock() {}

    @SubscribeEvent
    static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        MGErrors.guard("RecipeUnlock.onCrafted", () -> {
            if (!event.getCrafting().is(Items.CRAFTING_TABLE)) return;
            if (event.getEntity() instanceof ServerPlayer player) unlockAll(player);
        });
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        MGErrors.guard("RecipeUnlock.onLoggedIn", () -> {
            if (event.getEntity() instanceof ServerPlayer player && hasMadeTable(player)) unlockAll(player);
        });
    }

    private static boolean hasMadeTable(ServerPlayer player) {
        // Reads the crafted-items statistic for crafting tables; a table obtained without crafting
        // it does not count.
        return player.getStats().getValue(Stats.ITEM_CRAFTED.get(Items.CRAFTING_TABLE)) > 0;
    }

    private static void unlockAll(ServerPlayer player) {
        // The recipe list comes from the server, so a player not in a server level is skipped.
        if (!(player.level() instanceof ServerLevel level)) return;
        MinecraftServer server = level.getServer();

        List<RecipeHolder<?>> mine = new ArrayList<>();
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            if (holder.id().identifier().getNamespace().equals("mgabilities")) mine.add(holder);
        }
        // An empty list skips the award call, for example when no recipe id uses the namespace.
        if (!mine.isEmpty()) player.awardRecipes(mine);
    }
}
