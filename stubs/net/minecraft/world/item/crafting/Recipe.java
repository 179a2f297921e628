// Stand-in for Minecraft's Recipe: only what the recipe manager needs.
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    RecipeType<?> getType();
}
