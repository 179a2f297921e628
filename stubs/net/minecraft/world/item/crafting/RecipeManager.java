// Stand-in for Minecraft's RecipeManager: the recipes the data pack loaded.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import net.minecraft.world.level.Level;

public final class RecipeManager {
    /** Host-internal: the host's one recipe manager, filled by host.DataPack. */
    public static final RecipeManager HOST = new RecipeManager();
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /** Host-internal. */
    public void add(RecipeHolder<?> recipe) {
        recipes.removeIf(old -> old.id().equals(recipe.id()));
        recipes.add(recipe);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return Collections.unmodifiableList(recipes);
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> holder : recipes) {
            if (holder.value().getType() == type && ((T) holder.value()).matches(input, level)) {
                return Optional.of((RecipeHolder<T>) holder);
            }
        }
        return Optional.empty();
    }
}
