// Stand-in for Minecraft's DispenserBlock: a facing block that hands items to dispense behaviours.
package net.minecraft.world.level.block;

import java.util.IdentityHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.BlockSource;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.dispenser.ShearsDispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class DispenserBlock extends Block {
    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;
    private static final Map<Item, DispenseItemBehavior> BEHAVIORS = new IdentityHashMap<>();

    public DispenserBlock(Properties properties) {
        super(properties);
        // No triggered property here, unlike Minecraft's dispenser state.
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH)));
    }

    public static void registerBehavior(ItemLike item, DispenseItemBehavior behavior) {
        BEHAVIORS.put(item.asItem(), behavior);
    }

    /** Host-internal: the dispenser at pos fires stack; returns what is left of it. */
    public static ItemStack dispense(ServerLevel level, BlockPos pos, ItemStack stack) {
        DispenseItemBehavior behavior = BEHAVIORS.get(stack.getItem());
        if (behavior == null && stack.is(Items.SHEARS)) behavior = new ShearsDispenseItemBehavior();
        // Items with no behaviour come back untouched; Minecraft's default behaviour would drop
        // one as an item entity.
        if (behavior == null) return stack;
        return behavior.dispense(new BlockSource(level, pos, level.getBlockState(pos)), stack);
    }
}
