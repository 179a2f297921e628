// Stand-in for Minecraft's ServerPlayer: only what this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class ServerPlayer extends Player {
    /** Host-internal: plain text of every message this player received. */
    public final List<String> chat = new ArrayList<>();
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private final Set<ResourceKey<Recipe<?>>> knownRecipes = new HashSet<>();
    private int containerCounter;
    private boolean disconnected;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
    }

    /** Besides the player tick: an invalid menu closes, an open one sends its changes to the client. */
    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }

    public void sendSystemMessage(Component message) { chat.add(message.getString()); }

    /**
     * Overlay is ignored; in Minecraft true shows the message above the hotbar, not in chat.
     */
    public void sendSystemMessage(Component message, boolean overlay) { chat.add(message.getString()); }

    /** Makes the menu with the next container id, opens it here and on the client. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        host.Loopback.openOnClient(menu.getType(), containerCounter, provider.getDisplayName());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        host.Loopback.closeOnClient();
    }

    public ServerStatsCounter getStats() { return stats; }
    public void awardStat(Stat<?> stat, int amount) { stats.increment(this, stat, amount); }
    public void resetStat(Stat<?> stat) { stats.setValue(this, stat, 0); }

    public int awardRecipes(Collection<RecipeHolder<?>> recipes) {
        int added = 0;
        for (RecipeHolder<?> recipe : recipes) {
            if (knownRecipes.add(recipe.id())) added++;
        }
        return added;
    }

    /** Host-internal: ids of the recipes this player knows. */
    public Set<ResourceKey<Recipe<?>>> knownRecipes() { return knownRecipes; }

    /** Host-internal: the player has left the server. */
    public void disconnect() { disconnected = true; }
    public boolean hasDisconnected() { return disconnected; }
}
