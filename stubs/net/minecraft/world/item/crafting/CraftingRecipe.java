// Stand-in for Minecraft's CraftingRecipe: a crafting recipe known by id (the host does not craft).
package net.minecraft.world.item.crafting;

import net.minecraft.world.level.Level;

public final class CraftingRecipe implements Recipe<RecipeInput> {
    @Override
    public boolean matches(RecipeInput input, Level level) {
        // Never matches, unlike Minecraft's grid check.
        return false;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}
