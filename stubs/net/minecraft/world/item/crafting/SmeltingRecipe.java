// Stand-in for Minecraft's SmeltingRecipe: one input item, one result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Matches one exact item; Minecraft's tests an Ingredient and has cooking time.
 */
public final class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    private final Item input;
    private final ItemStack result;

    public SmeltingRecipe(Item input, ItemStack result) {
        this.input = input;
        this.result = result;
    }

    @Override
    public boolean matches(SingleRecipeInput in, Level level) {
        return in.item().is(input);
    }

    public ItemStack assemble(SingleRecipeInput in) {
        return result.copy();
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.SMELTING;
    }
}
