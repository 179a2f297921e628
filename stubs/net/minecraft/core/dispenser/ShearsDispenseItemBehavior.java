// Stand-in for Minecraft's ShearsDispenseItemBehavior: shears the sheep in front of the dispenser.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.AABB;

/**
 * Only sheep are sheared here and no wool drops, unlike the game, which also shears other
 * shearable mobs.
 */
public class ShearsDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack dispense(BlockSource source, ItemStack stack) {
        return execute(source, stack);
    }

    protected ItemStack execute(BlockSource source, ItemStack stack) {
        BlockPos front = source.pos().relative(source.state().getValue(DispenserBlock.FACING));
        for (Sheep sheep : source.level().getEntitiesOfClass(Sheep.class, new AABB(front))) {
            if (sheep.isAlive() && !sheep.isSheared()) {
                sheep.setSheared(true);
                if (stack.isDamageableItem()) stack.setDamageValue(stack.getDamageValue() + 1);
                if (stack.isDamageableItem() && stack.getDamageValue() >= stack.getMaxDamage()) stack.shrink(1);
                break;
            }
        }
        return stack;
    }
}
