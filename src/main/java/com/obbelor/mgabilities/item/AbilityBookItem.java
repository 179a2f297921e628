/*
 * An item that opens the ability screen when used and shows its description as gray tooltip lines,
 * built by splitting the translated "<item>.desc" text on newlines.
 */
package com.obbelor.mgabilities.item;

import com.obbelor.mgabilities.MGErrors;
import com.obbelor.mgabilities.client.AbilityScreenOpener;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

/** アビリティ書。右クリックで能力画面を開く。 */
public class AbilityBookItem extends Item {

    public AbilityBookItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay tooltipDisplay,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        MGErrors.guard("AbilityBookItem.appendHoverText", () -> ItemTooltip.describe(this, tooltip));
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the client opens the screen; both sides return SUCCESS, and the stack is never
        // consumed here.
        if (level.isClientSide()) AbilityScreenOpener.open();
        return InteractionResult.SUCCESS;
    }
}
